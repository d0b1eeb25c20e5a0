package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.SettingsUtil;

/**
 * First-run permission guide shown by SlideMenuActivity on Xiaomi devices: one row per system page
 * (float window, auto-start, notification access, system lock). A row opens its page together with
 * the matching Guide*Layout; the step counts as done when handler gets its message (1 notice, 3
 * float window, 4 auto-start, 5 system lock), which ticks the row. "立即体验" finishes the guide,
 * after a confirmation while steps are still open.
 */
public class GuideSettingLayout extends FrameLayout implements View.OnClickListener,
		GuideConfirmLayout.OnFinishedListener {

	/** Done flags of the steps; static so SlideMenuActivity can keep them across a recreation. */
	public static boolean noticeEnable = false;
	public static boolean floatEnable = false;
	public static boolean autostartEnable = false;
	public static boolean syslockerEnable = false;

	private static GuideSettingLayout instance;

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				noticeEnable = true;
				break;
			case 3:
				floatEnable = true;
				break;
			case 4:
				autostartEnable = true;
				break;
			case 5:
				syslockerEnable = true;
				break;
			default:
				return;
			}
			if (instance != null) {
				instance.flushView();
			}
		}
	};

	private OnFinishedListener onFinishedListener;
	private GuideConfirmLayout confirmLayout;
	private View floatDone, autostartDone, noticeDone, syslockerDone;

	public GuideSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.initial_setting_layout, this);
		findViewById(R.id.initial_Setting_floating_window_RL).setOnClickListener(this);
		findViewById(R.id.initial_Setting_self_starting_RL).setOnClickListener(this);
		findViewById(R.id.initial_Setting_notice_RL).setOnClickListener(this);
		findViewById(R.id.initial_Setting_close_RL).setOnClickListener(this);
		findViewById(R.id.initial_Setting_experience_btn).setOnClickListener(this);
		floatDone = findViewById(R.id.initial_Setting_floating_window_imageview);
		autostartDone = findViewById(R.id.initial_Setting_self_starting_imageview);
		noticeDone = findViewById(R.id.initial_Setting_notice_imageview);
		syslockerDone = findViewById(R.id.initial_Setting_close_imageview);
		confirmLayout = (GuideConfirmLayout) findViewById(R.id.guide_confirm_layout);
		confirmLayout.setOnFinishedListener(this);
		instance = this;
		flushView();
	}

	private void flushView() {
		floatDone.setVisibility(floatEnable ? View.VISIBLE : View.INVISIBLE);
		autostartDone.setVisibility(autostartEnable ? View.VISIBLE : View.INVISIBLE);
		noticeDone.setVisibility(noticeEnable ? View.VISIBLE : View.INVISIBLE);
		syslockerDone.setVisibility(syslockerEnable ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		switch (v.getId()) {
		case R.id.initial_Setting_floating_window_RL:
			IntentUtil.startFloatWndActivity(context, SlideMenuActivity.REQUEST_CODE_GUIDE_FLOAT);
			new GuideFloatLayout(context).setVisibility(View.VISIBLE);
			break;
		case R.id.initial_Setting_self_starting_RL:
			IntentUtil.startAutoStartActivity(context, SlideMenuActivity.REQUEST_CODE_GUIDE_AUTOSTART);
			new GuideAutoStartLayout(context).setVisibility(View.VISIBLE);
			SettingsUtil.setOurselfStart(false);
			break;
		case R.id.initial_Setting_notice_RL:
			IntentUtil.startActivity(context, new Intent(
					Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
					SlideMenuActivity.REQUEST_CODE_GUIDE_NOTICE);
			new GuideNoticeLayout(context).setVisibility(View.VISIBLE);
			SettingsUtil.setOpenSystemNotice(false);
			break;
		case R.id.initial_Setting_close_RL:
			IntentUtil.startSysChooseLockerActivity(context,
					SlideMenuActivity.REQUEST_CODE_GUIDE_CLOSE_SYSLOCKER);
			new GuideSysLockerLayout(context).setVisibility(View.VISIBLE);
			SettingsUtil.setCloseSystemLocker(false);
			break;
		case R.id.initial_Setting_experience_btn:
			if (floatEnable && autostartEnable && noticeEnable && syslockerEnable) {
				onFinished();
			} else {
				confirmLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onFinished() {
		instance = null;
		if (onFinishedListener != null) {
			onFinishedListener.onFinished();
		}
	}

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	public interface OnFinishedListener {
		void onFinished();
	}
}
