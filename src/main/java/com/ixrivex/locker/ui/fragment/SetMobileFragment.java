/*
 * Registers a user by mobile number: the user enters a phone number, requests an SMS code, types
 * or receives the code, picks a password and optionally an invitation code, then submits.
 * onCreateView wires the views through init(), the code-request button, three text watchers that
 * toggle the register button, and an SMS receiver that fills in the code. A non-empty invitation
 * code is first checked in a dialog through CheckInviterAction before Register() starts
 * SettingsSetMobileAction. onDestroy stops the countdown service and unregisters the receiver.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.CheckInviterAction;
import com.ixrivex.locker.action.SettingsSendVCodeAction;
import com.ixrivex.locker.action.SettingsSetMobileAction;
import com.ixrivex.locker.service.RegisterCodeTimerService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.RegisterCodeTimer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SetMobileFragment extends Fragment implements View.OnClickListener {

	/**
	 * Field lengths kept by the text watchers; the active register button is shown only when phone
	 * >= 11, password >= 6 and code is exactly 6.
	 */
	private int phone_length = 0, code_length = 0, pass_length = 0;
	private View view;
	private EditText phone, verify_code, password, editText_Invitation_Code;
	private TextView error;
	private Button register, register_degfault,vcodeButton;
	private ImageView password_on_IV, password_default_IV;
	private String inviteCodeStr;

	private long delayTime = 30 * 1000;
	private Timer timer = new Timer();
	private Intent mIntent;
	private Dialog dialog;
	private Button nextButton;
	private TextView title_center,title_right;
	private ImageView title_left;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_set_mobile, container, false);
		// mCodeHandler is handed to RegisterCodeTimerService before the service intent is built;
		// that intent goes to SettingsSendVCodeAction and is used in onDestroy to stop the
		// service.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this.getActivity(),
				RegisterCodeTimerService.class);
		init();

		// 隐藏键盘
		view.findViewById(R.id.fragment_set_mobile_RL).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching the background hides the keyboard of the focused view; with no
						// focus it returns false so the touch is not consumed.
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (getActivity().getCurrentFocus() != null)
							return imm.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(), 0);

						return false;
					}
				});

		// Replaces the listener init() set on vcodeButton, because init() runs first, so clicks on
		// it come here and not to onClick(View).
		vcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Needs at least 11 characters after trimming; the length != 0 test is already
					// implied by >= 11.
					if (phone.getText().toString().trim().length() != 0
							&& phone.getText().toString().trim().length() >= 11) {
						String result = phone.getText().toString();
						// Drops everything before the first '1', e.g. "0012345678901" gives index
						// 2 and sends "12345678901". If the text has no '1', nothing is sent and
						// no error is shown.
						int index = result.indexOf("1");
						if (index >= 0 && index < result.length()) {
							String result2 = result.substring(index);
							new SettingsSendVCodeAction(getActivity(),
									mIntent, "register", result2).start();
							// Stays disabled until the phone text changes or the timer's
							// END_RUNNING message re-enables it.
							vcodeButton.setEnabled(false);
						}
					} else {
						error.setText(String.valueOf(getActivity().getResources().getText(R.string.Please_enter_your_mobile_phone_number_true)));
				    }
			}
		});

		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				vcodeButton.setEnabled(true);
				// 文本框文字长度
				phone_length = arg0.length();
				if (phone_length >= 11 && pass_length >= 6&& code_length == 6) {
					register_degfault.setVisibility(View.GONE);
					register.setVisibility(View.VISIBLE);
				} else {
					register_degfault.setVisibility(View.VISIBLE);
					register.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// Created in onCreateView on the main thread; the SMS receiver sends message 1 here so
		// strContent is copied into the code field on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				verify_code.setText(strContent);
			}
		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (null != intent.getExtras()) {
					Object[] objs = (Object[]) intent.getExtras().get("pdus");
					for (Object obj : objs) {
						byte[] pdu = (byte[]) obj;
						SmsMessage sms = SmsMessage.createFromPdu(pdu);
						String message = sms.getMessageBody();
						// Only a message containing the SMS_features string and having a non-empty
						// sender is used, and the first six-digit run becomes the code; with
						// several matching PDUs the last one wins, as each overwrites strContent.
						if (null != message
								&& message
										.contains(String.valueOf(App.getInstance().getApplicationContext().getResources().getText(R.string.SMS_features)))) {
							String from = sms.getOriginatingAddress();
							if (!TextUtils.isEmpty(from)) {
								String code = patternCode(message);
								if (!TextUtils.isEmpty(code)) {
									strContent = code;
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
				}
			}
		};
		// Registered on the activity, so onDestroy must unregister it through getActivity().
		getActivity().registerReceiver(smsReceiver, filter2);

		verify_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// 文本框文字长度
				code_length = arg0.length();
				if (phone_length >= 11 && pass_length >= 6&& code_length == 6) {
					register_degfault.setVisibility(View.GONE);
					register.setVisibility(View.VISIBLE);
				} else {
					register_degfault.setVisibility(View.VISIBLE);
					register.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// 文本框文字长度
				pass_length = arg0.length();
				if (phone_length >= 11 && pass_length >= 6 && code_length==6) {
					register_degfault.setVisibility(View.GONE);
					register.setVisibility(View.VISIBLE);
				} else {
					register_degfault.setVisibility(View.VISIBLE);
					register.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		return view;
	}

	public void init() {
		register = (Button) view.findViewById(R.id.fragment_set_mobile_register);
		register_degfault = (Button) view.findViewById(R.id.fragment_set_mobile_register_default);
		vcodeButton = (Button) view.findViewById(R.id.fragment_set_mobile_fetch_vcode);
		title_left = (ImageView)view.findViewById(R.id.title_left_IV);
		title_center = (TextView)view.findViewById(R.id.title_center_TV);
		title_right = (TextView)view.findViewById(R.id.title_right_TV);
		phone = (EditText) view.findViewById(R.id.fragment_set_mobile_mobile);
		// Prefills the phone from DeviceUtil when available and seeds phone_length by hand,
		// because this setText happens before the phone watcher is attached and would otherwise
		// leave the length at 0.
		if(DeviceUtil.getPhoneNumber() == null || DeviceUtil.getPhoneNumber().isEmpty()){
			phone.setHint(String.valueOf(getActivity().getResources().getText(R.string.Please_enter_your_mobile_phone_number)));
		}else{
			phone.setText(DeviceUtil.getPhoneNumber());
			phone_length = phone.getText().toString().length();
		}
		
		verify_code = (EditText) view.findViewById(R.id.fragment_set_mobile_vcode);
		password = (EditText) view.findViewById(R.id.fragment_set_mobile_password);
		editText_Invitation_Code = (EditText)view.findViewById(R.id.editText_Invitation_Code);
		
		password_default_IV = (ImageView) view.findViewById(R.id.register_password_display_default);
		password_on_IV = (ImageView) view.findViewById(R.id.register_password_display_on);
		password_default_IV.setOnClickListener(this);
		password_on_IV.setOnClickListener(this);
		error = (TextView) view.findViewById(R.id.fragment_set_mobile_error);
		title_left.setVisibility(View.VISIBLE);
		title_center.setVisibility(View.VISIBLE);
		title_center.setText(R.string.title_play_rgtister);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText(String.valueOf(getActivity().getResources().getText(R.string.user_is_have)));
		title_right.setOnClickListener(this);
		register.setOnClickListener(this);
		vcodeButton.setOnClickListener(this);
	}

	/**
	 * A TimerTask that cancels itself when run and posts an empty Runnable through the view's
	 * handler; startTime is only stored and returned.
	 */
	private class VcodeTask extends TimerTask {
		private long startTime = 0;

		public void run() {
			this.cancel();
			view.getHandler().post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_password_display_on:
			// The open-eye icon masks the password again and swaps the icons; the default icon
			// case below does the reverse with HideReturnsTransformationMethod, showing the text.
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			password_default_IV.setVisibility(View.VISIBLE);
			password_on_IV.setVisibility(View.GONE);
			break;
		case R.id.register_password_display_default:
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			password_default_IV.setVisibility(View.GONE);
			password_on_IV.setVisibility(View.VISIBLE);
			break;

		case R.id.fragment_set_mobile_register:
			// Trimmed, so an invitation code of only spaces counts as empty and skips the check
			// dialog.
			inviteCodeStr = editText_Invitation_Code.getText().toString().trim();
			if(inviteCodeStr != null && !inviteCodeStr.isEmpty()){
				showDialog();
			}else{
				Register();
			}
			break;
		case R.id.title_right_TV:
			// Switches the slide menu to LoginFragment for users who already have an account.
			SlideMenuActivity.getInstance().switchFragment(LoginFragment.class, null);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mIntent != null) {
			getActivity().stopService(mIntent);
		}
		if(smsReceiver!=null)getActivity().unregisterReceiver(smsReceiver);
	}

	private Handler handler;
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	private String strContent;
	/**
	 * Matches exactly six digits with no digit before or after: "code 123456." yields "123456",
	 * while "1234567" has no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {

			// IN_RUNNING shows msg.obj's text in gray; END_RUNNING restores the code color,
			// re-enables the button and shows msg.obj's text.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				vcodeButton.setText(msg.obj.toString());
				vcodeButton.setTextColor(App.getInstance().getResources().getColor(
						R.color.pipe_gray_color));

			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				vcodeButton.setTextColor(App.getInstance().getResources()
						.getColor(R.color.code));
				vcodeButton.setEnabled(true);
				vcodeButton.setText(msg.obj.toString());
			}
		}
	};

	/**
	 * Returns the first match of patternCoder, or null for empty input or no match; the pattern is
	 * compiled on each call.
	 */
	private String patternCode(String patternContent) {
		String resultSmsContent = null;
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			resultSmsContent = matcher.group();
		}
		return resultSmsContent;
	}
	private void showDialog(){
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.checkinviter);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pipe_background));
		// CheckInviterAction gets the dialog and the trimmed invitation code and is started before
		// the dialog is shown.
		CheckInviterAction checkInviterAction = new CheckInviterAction(getActivity(),dialog,inviteCodeStr);
		checkInviterAction.start();
		if(dialog!=null)dialog.show();
		dialog.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null)dialog.dismiss();
			}
		});
		// The continue button closes the dialog and registers with the invitation code; the back
		// button only closes it.
		dialog.findViewById(R.id.button_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null)dialog.dismiss();
				Register();
			}
		});
		
	}
	/**
	 * 注册
	 */
	
	public void Register(){
		// Checks run in order: phone, code and password present, then password length 6 to 20; the
		// first failure's message is shown in error, e.g. a 5-character password shows Code_rule.
		String phoneStr = phone.getText().toString().trim();
		String verifyStr = verify_code.getText().toString().trim();
		String passwordStr = password.getText().toString().trim();
		if (phoneStr != null && !phoneStr.isEmpty()) {
			if (verifyStr != null && !verifyStr.isEmpty()) {
				if (passwordStr != null && !passwordStr.isEmpty()) {
					if (passwordStr.length() >= 6&& passwordStr.length() <= 20) {
						// Same first-'1' trimming as the code request; the password is passed
						// twice to SettingsSetMobileAction, together with inviteCodeStr.
						int index = phoneStr.indexOf("1");
						if (index >= 0) {
							String result2 = phoneStr.substring(index);
							new SettingsSetMobileAction(view, result2, verifyStr,passwordStr, passwordStr,inviteCodeStr).start();
						} else {
							error.setText(String.valueOf(getActivity().getResources().getText(R.string.Please_enter_your_mobile_phone_number_true)));
						}
					} else {
						error.setText(String.valueOf(getActivity().getResources().getText(R.string.Code_rule)));
					}
				} else {
					error.setText(String.valueOf(getActivity().getResources().getText(R.string.Please_enter_your_mobile_psw)));
				}
			} else {
				error.setText(String.valueOf(getActivity().getResources().getText(R.string.Please_enter_your_mobile_code)));
			}
		} else {
			error.setText(String.valueOf(getActivity().getResources().getText(R.string.Please_enter_your_mobile_phone_number)));
		}
	}
}
