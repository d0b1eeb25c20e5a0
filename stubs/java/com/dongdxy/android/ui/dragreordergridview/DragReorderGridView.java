// Stand-in for the drag-reorder grid library (not served here): a GridView whose items are
// reordered by a long-press drag. A long press on an item the DragReorderListAdapter calls
// reorderable lifts a copy of it that follows the finger (drawn over the whole window) while its
// slot stays empty; passing over another reorderable item reports onReorder(from, to); lifting
// the finger (or stopDrag) ends the drag with onDragEnded. Every drag event goes to onDrag.
package com.dongdxy.android.ui.dragreordergridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DragReorderGridView extends GridView {

	private static final int FLOATING_ALPHA = 200;

	private DragReorderListener dragReorderListener;
	private boolean dragging = false;
	private int dragPosition = INVALID_POSITION;
	private View dragSource;
	private BitmapDrawable floatingImage;
	private View overlayHost;
	private float touchX;
	private float touchY;
	private float grabOffsetX;
	private float grabOffsetY;

	public DragReorderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	public void setDragReorderListener(DragReorderListener dragReorderListener) {
		this.dragReorderListener = dragReorderListener;
	}

	/** Ends a drag in progress (onDragEnded is still reported). */
	public void stopDrag() {
		if (dragging) {
			endDrag();
		}
	}

	private boolean isReorderable(int position) {
		ListAdapter adapter = getAdapter();
		return position != INVALID_POSITION && adapter instanceof DragReorderListAdapter
				&& ((DragReorderListAdapter) adapter).isReorderableItem(position);
	}

	private boolean startDrag(View view, int position) {
		if (dragging || !isReorderable(position) || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		dragging = true;
		dragPosition = position;
		dragSource = view;
		grabOffsetX = touchX - view.getLeft();
		grabOffsetY = touchY - view.getTop();

		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		floatingImage = new BitmapDrawable(getResources(), bitmap);
		floatingImage.setAlpha(FLOATING_ALPHA);
		overlayHost = getRootView();
		overlayHost.getOverlay().add(floatingImage);
		moveFloatingImage();

		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (dragReorderListener != null) {
			dragReorderListener.onItemLongClicked();
		}
		invalidate();
		return true;
	}

	private void moveFloatingImage() {
		int[] grid = new int[2];
		int[] host = new int[2];
		getLocationInWindow(grid);
		overlayHost.getLocationInWindow(host);
		int left = (int) (grid[0] - host[0] + touchX - grabOffsetX);
		int top = (int) (grid[1] - host[1] + touchY - grabOffsetY);
		floatingImage.setBounds(left, top, left + floatingImage.getIntrinsicWidth(),
				top + floatingImage.getIntrinsicHeight());
		overlayHost.invalidate();
	}

	private void endDrag() {
		dragging = false;
		dragPosition = INVALID_POSITION;
		dragSource = null;
		if (overlayHost != null) {
			overlayHost.getOverlay().remove(floatingImage);
			overlayHost.invalidate();
		}
		floatingImage = null;
		overlayHost = null;
		invalidate();
		if (dragReorderListener != null) {
			dragReorderListener.onDragEnded();
		}
	}

	/** The view now showing the dragged item (views are rebound after each reorder). */
	private View currentSource() {
		View child = getChildAt(dragPosition - getFirstVisiblePosition());
		return child != null ? child : dragSource;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dragReorderListener != null) {
				dragReorderListener.onDrag(currentSource(), ev);
			}
			moveFloatingImage();
			int position = pointToPosition((int) touchX, (int) touchY);
			if (position != dragPosition && isReorderable(position)) {
				int from = dragPosition;
				dragPosition = position;
				if (dragReorderListener != null) {
					dragReorderListener.onReorder(from, position);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragReorderListener != null) {
				dragReorderListener.onDrag(currentSource(), ev);
			}
			endDrag();
			break;
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The dragged item's slot stays empty: the floating copy stands for it.
		if (dragging && child == getChildAt(dragPosition - getFirstVisiblePosition())) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}
}
