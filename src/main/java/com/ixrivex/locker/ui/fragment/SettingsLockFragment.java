/*
 * Shows a settings screen where the user picks no lock, a number lock or a gesture lock, with a
 * check icon marking the type saved in SettingsUtil. Picking "none" clears the saved type and
 * value at once. Picking number or gesture opens a bottom dialog holding a PipePasswordLayout,
 * points the passwordLayout field at it and registers this fragment as its listener.
 * onPasswordInput then keeps the first entry in the static firstpassword and saves type and value
 * only when a second entry matches it. The TYPE field and firstpassword are the state shared
 * between the click handler and the input callback.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.PipePasswordLayout;
import com.ixrivex.locker.util.SettingsUtil;

/**
 * 密码管理
 */
@SuppressLint("NewApi")
public class SettingsLockFragment extends Fragment implements View.OnClickListener, PipePasswordLayout.OnPasswordListener {
	private PipePasswordLayout passwordLayout;
	private ImageView no_Image, num_Image, touch_Image;
	/**
	 * The type being chosen on screen; it differs from the saved type only while a new password is
	 * still being entered, and onPasswordInput relies on that difference.
	 */
	private int TYPE = PipePasswordLayout.PASSWORD_TYPE_NO;
	public static String userPassword = "";
	int i = 0;
	/**
	 * Static, so it outlives this fragment instance; every option click resets it to "" so a
	 * half-finished entry never carries over to another choice.
	 */
	public static String firstpassword = "";// 首次密码输入，跟确认密码进行对比
	Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_lock_layout, container, false);
		init(view);
		return view;
	}

	View view;

	/** 初始化组件 */
	public void init(View view) {
		view.findViewById(R.id.settings_lock_none_RL).setOnClickListener(this);//无锁
		view.findViewById(R.id.settings_lock_number_RL).setOnClickListener(this);//密码锁
		view.findViewById(R.id.settings_lock_touch_RL).setOnClickListener(this);//手势锁
		passwordLayout = (PipePasswordLayout) view.findViewById(R.id.pipe_password_layout);

		no_Image = (ImageView) view.findViewById(R.id.settings_lock_none_IV);
		num_Image = (ImageView) view.findViewById(R.id.settings_lock_number_IV);
		touch_Image = (ImageView) view.findViewById(R.id.settings_lock_touch_IV);
		// 已经设置过密码的锁屏方式
		TYPE = SettingsUtil.getSettingPasswordType();
		// Exactly one check icon is made visible; a saved type matching none of the three leaves
		// the icons as the layout defines them.
		if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NO) {
			no_Image.setVisibility(View.VISIBLE);
			num_Image.setVisibility(View.GONE);
			touch_Image.setVisibility(View.GONE);
		}
		if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NUMBER) {
			no_Image.setVisibility(View.GONE);
			num_Image.setVisibility(View.VISIBLE);
			touch_Image.setVisibility(View.GONE);
		}
		if (TYPE == PipePasswordLayout.PASSWORD_TYPE_GESTURE) {
			no_Image.setVisibility(View.GONE);
			num_Image.setVisibility(View.GONE);
			touch_Image.setVisibility(View.VISIBLE);
		}
	}

	/** 上边三个按钮点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_lock_none_RL:
			firstpassword = "";
			// Clicking the option that is already saved does nothing; otherwise the type NO and a
			// null value are stored and imageSelect also empties the password layout.
			if (SettingsUtil.getSettingPasswordType() != PipePasswordLayout.PASSWORD_TYPE_NO) {
				TYPE = PipePasswordLayout.PASSWORD_TYPE_NO;
				SettingsUtil.setSettingPasswordType(TYPE);
				SettingsUtil.setSettingPasswordValue(null);
				imageSelect(TYPE);
			}
			break;
		case R.id.settings_lock_number_RL:
			firstpassword = "";
			// showLockDialog must run before setPasswordType, because it replaces passwordLayout
			// with the dialog's layout, so the type and listener reach the view the user actually
			// types into.
			if (SettingsUtil.getSettingPasswordType() != PipePasswordLayout.PASSWORD_TYPE_NUMBER) {
				showLockDialog();
				TYPE = PipePasswordLayout.PASSWORD_TYPE_NUMBER;
				setPasswordType(TYPE);
			}
			break;
		case R.id.settings_lock_touch_RL:
			firstpassword = "";
			if (SettingsUtil.getSettingPasswordType() != PipePasswordLayout.PASSWORD_TYPE_GESTURE) {
				showLockDialog();
				TYPE = PipePasswordLayout.PASSWORD_TYPE_GESTURE;
				setPasswordType(TYPE);
			}
			break;
		}
	}

	public boolean onSecure() {
		return true;
	}

	public int secureMaxOffset() {
		// After a dialog has been shown this measures the dialog's layout rather than the one
		// inflated in init; before measurement it is 0.
		return passwordLayout.getMeasuredHeight();
	}

	@Override
	public boolean onPasswordInput(String password) {
		boolean result = false;
		// Input is handled only while a new non-"none" type is pending; otherwise it returns
		// false, and it returns true for every handled entry, matched or not.
		if (SettingsUtil.getSettingPasswordType() != TYPE && TYPE != PipePasswordLayout.PASSWORD_TYPE_NO) {
			result = true;
			// The first entry of at least 4 characters is stored, and password is nulled so the
			// same call cannot also match it. Example: "1234" is stored, a later "1234" saves the
			// lock, and "1235" saves nothing and keeps "1234". A short first entry such as "12" is
			// neither stored nor matched.
			if (firstpassword == null || (firstpassword.isEmpty() && password.length() >= 4)) {
				firstpassword = password;
				password = null;
			}
			if (password != null && password.equals(firstpassword)) {
				dialog.dismiss();
				firstpassword = "";
				SettingsUtil.setSettingPasswordType(TYPE);
				SettingsUtil.setSettingPasswordValue(password);
				imageSelect(TYPE);
			}
		}
		return result;
	}

	/** 设置密码类型并监听密码输入 */
	public void setPasswordType(final int passwordType) {
		passwordLayout.setPasswordType(passwordType);
		passwordLayout.setOnPasswordListener(this);
	}

	/**
	 * Reads the TYPE field; the passwordType argument is not consulted.
	 */
	public void imageSelect(int passwordType) {
		if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NO) {
			no_Image.setVisibility(View.VISIBLE);
			num_Image.setVisibility(View.GONE);
			touch_Image.setVisibility(View.GONE);
			if (passwordLayout != null) {
				// Choosing no lock clears the password views from whichever layout passwordLayout
				// currently refers to.
				passwordLayout.removeAllViews();
			}
		} else if (TYPE == PipePasswordLayout.PASSWORD_TYPE_NUMBER) {
			no_Image.setVisibility(View.GONE);
			num_Image.setVisibility(View.VISIBLE);
			touch_Image.setVisibility(View.GONE);
		} else if (TYPE == PipePasswordLayout.PASSWORD_TYPE_GESTURE) {
			no_Image.setVisibility(View.GONE);
			num_Image.setVisibility(View.GONE);
			touch_Image.setVisibility(View.VISIBLE);
		}
		if (passwordLayout != null) {
			passwordLayout.clearFocus();
		}

	}

	/** 弹出输入密码的框 */
	private void showLockDialog() {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.show_lockdialog);
		Window dialogWindow = dialog.getWindow();
		// Anchors the dialog to the bottom edge at full width, with its height wrapping the
		// password layout.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.home_title_background));
		passwordLayout = (PipePasswordLayout) dialog.findViewById(R.id.pipe_password_layout);
		if (dialog != null) {
			dialog.show();
		}
	}
}
