/*
 * Draws one dot of the gesture grid as a filled circle inside its bounds. It can be read and
 * placed by its center point, which PasswordGestureLayout uses both to position the dots and to
 * draw the lines between them.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrivex.locker.R;

public class PasswordGestureItem extends ImageView {	
	private Paint paint = new Paint();
	private int blurColor;
	private int selectedColor;
	private int itemIndex = 0;
	private int itemPadding = 0;

	public PasswordGestureItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
		// dimen/colors
		blurColor = context.getResources().getColor(R.color.pipe_gesture_password_blur_color);
		selectedColor = context.getResources().getColor(R.color.pipe_gesture_password_selected_color);
		// The padding is subtracted from the circle radius in onDraw, so it shrinks the dot inside
		// its square bounds.
		itemPadding = (int)context.getResources().getDimension(R.dimen.pipe_password_gesture_item_padding);
		paint.setColor(blurColor);
		paint.setAntiAlias(true);
	}	
	
	/**
	 * The center is in the parent's coordinates because getX/getY include translation; a measured
	 * 60x60 item at x=10, y=20 gives (40, 50), and the integer halving turns a width of 61 into
	 * 30.
	 */
	public PointF getCenterPoint(){
		float x  = getX() + getMeasuredWidth()/2;
		float y  = getY() + getMeasuredHeight()/2;
		return new PointF(x, y);
	}
	
	/**
	 * This is the inverse of getCenterPoint and depends on the measured size: before measurement
	 * the size is 0, so the top-left corner lands on the point itself.
	 */
	public void setCenterPoint(PointF point){
		float x  = point.x - getMeasuredWidth()/2;
		float y  = point.y - getMeasuredHeight()/2;
		setX(x);
		setY(y);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		getCenterPoint();
		// The radius is half the shorter side, so the circle fits a non-square view; for example,
		// 80x60 gives 30, minus itemPadding.
		float radius = (w <= h) ? w/2 : h/2;
		canvas.drawCircle(w/2, h/2, radius - itemPadding, paint);
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
}
