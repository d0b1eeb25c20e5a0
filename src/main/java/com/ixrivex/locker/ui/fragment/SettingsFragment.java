/*
 * Builds the locker's settings screen. onCreateView inflates the layout, and init binds the views,
 * reads each stored setting through SettingsUtil and registers this fragment for clicks. It uses
 * those settings to choose which on or off icon each toggle shows and which guide rows get the
 * gray "已设置" label. onClick writes toggles back through SettingsUtil, opens system or device
 * settings pages with guide views, or switches fragments through SlideMenuActivity. Several
 * TextViews sit in static fields so the static handler can relabel them, and onDestroyView clears
 * them. When a password exists, opening lock settings runs showLockDialog, then setPasswordType,
 * then onPasswordInput.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ShareLinkAction;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.service.PreferenceService;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.GuideAutoStartLayout;
import com.ixrivex.locker.ui.GuideFloatLayout;
import com.ixrivex.locker.ui.GuideNoticeLayout;
import com.ixrivex.locker.ui.GuideSysLockerLayout;
import com.ixrivex.locker.ui.PipePasswordLayout;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.widget.CircleImageView;
import com.ixrivex.locker.util.DeviceDectet;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.StartAppItemInfoUtil;
import com.umeng.fb.FeedbackAgent;

@SuppressLint("NewApi")
public class SettingsFragment extends Fragment implements View.OnClickListener,
		PipePasswordLayout.OnPasswordListener {

	public static final String ON = "1";
	public static final String OFF = "0";

	/**
	 * Message codes for handler. The three codes 300 to 302 each gray out and relabel one guide
	 * row as set. Codes 200 and 2001 put the location-choice text into automatic or manual mode.
	 * Codes 0, 1 and 2 are plain numbers that select the lock label.
	 */
	public static final int HANDLER_SETTING_SYSTEM_TEXTVIEW = 300;
	public static final int HANDLER_SETTING_UP_TEXTVIEW = 301;
	public static final int HANDLER_SETTING_NOTICE = 302;

	public static final int HANDLER_AUT_POSITION_TEXT = 200;

	public static final int HANDLER_HAND_POSITION_TEXT = 2001;


	public static final int HANDLER_STARTAPPICON = 3;
	public static String PASSWORD = "";
	public static int PUSH_STATE = 2;
	public static int VOICE_STATE = 2;
	public static int VIBRATION_STATE = 2;
	public static int NOTIFICATIONS_STATE = 2;
	private FeedbackAgent agent;
	Dialog dialog;

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private PipePasswordLayout passwordLayout;
	private View settingFloatView;
	private View settingStartView;

	View layout;

	private ImageView settings_desktop_push_on;
	private ImageView settings_desktop_push_off;
	private ImageView voice_off;
	private ImageView voice_on;
	private ImageView vibration_off;
	private ImageView vibration_on;
	private ImageView settings_notifications_off;
	private ImageView settings_notifications_on;

	private RelativeLayout about;

	private RelativeLayout feedback;

	ScrollView settings_scrollView;

	private LinearLayout share_pipe;

	private RelativeLayout settings_local_RL;

	int scrollY;

	ImageView unlock_recommend_buttom_shadow;

	private static TextView settings_version_textView;

	private static TextView settings_setting_system_textView;
	private static TextView settings_setting_up_textView;
	private LinearLayout linearLaout_ourselfStart;

	/**
	 * Becomes true only between a correct password and the switch to SettingsLockFragment, and is
	 * reset to false right after.
	 */
	private static boolean INPUTSTATE = false;

	/**
	 * Password type, read only in init. So onClick and onResume both act on the value from the
	 * last onCreateView.
	 */
	private int TYPE = PipePasswordLayout.PASSWORD_TYPE_NO;
	private static View view;

	private static ImageView settings_dowm_startapp_IV;

	/**
	 * Static handler bound to the looper of the thread that first loads this class. Every branch
	 * null-checks its static TextView, so a message that arrives after onDestroyView has cleared
	 * the fields does nothing.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 0, 1 and 2 match the no-password, number and gesture cases that onResume
			// sends, in that order.
			switch (msg.what) {
			case 0:
				if (settings_lock_on != null) {
					settings_lock_on.setText(App.getInstance()
							.getApplicationContext().getResources()
							.getString(R.string.setting_lock_wu));
				}
				break;
			case 1:
				if (settings_lock_on != null) {
					settings_lock_on.setText(App.getInstance()
							.getApplicationContext().getResources()
							.getString(R.string.setting_lock_number));
				}
				break;
			case 2:
				if (settings_lock_on != null) {
					settings_lock_on.setText(App.getInstance()
							.getApplicationContext().getResources()
							.getString(R.string.setting_lock_gesture));
				}
				break;

			// Codes 300, 301 and 302 are sent by onClick right after the matching SettingsUtil
			// flag is cleared. The label then changes at once instead of waiting for the next
			// init.
			case HANDLER_SETTING_SYSTEM_TEXTVIEW:
				if (settings_setting_system_textView != null) {
					settings_setting_system_textView.setText("已设置");
					settings_setting_system_textView.setTextColor(App
							.getInstance().getApplicationContext()
							.getResources().getColor(R.color.pipe_gray_color));
				}
				break;

			case HANDLER_SETTING_UP_TEXTVIEW:
				if (settings_setting_up_textView != null) {
					settings_setting_up_textView.setText("已设置");
					settings_setting_up_textView.setTextColor(App.getInstance()
							.getApplicationContext().getResources()
							.getColor(R.color.pipe_gray_color));
				}
				break;

			case HANDLER_SETTING_NOTICE:
				if (settings_notice_textView != null) {
					settings_notice_textView.setText("已设置");
					settings_notice_textView.setTextColor(App.getInstance()
							.getApplicationContext().getResources()
							.getColor(R.color.pipe_gray_color));
				}
				break;

			// Sent from outside this class. The shown code never sends 200 or 2001.
			case HANDLER_AUT_POSITION_TEXT:
				Log.e("准备！--------》", "");
				if (settings_local_choice != null) {
					Log.e("来了！--------》", "");
					settings_local_choice.setText("自动选择");
				}
				break;
			case HANDLER_HAND_POSITION_TEXT:
				if (settings_local_choice != null) {
					settings_local_choice.setText("手动选择");
				}
				break;

			}

		}

	};

	/**
	 * Public and static, so the handler can set its text without holding a fragment instance. It
	 * is reset to null in onDestroyView.
	 */
	public static TextView settings_lock_on;

	private static TextView settings_local_choice;

	private static TextView settings_notice_textView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is also kept in the static view field. onDestroyView compares that
		// field with getView() to decide whether to clear the static references.
		view = inflater.inflate(R.layout.settings, container, false);
		// init must run before agent.sync(), because init is where the feedback agent is created.
		init(view);

		// 显示服务器上的反馈内容
		agent.sync();

		// Starts page tracking under this key. onPause ends it with the same string.
		EventStatService.onPageStart("SETTINGSFRAGMEN");
		return view;
	}

	public void init(View view) {
		// Loaded before any click can happen, because the settings_lock_RL branch of onClick and
		// onResume both branch on TYPE.
		TYPE = SettingsUtil.getSettingPasswordType();
		agent = new FeedbackAgent(getActivity());
		settings_dowm_startapp_IV = (ImageView) view
				.findViewById(R.id.settings_dowm_startapp_IV);
		feedback = (RelativeLayout) view.findViewById(R.id.settings_feedback_RL);
		about = (RelativeLayout) view.findViewById(R.id.about_RL);
		settings_local_choice = (TextView) view
				.findViewById(R.id.settings_local_choice);
		settings_setting_system_textView = (TextView) view
				.findViewById(R.id.settings_setting_system_textView);
		settings_setting_up_textView = (TextView) view
				.findViewById(R.id.settings_setting_up_textView);

		settings_notice_textView = (TextView) view
				.findViewById(R.id.settings_notice_textView);

		linearLaout_ourselfStart = (LinearLayout) view
				.findViewById(R.id.linearLaout_ourselfStart);
		// The self-start row is shown only when DeviceDectet.isXiaomi() is true, and is hidden
		// otherwise.
		if (DeviceDectet.isXiaomi()) {
			if (!SettingsUtil.getOurselfStart()) {
				settings_setting_up_textView.setText("已设置");
				settings_setting_up_textView.setTextColor(App.getInstance()
						.getApplicationContext().getResources()
						.getColor(R.color.pipe_gray_color));
			}
			linearLaout_ourselfStart.setVisibility(View.VISIBLE);
		} else {
			linearLaout_ourselfStart.setVisibility(View.GONE);
		}

		// Each SettingsUtil flag stays true while its step is still pending. onClick sets it to
		// false once the matching system page has been opened. For example, if
		// getCloseSystemLocker() returns false, the row reads "已设置" in gray. If it returns true,
		// the layout's own text stays.
		if (!SettingsUtil.getCloseSystemLocker()) {
			settings_setting_system_textView.setText("已设置");
			settings_setting_system_textView.setTextColor(App.getInstance()
					.getApplicationContext().getResources()
					.getColor(R.color.pipe_gray_color));
		}

		if (!SettingsUtil.getOpenSystemNotice()) {
			settings_notice_textView.setText("已设置");
			settings_notice_textView.setTextColor(App.getInstance()
					.getApplicationContext().getResources()
					.getColor(R.color.pipe_gray_color));

		}

		// Applies the same self-start label check on every device, even when the self-start row is
		// hidden.
		if (!SettingsUtil.getOurselfStart()) {
			settings_setting_up_textView.setText("已设置");
			settings_setting_up_textView.setTextColor(App.getInstance()
					.getApplicationContext().getResources()
					.getColor(R.color.pipe_gray_color));
		}

		settings_scrollView = (ScrollView) view
				.findViewById(R.id.settings_scrollView);
		// Shows or hides the bottom shadow as the user scrolls. See TouchListenerImpl.
		settings_scrollView.setOnTouchListener(new TouchListenerImpl());

		unlock_recommend_buttom_shadow = (ImageView) view
				.findViewById(R.id.unlock_recommend_buttom_shadow);

		settings_desktop_push_off = (ImageView) view
				.findViewById(R.id.settings_desktop_push_off);
		settings_desktop_push_on = (ImageView) view
				.findViewById(R.id.settings_desktop_push_on);
		voice_off = (ImageView) view.findViewById(R.id.settings_voice_off);
		voice_on = (ImageView) view.findViewById(R.id.settings_voice_on);
		vibration_off = (ImageView) view
				.findViewById(R.id.settings_vibration_off);
		vibration_on = (ImageView) view.findViewById(R.id.settings_vibration_on);
		settings_notifications_off = (ImageView) view
				.findViewById(R.id.settings_notifications_off);
		settings_notifications_on = (ImageView) view
				.findViewById(R.id.settings_notifications_on);

		share_pipe = (LinearLayout) view.findViewById(R.id.share_pipe);
		settings_local_RL = (RelativeLayout) view
				.findViewById(R.id.settings_local_RL);

		settings_version_textView = (TextView) view
				.findViewById(R.id.settings_version_textView);
		settings_version_textView
				.setText(DeviceUtil.getVersionName(getActivity()));

		// Opens the app-private preferences file named "settings" and keeps an editor for it.
		shared = getActivity().getSharedPreferences("settings",
				Activity.MODE_PRIVATE);
		editor = shared.edit();

		settings_lock_on = (TextView) view.findViewById(R.id.settings_lock_on);

		feedback.setOnClickListener(this);
		about.setOnClickListener(this);
		share_pipe.setOnClickListener(this);
		settings_local_RL.setOnClickListener(this);

		settings_desktop_push_off.setOnClickListener(this);
		settings_desktop_push_on.setOnClickListener(this);
		voice_off.setOnClickListener(this);
		voice_on.setOnClickListener(this);
		vibration_off.setOnClickListener(this);
		vibration_on.setOnClickListener(this);
		settings_notifications_off.setOnClickListener(this);
		settings_notifications_on.setOnClickListener(this);

		// Each toggle is a pair of icons where exactly one is visible and focusable. The visible
		// one mirrors the stored value. For example, if push is stored as true, the "on" icon is
		// shown and the "off" icon is gone. Clicking the visible icon flips the pair in onClick.
		if (SettingsUtil.getSettingDesktopPush()) {
			settings_desktop_push_on.setVisibility(View.VISIBLE);
			settings_desktop_push_off.setVisibility(View.GONE);
			settings_desktop_push_on.setFocusable(true);
			settings_desktop_push_off.setFocusable(false);
		} else {
			settings_desktop_push_on.setVisibility(View.GONE);
			settings_desktop_push_off.setVisibility(View.VISIBLE);
			settings_desktop_push_on.setFocusable(false);
			settings_desktop_push_off.setFocusable(true);
		}

		if (SettingsUtil.getSettingUnlockSound()) {
			voice_on.setVisibility(View.VISIBLE);
			voice_off.setVisibility(View.GONE);
			voice_on.setFocusable(true);
			voice_off.setFocusable(false);
		} else {
			voice_on.setVisibility(View.GONE);
			voice_off.setVisibility(View.VISIBLE);
			voice_on.setFocusable(false);
			voice_off.setFocusable(true);
		}

		if (SettingsUtil.getSettingUnlockVibrate()) {
			vibration_on.setVisibility(View.VISIBLE);
			vibration_off.setVisibility(View.GONE);
			vibration_on.setFocusable(true);
			vibration_off.setFocusable(false);
		} else {
			vibration_on.setVisibility(View.GONE);
			vibration_off.setVisibility(View.VISIBLE);
			vibration_on.setFocusable(false);
			vibration_off.setFocusable(true);
		}

		if (SettingsUtil.getSettingNotification()) {
			settings_notifications_on.setVisibility(View.VISIBLE);
			settings_notifications_off.setVisibility(View.GONE);
			settings_notifications_on.setFocusable(true);
			settings_notifications_off.setFocusable(false);
		} else {
			settings_notifications_on.setVisibility(View.GONE);
			settings_notifications_off.setVisibility(View.VISIBLE);
			settings_notifications_on.setFocusable(false);
			settings_notifications_off.setFocusable(true);
		}

		// 设置悬浮窗

		settingFloatView = view.findViewById(R.id.settings_float_RL);
		settingStartView = view.findViewById(R.id.setting_start_RL);

		// The float and start rows are made visible only on these devices. Elsewhere they keep the
		// visibility the layout gives them, but they get click listeners either way.
		if (DeviceDectet.isXiaomi()) {
			settingFloatView.setVisibility(View.VISIBLE);
			settingStartView.setVisibility(View.VISIBLE);

			view.findViewById(R.id.settings_float_line).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.setting_start_line).setVisibility(
					View.VISIBLE);

		}
		settingFloatView.setOnClickListener(this);
		settingStartView.setOnClickListener(this);
		view.findViewById(R.id.setting_notice_RL).setOnClickListener(this);
		view.findViewById(R.id.setting_close_RL).setOnClickListener(this);
		view.findViewById(R.id.settings_lock_RL).setOnClickListener(this);
		view.findViewById(R.id.setting_starting_up_RL).setOnClickListener(this);

		// Hands the activity and this root view to ShareLinkAction and starts it.
		new ShareLinkAction(getActivity(), view).start();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. There are four kinds of action: launching a system
		// page with a guide view, asking for a password before lock settings, flipping a toggle
		// pair and saving it, or switching fragments.
		switch (v.getId()) {
		case R.id.setting_notice_RL:
			// 打开系统通知设置页面
			IntentUtil.startNotificationAccessActivity(getActivity());
			// Each guide view replaces whatever the layout field held before, and is only made
			// visible here.
			layout = new GuideNoticeLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			// The flag is cleared right after the page is launched, whatever the user then does
			// there. The handler message updates the row label immediately.
			SettingsUtil.setOpenSystemNotice(false);
			handler.sendEmptyMessage(HANDLER_SETTING_NOTICE);
			break;
		case R.id.setting_close_RL:
			IntentUtil.startSysChooseLockerActivity(getActivity(), SlideMenuActivity.REQUEST_CODE_GUIDE_CLOSE_SYSLOCKER);
			layout = new GuideSysLockerLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			SettingsUtil.setCloseSystemLocker(false);
			handler.sendEmptyMessage(HANDLER_SETTING_SYSTEM_TEXTVIEW);

			break;

		case R.id.settings_lock_RL:
			// With no password set, lock settings open directly. Otherwise showLockDialog must run
			// before setPasswordType, because the dialog is what creates passwordLayout.
			if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NO) {
				SlideMenuActivity.getInstance().switchFragment(
						SettingsLockFragment.class, null);

			} else if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NUMBER) {
				showLockDialog();
				setPasswordType(PipePasswordLayout.PASSWORD_TYPE_NUMBER);

			} else if (TYPE == PipePasswordLayout.PASSWORD_TYPE_GESTURE) {
				showLockDialog();
				setPasswordType(PipePasswordLayout.PASSWORD_TYPE_GESTURE);

			}

			break;
		case R.id.settings_local_RL:
			SlideMenuActivity.getInstance().switchFragment(PositionSelectionFragment.class, null);
			break;
		// The ids name the icon that was tapped. Tapping the visible "off" icon turns the setting
		// on, and the reverse for "on". The visibility swap and the stored value always change
		// together.
		case R.id.settings_desktop_push_off:
			// 桌面推送开启
			settings_desktop_push_on.setVisibility(View.VISIBLE);
			settings_desktop_push_off.setVisibility(View.GONE);
			settings_desktop_push_on.setFocusable(true);
			settings_desktop_push_off.setFocusable(false);
			SettingsUtil.setSettingDesktopPush(true);
			break;
		case R.id.settings_desktop_push_on:
			// 桌面推送关闭
			settings_desktop_push_off.setVisibility(View.VISIBLE);
			settings_desktop_push_on.setVisibility(View.GONE);
			settings_desktop_push_off.setFocusable(true);
			settings_desktop_push_on.setFocusable(false);
			SettingsUtil.setSettingDesktopPush(false);
			break;
		case R.id.settings_voice_off:
			// 开启开锁音效
			voice_on.setVisibility(View.VISIBLE);
			voice_off.setVisibility(View.GONE);
			voice_on.setFocusable(true);
			voice_off.setFocusable(false);
			SettingsUtil.setSettingUnlockSound(true);
			break;
		case R.id.settings_voice_on:
			// 关闭开锁音效
			voice_off.setVisibility(View.VISIBLE);
			voice_on.setVisibility(View.GONE);
			voice_off.setFocusable(true);
			voice_on.setFocusable(false);
			SettingsUtil.setSettingUnlockSound(false);
			break;
		case R.id.settings_vibration_off:
			// 开启开锁震动
			vibration_on.setVisibility(View.VISIBLE);
			vibration_off.setVisibility(View.GONE);
			vibration_on.setFocusable(true);
			vibration_off.setFocusable(false);
			SettingsUtil.setSettingUnlockVibrate(true);
			break;
		case R.id.settings_vibration_on:
			// 关闭开锁震动
			vibration_off.setVisibility(View.VISIBLE);
			vibration_on.setVisibility(View.GONE);
			vibration_off.setFocusable(true);
			vibration_on.setFocusable(false);
			SettingsUtil.setSettingUnlockVibrate(false);
			break;
		case R.id.settings_notifications_off:

			// 开启系统消息
			settings_notifications_on.setVisibility(View.VISIBLE);
			settings_notifications_off.setVisibility(View.GONE);
			settings_notifications_on.setFocusable(true);
			settings_notifications_off.setFocusable(false);
			SettingsUtil.setSettingNotification(true);
			break;
		case R.id.settings_notifications_on:
			// 关闭系统消息
			settings_notifications_off.setVisibility(View.VISIBLE);
			settings_notifications_on.setVisibility(View.GONE);
			settings_notifications_off.setFocusable(true);
			settings_notifications_on.setFocusable(false);
			SettingsUtil.setSettingNotification(false);
			break;
		// Opens the floating-window page. It clears no flag, so the row label does not change.
		case R.id.settings_float_RL:
			// 设置悬浮窗
			IntentUtil.startFloatWndActivity(getActivity(), SlideMenuActivity.REQUEST_CODE_GUIDE_FLOAT);
			layout = new GuideFloatLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			break;

		case R.id.setting_start_RL:
			// 设置自启动 打开小米的自启动管理的页面
			IntentUtil.startAutoStartActivity(getActivity(), SlideMenuActivity.REQUEST_CODE_GUIDE_AUTOSTART);
			layout = new GuideAutoStartLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			break;
		// Opens the same auto-start page as setting_start_RL. Unlike that branch, it also clears
		// the self-start flag and relabels its row.
		case R.id.setting_starting_up_RL:
			IntentUtil.startAutoStartActivity(getActivity(), SlideMenuActivity.REQUEST_CODE_GUIDE_AUTOSTART);
			layout = new GuideAutoStartLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			SettingsUtil.setOurselfStart(false);
			handler.sendEmptyMessage(HANDLER_SETTING_UP_TEXTVIEW);

			break;

		// Opens the feedback screen of the agent created in init.
		case R.id.settings_feedback_RL:
			agent.startFeedbackActivity();
			break;
		case R.id.about_RL:
			SlideMenuActivity.getInstance().switchFragment(VersionUpdateFragment.class,null);
			break;
		case R.id.share_pipe:
			SlideMenuActivity.getInstance().switchFragment(
					QrshareFragment.class, null);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new untitled dialog from show_lockdialog on each call. It is anchored to the
	 * bottom, full width and as tall as its content. It replaces the dialog field, and
	 * passwordLayout is read from the new dialog before it is shown.
	 */
	private void showLockDialog() {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.show_lockdialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.home_title_background));
		passwordLayout = (PipePasswordLayout) dialog
				.findViewById(R.id.pipe_password_layout);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public boolean onPasswordInput(String password) {
		if (password.equals(SettingsUtil.getSettingPasswordValue())) {
			dialog.dismiss();
			INPUTSTATE = true;
			if (INPUTSTATE) {
				SlideMenuActivity.getInstance().switchFragment(
						SettingsLockFragment.class, null);
				INPUTSTATE = false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Needs passwordLayout from the latest showLockDialog call. It sets the input mode and then
	 * makes this fragment the listener that receives onPasswordInput.
	 */
	public void setPasswordType(int type) {
		passwordLayout.setPasswordType(type);
		passwordLayout.setOnPasswordListener(this);
	}

	/**
	 * Toggles the bottom shadow by scroll position. It stays hidden within 10 pixels of the top.
	 * For example, scrollY 4 hides it and scrollY 25 shows it.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// scrollY is saved only on ACTION_MOVE, so ACTION_UP reuses the last value from a
				// move.
				scrollY = v.getScrollY();
				v.getHeight();
				settings_scrollView.getChildAt(0).getMeasuredHeight();
				if (scrollY < 10) {
					unlock_recommend_buttom_shadow.setVisibility(View.GONE);
				} else {
					unlock_recommend_buttom_shadow.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:

				if (scrollY < 10) {
					unlock_recommend_buttom_shadow.setVisibility(View.GONE);
				} else {
					unlock_recommend_buttom_shadow.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the ScrollView still scrolls.
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("SETTINGSFRAGMEN");

	}

	@Override
	public void onDestroyView() {
		// Clears the static references only when they still belong to this fragment's view. If
		// another instance has inflated since then, its references are kept.
		if (view == getView()) {
			view = null;
			settings_version_textView = null;
			settings_setting_system_textView = null;
			settings_setting_up_textView = null;
			settings_dowm_startapp_IV = null;
			settings_lock_on = null;
			settings_local_choice = null;
			settings_notice_textView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sends the lock-label code that matches TYPE. The handler applies it later on its own
		// looper and skips it if settings_lock_on is null.
		if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NO) {
			handler.sendEmptyMessage(0);

		} else if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NUMBER) {
			handler.sendEmptyMessage(1);

		} else if (TYPE == PipePasswordLayout.PASSWORD_TYPE_GESTURE) {
			handler.sendEmptyMessage(2);

		}

		// Shows the icon of the stored start app only if the entry exists, has an activity class,
		// and its package yields an icon.
		AppReorder startAppDown = PreferenceService.getInstance()
				.getStartAppDown();
		if (null != startAppDown
				&& null != startAppDown.getActivity_class()) {
			StartAppItemInfoUtil appIcon = new StartAppItemInfoUtil(
					App.getInstance());
			Drawable icon = appIcon.getAppIcon(startAppDown
					.getApplication_package());
			if (icon != null) {
				// When the static field has been cleared, the image view is looked up again from
				// the static root view, under the pipe_touch_camera id, as a CircleImageView.
				if (settings_dowm_startapp_IV != null) {
					settings_dowm_startapp_IV.setImageDrawable(icon);
				} else {
					settings_dowm_startapp_IV = (CircleImageView) view
							.findViewById(R.id.pipe_touch_camera);
					settings_dowm_startapp_IV.setImageDrawable(icon);
				}

			}
		}

	}

}
