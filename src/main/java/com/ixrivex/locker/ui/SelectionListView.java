/*
 * ListView that lets horizontal single-finger swipes pass through it: on each gesture it waits
 * until the finger moves beyond a minimum distance, then decides the direction once. A vertical
 * decision keeps normal list handling; a horizontal one still feeds events to the list but reports
 * them as unhandled, and stops the list from intercepting touches until the next press.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.VectorUtil;

public class SelectionListView extends ListView {

    private static final int ORIENTATION_VERTICAL = 1;      // 竖直方向
    private static final int ORIENTATION_HORIZONTAL = 2;    // 水平方向

    /**
     * 0 means no direction decided yet for the current gesture; reset on every ACTION_DOWN.
     */
    private int orientation = 0;                // 方向
    private PointF downPoint = new PointF();    // 按下时点的坐标
    private int pointerId = -1;                 // 第一个点的id
    private float touchMovingMin = 0;           // 触摸判定为移动的最小距离

    public SelectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum travel comes from a dimension resource, so it scales with screen density.
        touchMovingMin = context.getResources()
                .getDimension(R.dimen.pipe_touch_moving_min);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Multi-finger events are reported unhandled and never reach the list.
        if (event.getPointerCount() > 1) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                orientation = 0;
                pointerId = event.getPointerId(0);
                // Raw screen coordinates are used so list scrolling does not shift the measured
                // distance.
                downPoint.set(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Skip when the first pointer is gone.
                if (event.findPointerIndex(pointerId) == -1) {
                    break;
                }
                PointF p = new PointF(event.getRawX(), event.getRawY());
                // Direction already decided, or still within the slop
                if (orientation != 0
                        || VectorUtil.distancePoint(downPoint, p) < touchMovingMin) {
                    break;
                }
                // 判定左右滚动时，屏蔽SelectionListView
                float degree = VectorUtil.arcDegrees(downPoint, p);
                // Folds the angle into 0..180; e.g. -90 becomes 90 and counts as vertical, while
                // 30 or 150 count as horizontal, with only the band strictly between 60 and 120
                // kept vertical.
                degree = Math.abs(degree) % 180;
                if (degree > 60 && degree < 120) {
                    orientation = ORIENTATION_VERTICAL;
                } else {
                    orientation = ORIENTATION_HORIZONTAL;
                    super.dispatchTouchEvent(event);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A horizontal gesture still lets the list see its end so its press state is
                // cleared, but the event is reported unhandled.
                if (orientation == ORIENTATION_HORIZONTAL) {
                    super.dispatchTouchEvent(event);
                    return false;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a gesture is horizontal the list never takes it over from its children.
        if (orientation == ORIENTATION_HORIZONTAL) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
