/*
 * Container that inflates slide_main into itself and holds an integer offset. setOffset stores the
 * value and asks for a redraw, while drawing itself is left to RelativeLayout.
 */
package com.ixrivex.locker.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;

@TargetApi(11)
public class SlideMenuLayout extends RelativeLayout {

	private int offset = 0;
	private int startColor;
	private int endColor;
	private Resources res;
	private Paint paint = new Paint();
	int shadowWidth=30;
	LinearGradient shader;

	public SlideMenuLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.slide_main, this);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	// 暴露给外层的方法，可有用于设置属性等
	public int getOffset() {
		return offset;
	}

	/**
	 * dispatchDraw here does not read the offset, so invalidate repaints the children unchanged;
	 * callers read the value back with getOffset.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		invalidate(); // 告诉手机重绘
	}
}
