/*
 * Provides a form for changing the account password, with an old-password field, a new-password
 * field and a show/hide icon pair for each. Two text watchers share the last seen lengths, and the
 * submit button appears only when both fields hold at least 6 characters. On submit the trimmed
 * values are checked for emptiness, for a new length of 6 to 20 and for being different, and any
 * failure is written to the error TextView. When all checks pass, a SettingsUpdatepaswordAction is
 * started with the fragment's view. onDestroy stops a service when mIntent is set, and
 * mCodeHandler updates the verify-code button from RegisterCodeTimer messages.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.SettingsUpdatepaswordAction;
import com.ixrivex.locker.util.RegisterCodeTimer;

@SuppressLint("HandlerLeak")
public class UpdatePasswordFragment extends Fragment implements View.OnClickListener{
	private EditText before, password;
	private Button verify_code_Btn;
	private ImageView password_default_IV, password_on_IV,
			newpassword_default_IV, newpassword_on_IV;// 显示明文与密文的图标
	private Button go, go_default;
	private TextView error;
	private View view;
	private String phoneNum = "", passwordNum = "", password_confrimNum = "",
			verify_codeNum = "";
	/**
	 * Last lengths reported by the two watchers; each watcher updates its own field but reads
	 * both, so the button reflects the pair.
	 */
	private int pass_length = 0;
	private int newpass_length = 0;
	private Intent mIntent;
	private static int SENDSTATUE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_update_password, container,
				false);
		init();
		return view;
	}

	public void init() {
		before = (EditText) view.findViewById(R.id.fragment_update_password_before);
		password = (EditText) view.findViewById(R.id.fragment_update_password_password);
		go = (Button) view.findViewById(R.id.fragment_update_password_go);
		go_default = (Button) view.findViewById(R.id.fragment_update_password_go_default);
		go.setOnClickListener(this);

		error = (TextView) view.findViewById(R.id.fragment_update_error);

		// 显示明文与密文切换
		password_default_IV = (ImageView) view.findViewById(R.id.password_display_default);
		password_on_IV = (ImageView) view.findViewById(R.id.password_display_on);
		newpassword_default_IV = (ImageView) view.findViewById(R.id.newpassword_display_default);
		newpassword_on_IV = (ImageView) view.findViewById(R.id.newpassword_display_on);

		password_default_IV.setOnClickListener(this);
		password_on_IV.setOnClickListener(this);
		newpassword_default_IV.setOnClickListener(this);
		newpassword_on_IV.setOnClickListener(this);

		before.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				pass_length = arg0.length();
				// Lengths are untrimmed. Example: old 6 characters and new 5 keeps the button
				// hidden, and typing a sixth new character shows it.
				if (pass_length >= 6 && newpass_length >= 6) {
					go.setVisibility(View.VISIBLE);
					go_default.setVisibility(View.GONE);
				} else {
					go.setVisibility(View.GONE);
					go_default.setVisibility(View.VISIBLE);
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
				newpass_length = arg0.length();
				if (pass_length >= 6 && newpass_length >= 6) {
					go.setVisibility(View.VISIBLE);
					go_default.setVisibility(View.GONE);
				} else {
					go.setVisibility(View.GONE);
					go_default.setVisibility(View.VISIBLE);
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The "on" icon is visible while the text is plain; clicking it masks the text again and
		// swaps the icons back.
		case R.id.password_display_on:
			before.setTransformationMethod(PasswordTransformationMethod.getInstance());
			password_default_IV.setVisibility(View.VISIBLE);
			password_on_IV.setVisibility(View.GONE);
			break;
		case R.id.password_display_default:
			// HideReturnsTransformationMethod displays the characters in plain text, and the icons
			// swap so the next click masks them again.
			before.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			password_default_IV.setVisibility(View.GONE);
			password_on_IV.setVisibility(View.VISIBLE);
			break;
		case R.id.newpassword_display_on:
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newpassword_default_IV.setVisibility(View.VISIBLE);
			newpassword_on_IV.setVisibility(View.GONE);
			break;
		case R.id.newpassword_display_default:
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newpassword_default_IV.setVisibility(View.GONE);
			newpassword_on_IV.setVisibility(View.VISIBLE);
			break;
		case R.id.fragment_update_password_go:
			String beString = before.getText().toString().trim();
			String passString = password.getText().toString().trim();
			// Both checks run on trimmed text, so a field of only spaces counts as empty and shows
			// input_error.
			if ("".equals(beString) || "".equals(passString)) {
				error.setText(getActivity().getResources().getText(
						R.string.input_error) + "");
			} else {
				// Only the new password's trimmed length is limited here. Example: "  abcde  " is
				// 9 characters and enabled the button, but it trims to 5 and gets the Code_rule
				// message.
				if (passString.length() >= 6 && passString.length() <= 20) {
					if (passString.equals(beString)) {
						error.setText(getActivity().getResources().getText(
								R.string.The_same_code_changes_before_and_after)
								+ "");
					} else {
						// The new password is passed in both of the last two argument positions,
						// after the view and the old password.
						SettingsUpdatepaswordAction action = new SettingsUpdatepaswordAction(view,beString, passString, passString);
						action.start();
					}
				} else {
					error.setText(getActivity().getResources().getText(
							R.string.Code_rule)
							+ "");
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Runs only when an intent has been stored; with a null mIntent nothing is stopped.
		if (mIntent != null) {
			getActivity().stopService(mIntent);
		}
	}

	
	/**
	 * IN_RUNNING messages replace the button text with msg.obj, while END_RUNNING also re-enables
	 * the button; msg.obj must be non-null in both cases.
	 */
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 更新UI
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {// 处理运行中
				verify_code_Btn.setText(msg.obj.toString());

			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				// 处理运行结束
				verify_code_Btn.setEnabled(true);
				verify_code_Btn.setText(msg.obj.toString());

			}
		};
	};
}
