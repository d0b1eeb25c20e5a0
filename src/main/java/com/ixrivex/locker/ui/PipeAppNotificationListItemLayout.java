/*
 * Inflates a notification list row into this layout and gives itself list-view layout parameters
 * that match its parent in both directions.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;

public class PipeAppNotificationListItemLayout extends RelativeLayout {
	private static final int ORIENTATION_HORIZONTAL = 2;
	private static final int ORIENTATION_VERTICAL = 1;
	
	private int orientation = 0;
	private PointF downPoint = new PointF();
	private int pointerId = MotionEvent.INVALID_POINTER_ID;
	
	public PipeAppNotificationListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A list view expects AbsListView.LayoutParams on its rows, so the parameters are set here
		// before the children are inflated.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.pipe_app_notification_list_itemview, this);
	}
	
}
