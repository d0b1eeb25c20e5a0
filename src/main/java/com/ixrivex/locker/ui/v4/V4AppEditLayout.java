/*
 * Drives the long-press editing strip for quick apps and opens the quick-app settings page. Once
 * setAppLayout registers it, a long press shows the remove and edit targets and hides the wallet
 * through V4MainLayout's handler. While the finger moves, onAppRect highlights whichever target
 * lies under it. On release, onAppLongClickCancel restores the strip and reports which target the
 * finger was over, opening the settings page for edit. The settings layout and the Handler are
 * static, so the static methods and messages act on the settings view found by whichever instance
 * was constructed last.
 */
package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.QuickAppSettingLayout;
import com.ixrivex.locker.util.DeviceUtil;

/**
 * 快速app编辑
 */
public class V4AppEditLayout extends FrameLayout implements View.OnClickListener,
		V4AppLayout.OnAppLongClickListener {

	private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";

	/**
	 * Message code for the static handler below; it shows the settings page.
	 */
	public static final int HANDLER_QUICK_APP_ADD = 0;// 快速app添加

	private Resources res;

	/** app列表布局 */
	private V4AppLayout appLayout;
	/** 长按时删除,编辑控件布局 */
	private View v4pipe_app_quicklist_actions_layout;
	/** 长按时删除,编辑动作控件 */
	private ImageView removeImage,removeDefaultImage,editImage,editDefaultImage;

	/** 长按时，toast提示 */
	private TextView removeText,editText;
	/** 长按时，震动时间 */
	private long vibrateTime = 50;

	/**
	 * Set from getContext(), the same context the view was constructed with.
	 */
	public final Context context;

	public V4AppEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.v4_app_edit_layout, this);
		this.context = getContext();
		res = context.getResources();
		v4pipe_app_quicklist_actions_layout = findViewById(R.id.v4pipe_app_quicklist_actions_layout);	
		removeImage = (ImageView) findViewById(R.id.v4pipe_app_remove_imageview);
		removeDefaultImage = (ImageView) findViewById(R.id.v4pipe_app_remove_nomal_imageview);
		removeText = (TextView) findViewById(R.id.v4_textView_delete_quick);
		editImage = (ImageView) findViewById(R.id.v4pipe_app_edit_imageview);
		editDefaultImage =(ImageView) findViewById(R.id.v4pipe_app_edit_nomal_imageview);	
		editText = (TextView) findViewById(R.id.textView_edit_quick);
		// Assigns the static field, replacing the settings view that every static method in this
		// class uses.
		appSettingLayout = (QuickAppSettingLayout) findViewById(R.id.v4_pipe_quick_app_setting_layout);
		DeviceUtil.getStatusBarHeight(getContext());
	}

	@Override
	public void onClick(View v) {
	}
	
	public void hideAppEdit(){		
		// Only hides the action strip; this layout's own visibility is left unchanged.
		if (v4pipe_app_quicklist_actions_layout.getVisibility() == View.VISIBLE) {
			v4pipe_app_quicklist_actions_layout.setVisibility(View.GONE);
		}		
	}
	
	public void  setAppLayout(V4AppLayout appLayout){
		this.appLayout = appLayout;
		// Must be called before the long-press callbacks below can reach this layout.
		appLayout.setAppLongClickListener(this);
	}	

	/**
	 * 长按后，执行相应动作(编辑,移除)
	 */
	public void onAppLongClick() {
		// The wallet is hidden by message before this layout and its action strip are revealed.
		V4MainLayout.handler.sendEmptyMessage(V4MainLayout.WALLETLAYOUT_GONE);
		setVisibility(View.VISIBLE);		
		if (v4pipe_app_quicklist_actions_layout != null ) {
			
			v4pipe_app_quicklist_actions_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 长按取消后，还原删除、编辑控件状态
	 */
	public void longClickCancelViewChange(){
		// Returns the strip to its idle look: labels and highlighted icons gone, plain icons
		// shown; selection flags are left as they are.
		if(removeText.getVisibility()==View.VISIBLE){
			removeText.setVisibility(View.GONE);
		}
		if(editText.getVisibility()==View.VISIBLE){
			editText.setVisibility(View.GONE);
		}
		if(removeImage.getVisibility()==View.VISIBLE){
			removeImage.setVisibility(View.GONE);
		}
		if(editImage.getVisibility()==View.VISIBLE){
			editImage.setVisibility(View.GONE);
		}
		if(removeDefaultImage.getVisibility()==View.GONE){
			removeDefaultImage.setVisibility(View.VISIBLE);
		}
		if(editDefaultImage.getVisibility()==View.GONE){
			editDefaultImage.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public int onAppLongClickCancel(int x, int y) {
		// Returns 12 when released over the edit icon, 11 over the remove icon and 0 otherwise;
		// edit is tested first, and x and y must be screen coordinates because the rectangles come
		// from getLocationOnScreen, with right and bottom edges exclusive.
		int result = 0;
		longClickCancelViewChange();
		V4MainLayout.handler.sendEmptyMessage(V4MainLayout.WALLETLAYOUT_VISIBLE);
		if (v4pipe_app_quicklist_actions_layout != null ) {
			v4pipe_app_quicklist_actions_layout.setVisibility(View.GONE);
		}
		int[] loc = new int[2];
		editImage.getLocationOnScreen(loc);
		Rect rect = new Rect(loc[0], loc[1], loc[0] + editImage.getMeasuredWidth(),
				loc[1] + editImage.getMeasuredHeight());
		boolean isContais = rect.contains(x, y);
		if (isContais) {
			// A release over edit opens the settings page at once, with no intent.
			onQuickAppEdit(null);
			result = 12;
		} else {
			// 判断是否滑动至删除控件区域
			loc = new int[2];
			removeImage.getLocationOnScreen(loc);
			rect = new Rect(loc[0], loc[1], loc[0] + removeImage.getMeasuredWidth(),
					loc[1] + removeImage.getMeasuredHeight());
			isContais = rect.contains(x, y);
			if (isContais) {
				result = 11;
			}
		}

		return result;
	}


	/**
	 * 设置快速app设置页面需要启动的Intent
	 */
	public static void setIntent(Intent intent) {
		// Acts on the settings view of the most recently constructed instance.
		appSettingLayout.setIntent(intent);
	}

	/**
	 * 当手指移动时发生的动作
	 */
	public synchronized void onAppRect(int x, int y) {
		int[] loc = new int[2];		
		removeImage.getLocationOnScreen(loc);
		// The rectangle's origin is the highlighted icon's screen position, but its size comes
		// from the plain icon.
		Rect rect = new Rect(loc[0], loc[1], loc[0]
				+ removeDefaultImage.getMeasuredWidth(), loc[1]
				+ removeDefaultImage.getMeasuredHeight());
		boolean isContais = rect.contains(x, y);
		// 为减少响应,在手指不在该区域时,将删除标记重置
		if (isContais) {
			// Highlighting and vibration happen only on entry; the selected flag stops repeats
			// while the finger stays inside.
			if (!removeDefaultImage.isSelected()) {
				removeText.setVisibility(View.VISIBLE);
				removeDefaultImage.setVisibility(View.GONE);			
				removeImage.setVisibility(View.VISIBLE);
				removeImage.setSelected(true);
				removeDefaultImage.setSelected(true);				
				vibrate();
			}
		} else {
			// Outside the target, every move resets it, so the next entry highlights and vibrates
			// again.
			removeText.setVisibility(View.GONE);
			removeDefaultImage.setVisibility(View.VISIBLE);
			removeImage.setVisibility(View.GONE);
			removeImage.setSelected(false);
			removeDefaultImage.setSelected(false);
		}
		// 获取编辑区域Rect
		loc = new int[2];
		editImage.getLocationOnScreen(loc);
		rect = new Rect(loc[0], loc[1],
				loc[0] + editDefaultImage.getMeasuredWidth(), loc[1] + editDefaultImage.getMeasuredHeight());
		isContais = rect.contains(x, y);
		// 为减少响应,在手指不在该区域时,将编辑标记重置
		if (isContais) {
			if (!editDefaultImage.isSelected()) {				
				editText.setVisibility(View.VISIBLE);
				editDefaultImage.setVisibility(View.GONE);
				editImage.setVisibility(View.VISIBLE);
				editImage.setSelected(true);
				editDefaultImage.setSelected(true);
				vibrate();
			}
		} else {			
			editText.setVisibility(View.GONE);
			editDefaultImage.setVisibility(View.VISIBLE);
			editImage.setVisibility(View.GONE);
			editImage.setSelected(false);
			editDefaultImage.setSelected(false);
		}
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Vibrates for vibrateTime, 50 ms.
		vibrator.vibrate(vibrateTime);
	}

	/**
	 * 获取资源指定高度
	 * 
	 * @param res
	 * @param key
	 * @return
	 */
	private int getInternalDimensionSize(Resources res, String key) {
		int result = 0;
		int resourceId = res.getIdentifier(key, "dimen", "android");
		// getIdentifier returns 0 when the platform has no dimension of that name, leaving the
		// result at 0.
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * app编辑页面
	 */
	private void onQuickAppEdit(Intent intentForResult) {		
		// Hides the app grid, shows the settings page, then tells the app list through its static
		// handler that editing has begun.
		appSettingLayout.setIntent(intentForResult);
		if (appLayout != null) {
			appLayout.hideAppGridView();
		}		
		setQuickAppSettingVisibility(View.VISIBLE);		
		// 通知app列表
		V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_APP_EDIT);
	}
	
	/**设置app设置页面可见性
	 * @param visible */
	static public void setQuickAppSettingVisibility(int visible) {
		// Does nothing until some instance has been constructed; after that it reloads the list
		// and sends HANDLER_DISPATCH_OFF whatever visibility is passed, GONE included.
		if (appSettingLayout != null) {
			appSettingLayout.setVisibility(visible);
			appSettingLayout.invalidate();
			appSettingLayout.loadListUI();
			V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_OFF);			
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the settings page is showing it sees each key event first; its return value is
		// ignored, and the event still goes through normal dispatch.
		if (appSettingLayout != null && appSettingLayout.getVisibility() == View.VISIBLE) {
			appSettingLayout.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	/** 快速app编辑 **/
	private static QuickAppSettingLayout appSettingLayout;
	
	/** 接收消息,实现相应动作 */
	static public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created during class initialisation, so it runs on the Looper of the
			// thread that first initialises this class; codes other than HANDLER_QUICK_APP_ADD are
			// ignored.
			switch (msg.what) {
			case HANDLER_QUICK_APP_ADD:
				setQuickAppSettingVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
