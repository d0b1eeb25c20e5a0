/*
 * Hosts nine gesture dots, lays them out on a 3x3 grid and tracks a finger stroke across them.
 * Every dot sends its touch events to this layout's onTouch. A down event resets selectedList to
 * the touched dot, move events append any newly hovered dot or update movingPoint, and up or
 * cancel events clear the selection. onDraw reads selectedList and movingPoint to draw the
 * connecting lines. Raw screen coordinates are converted to layout coordinates through
 * screenPoint, which onLayout refreshes.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PasswordGestureLayout extends RelativeLayout implements OnTouchListener {
	
	/**
	 * This is the distance from each edge of the layout to the centers of the outer dots.
	 */
	private float gesturePadding = 0.0f;
	private float itemWidth = 0.0f;
	/**
	 * Holds the last finger position, in layout coordinates, recorded while the finger was not
	 * over an unselected dot; it is the end of the trailing line.
	 */
	private PointF movingPoint = new PointF();
	private Point screenPoint = new Point();
	private List<PasswordGestureItem> itemList = new ArrayList<PasswordGestureItem>();
	/**
	 * Holds the dots of the current stroke in the order they were touched, with no duplicates.
	 */
	private Vector<PasswordGestureItem> selectedList = new Vector<PasswordGestureItem>();
	private Paint gesturePaint = new Paint();
	
	private Resources res;

	public PasswordGestureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Layouts skip onDraw by default, so without this flag the gesture lines would not be
		// drawn.
		setWillNotDraw(false);
		res = context.getResources();
		gesturePaint.setColor(res.getColor(R.color.pipe_gesture_password_line_color));
		gesturePaint.setStrokeWidth(res.getDimension(R.dimen.pipe_password_gesture_line_width));
		gesturePadding = context.getResources().getDimension(R.dimen.pipe_gesture_layout_padding);
		itemWidth = context.getResources().getDimension(R.dimen.pipe_password_gesture_item_width);
		
		LayoutInflater.from(context).inflate(R.layout.password_gesture_layout, this);
		// 3x3 grid of gesture points
		for( int i=0; i<9; i++ ){
			PasswordGestureItem item = new PasswordGestureItem(context, null);
			// Each dot gets a square size from the item-width dimension, and its index matches its
			// position in itemList.
			item.setLayoutParams(new ViewGroup.LayoutParams((int)itemWidth, (int)itemWidth));
			item.setItemIndex(i);
			itemList.add(item);
			addView(item);
			// The listener is set on each dot rather than on the layout, so the dot under the
			// initial touch receives the rest of that stroke's events.
			item.setOnTouchListener(this);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int col_num = 3;
		int row_num = 3;
		int wpadding = (int)(w - 2*gesturePadding);
		int hpadding = (int)(h - 2*gesturePadding);
		// For example, w=300 with a padding of 30 leaves 240, giving an interval of 120 and column
		// centers at 30, 150 and 270.
		int xinterv = wpadding / (col_num - 1);
		int yinterv = hpadding / (row_num - 1);
		for( int row=0; row<row_num; row++ ){
			for(int col=0; col<col_num; col++ ){
				// The index is row*3+col; because row_num equals col_num, the multiplier gives the
				// grid order 0 to 8.
				int index = row*row_num + col;
				if( index < itemList.size() ){
					PasswordGestureItem itemLayout = itemList.get(index);
					if( itemLayout != null ){
						int x = (int) (gesturePadding + col*xinterv);
						int y = (int) (gesturePadding + row*yinterv);
						itemLayout.setCenterPoint(new PointF(x, y));
					}
				}
			}
		}
		// remember on-screen origin for converting raw touch coordinates
		Point sp = getScreenPoint(this);
		// The origin is refreshed on every layout pass, so touch conversion follows the view if it
		// moves on screen.
		screenPoint.set(sp.x, sp.y);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At least two dots are needed for a segment, and the segments join consecutive dots in
		// selection order.
		if( selectedList.size() > 1 ){
			Iterator<PasswordGestureItem> i = selectedList.iterator();
			PasswordGestureItem prevItem = i.next();
			PasswordGestureItem currItem = null;
			while( i.hasNext() ){
				currItem = i.next();
				PointF prevPoint = prevItem.getCenterPoint();
				PointF currPoint = currItem.getCenterPoint();
				canvas.drawLine(prevPoint.x, prevPoint.y, currPoint.x, currPoint.y, gesturePaint);
				prevItem = currItem;
			}
		}
		// The trailing line runs from the last selected dot to movingPoint; when a dot is added,
		// movingPoint keeps its earlier value until the finger moves off the dots again.
		if( !selectedList.isEmpty() ){
			PasswordGestureItem item = selectedList.get(selectedList.size()-1);
			PointF itemPoint = item.getCenterPoint();
			canvas.drawLine(itemPoint.x, itemPoint.y, movingPoint.x, movingPoint.y, gesturePaint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean onTouchEvent = false;
		// Events from any view other than a dot fall back to the normal touch handling.
		if( !(v instanceof PasswordGestureItem) ){
			onTouchEvent = super.onTouchEvent(event);
		}else{
			onTouchEvent = true;
			PasswordGestureItem passwordItem = (PasswordGestureItem)v;
			// Raw coordinates are screen-based; subtracting the layout's screen origin puts them
			// in the same space as each dot's getX/getY.
			int x = (int)(event.getRawX() - screenPoint.x);
			int y = (int)(event.getRawY() - screenPoint.y);
			switch( event.getActionMasked() ){
			case MotionEvent.ACTION_MOVE:
				// The hit test skips dots that are already selected, so hovering over one of them
				// updates movingPoint instead.
				PasswordGestureItem hoverdItem = getHoverdGestureItemList(x, y);
				if( hoverdItem == null ){
					movingPoint.set(x, y);
				}else{
					if( !selectedList.contains(hoverdItem) ){
						selectedList.add(hoverdItem);
					}
				}
				postInvalidate();
				break;
			case MotionEvent.ACTION_DOWN:
				// A new stroke starts with the touched dot alone, discarding any previous
				// selection.
				selectedList.clear();
				passwordItem.getItemIndex();
				PasswordGestureItem item = passwordItem;
				selectedList.add(item);
				onTouchEvent = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				selectedList.clear();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger clears the selection, so the next redraw removes every line.
				selectedList.clear();
				invalidate();
				break;
			default:
				break;
			}
		}
		return onTouchEvent;
	}

	private Point getScreenPoint(View v){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Point(location[0], location[1]);
	}

	private PasswordGestureItem getHoverdGestureItemList(int viewX, int viewY){
		int x = viewX;
		int y = viewY;
		PasswordGestureItem selectedItem = null;
		if( itemList != null ) {
			for( PasswordGestureItem item : itemList ){
				if( selectedList.contains(item) )	continue;
				int l = (int)item.getX();
				int t = (int)item.getY();
				int r = l + item.getMeasuredWidth();
				int b = t + item.getMeasuredHeight();
				// All four edges are inclusive, so a point exactly on a dot's border counts as
				// hovering over it.
				if( (l <= x) && (t <= y) && (x <= r) && (y <= b) ){
					Log.d("wjm", String.format("getHoverdGestureItemList:x[%d] y[%d]", x, y));
					selectedItem = item;
					break;
				}
			}
		}
		return selectedItem;
	}
	
}
