/*
 * Builds a phone-and-password login screen: onCreateView inflates the layout and init wires the
 * views, two text watchers and the click handling to this fragment. The watchers keep phone_length
 * and pass_length current, so the active login button shows only when the phone has at least 11
 * characters and the password at least 6; otherwise the inactive login_default button shows.
 * onStart reads TYPE and url from the arguments, and both are handed to UserLoginAction when login
 * is tapped. Other clicks clear the phone field, toggle password visibility, or make
 * SlideMenuActivity switch to the forgot-password or registration fragment.
 */
package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.gsm.SmsMessage;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.UserLoginAction;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.LogUtil;

/**
 * 登录界面
 * 
 * */
public class LoginFragment extends Fragment implements View.OnClickListener, IFragmentBack {
	private EditText phone, pwd;
	private boolean flag = false;
	/**
	 * Both lengths are set by the text watchers and compared with 11 and 6 to decide which of the
	 * two login buttons is visible.
	 */
	private int phone_length = 0;// 手机号码长度
	private int pass_length = 0;// 密码长度

	private TextView error, forget, title_center, title_right;
	private ImageView title_left, password_default_IV, password_on_IV;
	/**
	 * Root view kept for onClick, which looks up the delete icon in it and passes it to
	 * UserLoginAction.
	 */
	View view;
	private Button login, login_default;
	/**
	 * Set in onStart from the TYPE argument, defaulting to 0, and passed on to UserLoginAction.
	 */
	private int intent_type = 0;
	/**
	 * Replaced in onStart by the arguments' url entry, which is null if that key is absent.
	 */
	private String url = "";
	private RelativeLayout login_RL;
	private String phoneNum;
	private String pwdNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login, container, false);
		new SmsMessage();
		init(view);
		return view;
	}

	public void init(View view) {
		phone = (EditText) view.findViewById(R.id.fragment_login_phone);
		pwd = (EditText) view.findViewById(R.id.fragment_login_pwd);
		login = (Button) view.findViewById(R.id.fragment_login_login);
		login_default = (Button) view
				.findViewById(R.id.fragment_login_login_default);
		forget = (TextView) view
				.findViewById(R.id.fragment_login_forget_password);

		// 滑动菜单栏按钮
		title_left = (ImageView) view.findViewById(R.id.title_left_IV);
		title_center = (TextView) view.findViewById(R.id.title_center_TV);
		title_right = (TextView) view.findViewById(R.id.title_right_TV);

		title_left.setVisibility(View.VISIBLE);
		title_center.setVisibility(View.VISIBLE);
		title_right.setVisibility(View.VISIBLE);
		title_center.setText("登录");
		title_right.setText("注册");
		title_right.setOnClickListener(this);
		error = (TextView) view.findViewById(R.id.fragment_login_error);
		final ImageView delete = (ImageView) view
				.findViewById(R.id.fragment_login_phone_delete);
		delete.setOnClickListener(this);

		login_RL = (RelativeLayout) view.findViewById(R.id.login_RL);
		// Touching the empty area hides the keyboard; the touch is consumed only when a view has
		// focus and the input method reports that it actually hid.
		login_RL.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 点击空白处收起软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) LoginFragment.this
						.getActivity().getSystemService(
								LoginFragment.this.getActivity().INPUT_METHOD_SERVICE);
				if (LoginFragment.this.getActivity().getCurrentFocus() != null) {
					if (inputMethodManager.hideSoftInputFromWindow(
							LoginFragment.this.getActivity().getCurrentFocus()
									.getWindowToken(), 0)) {
						return true;
					} else {
						return false;
					}
				}
				return false;

			}
		});

		forget.setOnClickListener(this);
		login.setOnClickListener(this);

		password_default_IV = (ImageView) view
				.findViewById(R.id.login_password_display_default);
		password_on_IV = (ImageView) view
				.findViewById(R.id.login_password_display_on);
		password_default_IV.setOnClickListener(this);
		password_on_IV.setOnClickListener(this);

		// This watcher also fires for init's own prefill below, so a prefilled number shows the
		// clear icon and sets phone_length.
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 手机号位数发生变化 判断手机密码是否为空显示登录样式
				if (s.length() > 0) {
					delete.setVisibility(View.VISIBLE);
					phone_length = s.length();
					// For example, an 11-digit phone with a 6-character password shows the active
					// button; a 10-digit phone keeps the inactive one.
					if (phone_length >= 11 && pass_length >= 6) {
						login.setVisibility(View.VISIBLE);
						login_default.setVisibility(View.GONE);
					} else {
						login.setVisibility(View.GONE);
						login_default.setVisibility(View.VISIBLE);
					}
				} else {
					delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// A non-empty device number prefills the field; pass_length is still 0 at that point, so
		// the inactive button stays until a password of 6 or more characters is typed.
		if (DeviceUtil.getPhoneNumber() == null
				|| DeviceUtil.getPhoneNumber().isEmpty()) {
			phone.setHint("请输入手机号");
		} else {
			phone.setText(DeviceUtil.getPhoneNumber());
			phone_length = phone.getText().toString().length();
		}

		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				pass_length = s.length();
				if (phone_length >= 11 && pass_length >= 6) {
					login.setVisibility(View.VISIBLE);
					login_default.setVisibility(View.GONE);
				} else {
					login.setVisibility(View.GONE);
					login_default.setVisibility(View.VISIBLE);
				}
				// Any password edit wipes the previous error message.
				error.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_login_phone_delete:
			if (phone != null) {
				phone.setText("");
				view.findViewById(R.id.fragment_login_phone_delete)
						.setVisibility(View.GONE);
			}
			break;
		// 隐藏密码
		case R.id.login_password_display_on:
			pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			password_default_IV.setVisibility(View.VISIBLE);
			password_on_IV.setVisibility(View.GONE);
			break;
		// 显示密码
		case R.id.login_password_display_default:
			pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			password_default_IV.setVisibility(View.GONE);
			password_on_IV.setVisibility(View.VISIBLE);
			break;
		case R.id.fragment_login_forget_password:
			// The message goes to ForgetPasswordFragment's static handler before the switch, and
			// the current arguments travel with the new fragment.
			ForgetPasswordFragment.mhandler.sendEmptyMessage(100);
			SlideMenuActivity.getInstance().switchFragment(
					ForgetPasswordFragment.class, getArguments());
			break;
		case R.id.fragment_login_login:
			phoneNum = phone.getText().toString().trim();
			pwdNum = pwd.getText().toString().trim();
			// Empty after trimming: show an error and skip the length check.
			if (phoneNum.equals("") || pwdNum.equals("")) {
				error.setText("输入为空");
				break;
			}
			if (phoneNum.length() >= 11 && pwdNum.length() >= 6) {
				// Everything before the first '1' is dropped: "+8613800000000" has its first '1'
				// at index 3, giving "13800000000"; with no '1' the whole string is sent.
				int index = phoneNum.indexOf("1");
				String result2 = index >= 0 ? phoneNum.substring(index) : phoneNum;
				new UserLoginAction(view, getActivity(), result2, pwdNum,
						intent_type, url).start();

			} else
				error.setText("输入格式不正确");
			break;
		case R.id.title_right_TV:
			// 进入注册页
			SlideMenuActivity.getInstance().switchFragment(
					SetMobileFragment.class, getArguments());
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e("----------------onstart");
		// TYPE is reset to 0 in the same arguments after reading, so a later onStart, or a
		// fragment that receives these arguments, sees 0 unless it is set again; url is not reset.
		if (getArguments() != null) {
			intent_type = getArguments().getInt("TYPE", 0);
			url = getArguments().getString("url");
			getArguments().putInt("TYPE", 0);
			LogUtil.e("-----------" + intent_type);
		}
	}

	/** Back leaves SettingsActivity, which opened this screen for /login. */
	@Override
	public void onKeyBack() {
		// Finishes the whole host activity instead of popping this fragment.
		getActivity().finish();
	}
}
