/*
 * Draws its children clipped to a rounded rectangle that covers the layout's measured size. The
 * corner radius is read once from a dimension resource at construction.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixrivex.locker.R;

public class PipeUnlockWebviewWrapper extends LinearLayout{
	private Paint paint=new Paint();
	/**
	 * Clears no paint flags and adds FILTER_BITMAP_FLAG, so bitmaps drawn by children are filtered
	 * when scaled.
	 */
	private PaintFlagsDrawFilter paintFlagsDrawFilter =new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
	private float pipe_unlock_webview_round;
	
	public PipeUnlockWebviewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		pipe_unlock_webview_round=context.getResources().getDimension(R.dimen.pipe_unlock_webview_round);
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas) {
		// clip children to a rounded rectangle
		canvas.setDrawFilter(paintFlagsDrawFilter);
		int w=this.getMeasuredWidth();
		int h=this.getMeasuredHeight();
		// A new rect and path are built on every draw, so the clip follows the current measured
		// size; the same radius is used on both axes.
		RectF rectf=new RectF(0,0,w,h);
		Path path=new Path();
		path.addRoundRect(rectf, pipe_unlock_webview_round, pipe_unlock_webview_round, Path.Direction.CW);
		// Intersecting with the existing clip keeps the children's drawing inside the rounded
		// corners.
		canvas.clipPath(path, Region.Op.INTERSECT);
		super.dispatchDraw(canvas);
	}
}
