package com.ixrivex.locker.ui.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;

/**
 * A vertical LinearLayout holding a header and a refreshable view. Pulling down while the view
 * is at its top opens the header; releasing it past its full height starts a refresh
 * (onPullDownToRefresh) that lasts until onPullDownRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Finger travel to header height. */
	private static final float FRICTION = 2.0f;
	/** Header height that starts a refresh, in dp. */
	private static final int REFRESH_HEIGHT_DP = 60;

	private final T refreshableView;
	private final View header;
	private final TextView hintView;
	private final TextView timeView;
	private final int refreshHeight;
	private final int touchSlop;

	private OnRefreshListener<T> listener;
	private boolean refreshing = false;
	private boolean pulling = false;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		hintView = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		timeView = (TextView) header.findViewById(R.id.pull_to_refresh_header_time);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** Makes the view that is pulled. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** The text under the hint, e.g. the time of the last refresh. */
	public void setLastUpdatedLabel(CharSequence label) {
		timeView.setText(label);
	}

	/** Ends a pull-down refresh and closes the header. */
	public void onPullDownRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() - downY > touchSlop && isReadyForPullDown()) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Comes here only when no child took the touch.
			downY = event.getY();
			pulling = false;
			return isReadyForPullDown();
		case MotionEvent.ACTION_MOVE:
			if (!pulling && event.getY() - downY > touchSlop && isReadyForPullDown()) {
				pulling = true;
			}
			if (pulling) {
				int height = (int) Math.max(0, (event.getY() - downY) / FRICTION);
				setHeaderHeight(height);
				hintView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (header.getLayoutParams().height >= refreshHeight) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					hintView.setText("正在刷新...");
					if (listener != null) {
						listener.onPullDownToRefresh(this);
					}
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}
}
