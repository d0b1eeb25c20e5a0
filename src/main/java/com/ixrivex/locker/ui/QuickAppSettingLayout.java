/*
 * Full-screen panel for choosing a quick app. It inflates a list backed by
 * QuickAppSelectorListAdapter and registers itself as that adapter's OnSelectedListener. A
 * selection clears any pending action and updates the selected state of the item views in its
 * tree. A confirmation stores a Runnable. Closing posts that Runnable, hides the panel and sends
 * close and dispatch-on messages to the V4AppLayout and V4MainLayout handlers. Tapping the icon
 * area closes it, and so does Back while the panel is visible.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.adapter.QuickAppSelectorListAdapter;
import com.ixrivex.locker.ui.v4.V4AppLayout;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.DeviceUtil;

public class QuickAppSettingLayout extends RelativeLayout implements View.OnClickListener,
		QuickAppSettingItemLayout.OnSelectedListener {

	private QuickAppSelectorListAdapter listAdapter;
	private ListView appListView;

	private RelativeLayout iconLayout;

	/**
	 * Action from the latest OnConfirmed, run when the panel closes. Every selection clears it,
	 * and so does making the panel visible, so a confirmation from an earlier opening is dropped.
	 */
	private Runnable confirmedRunnable;

	private Intent intent;

	private View v4_pipe_quick_app_setting_layout;  //主设置区域

	private ImageView unlock_recommend_buttom_shadow;

	public QuickAppSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		//初始化列表适配器
		listAdapter = new QuickAppSelectorListAdapter(context);
		LayoutInflater.from(context).inflate(R.layout.pipe_quick_app_setting_layout, this);
		iconLayout = (RelativeLayout) findViewById(R.id.quick_app_setting_icon_layout);
		appListView = (ListView) findViewById(R.id.pipe_quick_app_setting_listview);
		unlock_recommend_buttom_shadow = (ImageView) findViewById(R.id.unlock_recommend_buttom_shadow);

		v4_pipe_quick_app_setting_layout = findViewById(R.id.v4_pipe_quick_app_setting);
		// The settings area height is a number parsed from DeviceUtil.getPhoneInfo minus the
		// status bar height: a returned "1000" with a 60 pixel status bar gives 940.
		// Integer.valueOf throws NumberFormatException if that string is not a plain integer.
		int topHeight = DeviceUtil.getStatusBarHeight(this.getContext());
		int heght = Integer.valueOf(DeviceUtil.getPhoneInfo(getContext(), 7));
		ViewGroup.LayoutParams layoutParams = v4_pipe_quick_app_setting_layout.getLayoutParams();
		layoutParams.height = heght - topHeight;
		v4_pipe_quick_app_setting_layout.setLayoutParams(layoutParams);

		iconLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(confirmedRunnable!=null) {
					// Posting, rather than calling, runs the action after this click handler
					// returns. The reference is already captured, so hiding the panel next cannot
					// drop it.
					getHandler().post(confirmedRunnable);
				}
				// Going through the overridden setVisibility also clears focusability. GONE does
				// not touch confirmedRunnable; only VISIBLE clears it.
				setVisibility(View.GONE);
				V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_ADD_CLOSE);
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
			}
		});

		listAdapter.setOnSelectedListener(this);
		appListView.setAdapter(listAdapter);
		appListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						int lastVisableItem = appListView.getLastVisiblePosition();
						int itemCount = appListView.getCount();
						int firstVisibleItem = appListView.getFirstVisiblePosition();

						// The bottom shadow is shown once the first row has scrolled out of view
						// and hidden when row 0 is first again. It is only checked when scrolling
						// settles to idle, not during a touch scroll or a fling.
						if (firstVisibleItem != 0) {
							unlock_recommend_buttom_shadow.setVisibility(View.VISIBLE);
						} else {
							unlock_recommend_buttom_shadow.setVisibility(View.GONE);
						}

						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	public void loadListUI(){
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {

	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		// The adapter is told to refresh before it receives the new Intent; both happen before the
		// field is stored.
		loadListUI();  //加载UI
		if(listAdapter!=null){
			listAdapter.setIntent(intent);
		}
		this.intent = intent;
	}
	
	@Override
	public void OnSelected(QuickAppSettingItemLayout itemLayout, boolean isSelect) {
		// Selection and confirmation work as a pair: this call clears confirmedRunnable, and only
		// a later OnConfirmed sets a new one.
		selectItemLayout(this,itemLayout, isSelect);
		requestLayout();
	}

	/**
	 * Walks the view tree depth first from group. The given item gets selectItem and every other
	 * QuickAppSettingItemLayout reached gets the opposite. So a true selection deselects all other
	 * items, while a false one marks all the others selected. Only item views attached at the
	 * moment are reached, and the walk does not descend into an item view.
	 */
	private void selectItemLayout(ViewGroup group, QuickAppSettingItemLayout itemLayout,boolean selectItem){
		confirmedRunnable=null;
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if(child instanceof QuickAppSettingItemLayout){
				if(child==itemLayout){
					((QuickAppSettingItemLayout) child).setIconSelected(selectItem);
				}else{
					((QuickAppSettingItemLayout) child).setIconSelected(!selectItem);
				}
			}else if(child instanceof ViewGroup){
				selectItemLayout((ViewGroup)child,itemLayout,selectItem);
			}
		}
	}

	@Override
	public void OnConfirmed(QuickAppSettingItemLayout itemLayout, Runnable confirmedRunnable) {
		// Only the latest Runnable is kept; the item layout argument is not used.
		this.confirmedRunnable = confirmedRunnable;
	}

	@Override
	public void setVisibility(int visibility) {
		// The panel is focusable only while visible, so it can take the Back key that
		// dispatchKeyEvent handles.
		if(visibility==View.VISIBLE){
			confirmedRunnable = null;
			setFocusable(true);
		}else{
			setFocusable(false);
		}
		super.setVisibility(visibility);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			// Back on key down while visible closes the panel exactly as an icon tap does. The
			// event is still passed on to super afterwards.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility()==View.VISIBLE) {
				if(iconLayout!=null){
					if(confirmedRunnable!=null) {
						getHandler().post(confirmedRunnable);
					}
					setVisibility(View.GONE);
					V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_ADD_CLOSE);
					V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
