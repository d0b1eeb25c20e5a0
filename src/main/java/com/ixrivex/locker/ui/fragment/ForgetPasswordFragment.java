package com.ixrivex.locker.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.SettingsFindpaswordAction;
import com.ixrivex.locker.action.SettingsSendVCodeAction;
import com.ixrivex.locker.service.RegisterCodeTimerService;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.RegisterCodeTimer;

/**
 * 找回密码: an SMS code (sms/sms, type "findpwd") and a new password (user/findpwd). Built like
 * SetMobileFragment; on success SettingsFindpaswordAction opens the login screen.
 */
public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {

	/** SMS type of a password reset. */
	private static final String SMS_TYPE = "findpwd";

	/** Set by message 100: the next start shows an empty code, password and error. */
	private static boolean clearOnStart = false;

	/**
	 * LoginFragment sends 100 before it opens this screen, so a cached screen (whose fields the
	 * fragment manager restores) starts again empty. Made at class load, so it works before the
	 * first visit.
	 */
	public static Handler mhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				clearOnStart = true;
			}
		}
	};

	private View view;
	private EditText phone, verify_code, password;
	private Button vcodeButton, go, go_default;
	private TextView error;
	private ImageView password_default_IV, password_on_IV;
	private Intent mIntent;
	private int phone_length = 0, code_length = 0, pass_length = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_forget_password, container, false);
		// The countdown reports to this screen from now on.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(getActivity(), RegisterCodeTimerService.class);
		init();

		// 点击空白处收起软键盘
		view.findViewById(R.id.fragment_forget_password_RL).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (getActivity().getCurrentFocus() != null)
							return imm.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(), 0);
						return false;
					}
				});
		return view;
	}

	private void init() {
		view.findViewById(R.id.title_left_IV).setVisibility(View.VISIBLE);
		TextView title_center = (TextView) view.findViewById(R.id.title_center_TV);
		title_center.setVisibility(View.VISIBLE);
		title_center.setText("找回密码");

		phone = (EditText) view.findViewById(R.id.fragment_forget_password_phone);
		verify_code = (EditText) view.findViewById(R.id.fragment_forget_password_verify_code);
		password = (EditText) view.findViewById(R.id.fragment_forget_password_password);
		vcodeButton = (Button) view.findViewById(R.id.fragment_forget_password_verify_code_Btn);
		go = (Button) view.findViewById(R.id.fragment_forget_password_go);
		go_default = (Button) view.findViewById(R.id.fragment_forget_password_go_default);
		error = (TextView) view.findViewById(R.id.fragment_forget_password_error);
		password_default_IV = (ImageView) view.findViewById(R.id.forget_password_display_default);
		password_on_IV = (ImageView) view.findViewById(R.id.forget_password_display_on);

		vcodeButton.setOnClickListener(this);
		go.setOnClickListener(this);
		password_default_IV.setOnClickListener(this);
		password_on_IV.setOnClickListener(this);

		if (DeviceUtil.getPhoneNumber() == null || DeviceUtil.getPhoneNumber().isEmpty()) {
			phone.setHint(String.valueOf(getActivity().getResources().getText(
					R.string.Please_enter_your_mobile_phone_number)));
		} else {
			phone.setText(DeviceUtil.getPhoneNumber());
			phone_length = phone.getText().length();
		}

		phone.addTextChangedListener(new LengthWatcher() {
			@Override
			void onLength(int length) {
				vcodeButton.setEnabled(true);
				phone_length = length;
			}
		});
		verify_code.addTextChangedListener(new LengthWatcher() {
			@Override
			void onLength(int length) {
				code_length = length;
			}
		});
		password.addTextChangedListener(new LengthWatcher() {
			@Override
			void onLength(int length) {
				pass_length = length;
			}
		});
	}

	/**
	 * Records one field's length; the go button shows when phone >= 11, code == 6 and
	 * password >= 6, as on the register screen.
	 */
	private abstract class LengthWatcher implements TextWatcher {
		abstract void onLength(int length);

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onLength(s.length());
			error.setText("");
			if (phone_length >= 11 && pass_length >= 6 && code_length == 6) {
				go_default.setVisibility(View.GONE);
				go.setVisibility(View.VISIBLE);
			} else {
				go_default.setVisibility(View.VISIBLE);
				go.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after the fragment manager restored the fields.
		if (clearOnStart) {
			clearOnStart = false;
			verify_code.setText("");
			password.setText("");
			error.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_forget_password_verify_code_Btn: {
			String result = phone.getText().toString().trim();
			// As on the register screen, the number is cut from its first '1'.
			int index = result.indexOf("1");
			if (result.length() >= 11 && index >= 0) {
				new SettingsSendVCodeAction(getActivity(), mIntent, SMS_TYPE,
						result.substring(index)).start();
				vcodeButton.setEnabled(false);
			} else {
				error.setText(String.valueOf(getActivity().getResources().getText(
						R.string.Please_enter_your_mobile_phone_number_true)));
			}
			break;
		}
		case R.id.fragment_forget_password_go: {
			String phoneStr = phone.getText().toString().trim();
			String codeStr = verify_code.getText().toString().trim();
			String passwordStr = password.getText().toString().trim();
			int index = phoneStr.indexOf("1");
			if (phoneStr.isEmpty() || index < 0) {
				error.setText(String.valueOf(getActivity().getResources().getText(
						R.string.Please_enter_your_mobile_phone_number)));
			} else if (codeStr.isEmpty()) {
				error.setText(String.valueOf(getActivity().getResources().getText(
						R.string.Please_enter_your_mobile_code)));
			} else if (passwordStr.length() < 6 || passwordStr.length() > 20) {
				error.setText(String.valueOf(getActivity().getResources().getText(
						R.string.Code_rule)));
			} else {
				// The one password field fills both password arguments.
				new SettingsFindpaswordAction(view, phoneStr.substring(index),
						passwordStr, passwordStr, codeStr).start();
			}
			break;
		}
		case R.id.forget_password_display_on:
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			password_default_IV.setVisibility(View.VISIBLE);
			password_on_IV.setVisibility(View.GONE);
			break;
		case R.id.forget_password_display_default:
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			password_default_IV.setVisibility(View.GONE);
			password_on_IV.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/** The countdown labels of RegisterCodeTimerService, as on the register screen. */
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				vcodeButton.setText(msg.obj.toString());
				vcodeButton.setTextColor(App.getInstance().getResources().getColor(
						R.color.pipe_gray_color));
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				vcodeButton.setTextColor(App.getInstance().getResources().getColor(
						R.color.code));
				vcodeButton.setEnabled(true);
				vcodeButton.setText(msg.obj.toString());
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mIntent != null && getActivity() != null) {
			getActivity().stopService(mIntent);
		}
	}
}
