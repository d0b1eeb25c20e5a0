/*
 * Shows the form for binding or updating the WeChat withdrawal account, as chosen by the "type"
 * argument: 1 opens the bind form and 11 the update form, and both show the WeChat section and its
 * note with type left at 1. Watchers on the inputs swap a placeholder button for the submit button
 * once the needed text is present. Submitting writes the trimmed values and the type into the
 * argument bundle for SettingsBindAction. Touching the root view hides the soft keyboard.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.SettingsBindAction;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.service.UserAccountService;

/**
 * 微信提现账号绑定和修改
 */
@TargetApi(9)
public class BindingItemFragment extends Fragment implements View.OnClickListener {
	public static final String BUNDLE_KEY_PTRESENT = "fragment_present";
	public static final String BUNDLE_KEY_ACCOUNT = "fragment_account";
	public static final String BUNDLE_KEY_VIEW = "fragment";
	public static final String BUNDLE_KEY_TYPE = "type";

	private View view;
	private EditText alipayEdit, alipayNameEdit, wechatEdit;
	private Button bind, bind_default;
	private TextView title_center;
	private ImageView title_left;
	private UserAccount userAccount;
	private Bundle bundle;
	boolean usePasswd = true;
	/**
	 * Cached field lengths. In WeChat mode only wechatEdit_length decides which button shows.
	 */
	private int alipayEdit_length = 0, alipayNameEdit_length = 0, wechatEdit_length = 0;
	/**
	 * Mode taken from the arguments. Values other than 1 or 11 keep the layout's defaults and are
	 * passed on unchanged.
	 */
	int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The argument bundle is reused and filled in onClick. When it is absent an empty one
		// stands in, and type defaults to 0.
		bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		type = bundle.getInt("type", 0);
		view = inflater.inflate(R.layout.binding_item, null);
		userAccount = UserAccountService.getInstance().getUserAccount();
		// Must run before the switch, which uses the title_center field set up in init.
		init();
		switch (type) {
		case 1:
			view.findViewById(R.id.binding_item_alipay_LL).setVisibility(View.GONE);
			view.findViewById(R.id.binding_item_wechat_LL).setVisibility(View.VISIBLE);
			view.findViewById(R.id.binding_annotation_wechat).setVisibility(View.VISIBLE);
			view.findViewById(R.id.binding_item_tag)
					.setTag(String.valueOf(getActivity().getResources().getText(R.string.title_bind_wx)));
			title_center.setText(R.string.title_bind_wx);
			break;
		case 11:
			// Update mode is folded into 1 so the action gets the same type as a fresh bind, and
			// only the title changes. Example: argument 11 gives type 1 with title_bind_wx_update.
			type = 1;
			view.findViewById(R.id.binding_item_alipay_LL).setVisibility(View.GONE);
			view.findViewById(R.id.binding_item_wechat_LL).setVisibility(View.VISIBLE);
			view.findViewById(R.id.binding_annotation_wechat).setVisibility(View.VISIBLE);
			view.findViewById(R.id.binding_item_tag)
					.setTag(String.valueOf(getActivity().getResources().getText(R.string.title_bind_wx)));
			title_center.setText(R.string.title_bind_wx_update);
			break;
		}

		// 点击任意区域关闭键盘
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// No focused view means no keyboard to hide, so the touch is left unconsumed.
				if (getActivity().getCurrentFocus() != null) {
					return manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				} else {
					return false;
				}
			}
		});
		return view;
	}

	public void init() {
		title_center = (TextView) view.findViewById(R.id.title_center_TV);
		alipayEdit = (EditText) view.findViewById(R.id.binding_item_alipay);
		alipayNameEdit = (EditText) view.findViewById(R.id.binding_item_alipay_name);
		wechatEdit = (EditText) view.findViewById(R.id.binding_item_wechat);

		bind = (Button) view.findViewById(R.id.binding_item_binding);
		bind_default = (Button) view.findViewById(R.id.binding_item_binding_default);

		// Only the real bind button submits, because the placeholder button has no click listener.
		bind.setOnClickListener(this);

		alipayEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				alipayEdit_length = arg0.length();
				// Needs both the account and the name, each tracked by its own watcher.
				if (alipayEdit_length > 0 && alipayNameEdit_length > 0) {
					view.findViewById(R.id.binding_item_binding_default).setVisibility(View.GONE);
					view.findViewById(R.id.binding_item_binding).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.binding_item_binding_default).setVisibility(View.VISIBLE);
					view.findViewById(R.id.binding_item_binding).setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		alipayNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				alipayNameEdit_length = arg0.length();
				if (alipayEdit_length > 0 && alipayNameEdit_length > 0) {
					view.findViewById(R.id.binding_item_binding_default).setVisibility(View.GONE);
					view.findViewById(R.id.binding_item_binding).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.binding_item_binding_default).setVisibility(View.VISIBLE);
					view.findViewById(R.id.binding_item_binding).setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		wechatEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Example: typing "w" sets the length to 1 and shows the submit button, and
				// clearing the field brings the placeholder back.
				wechatEdit_length = arg0.length();
				if (wechatEdit_length > 0) {
					view.findViewById(R.id.binding_item_binding_default).setVisibility(View.GONE);
					view.findViewById(R.id.binding_item_binding).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.binding_item_binding_default).setVisibility(View.VISIBLE);
					view.findViewById(R.id.binding_item_binding).setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Trimming happens only here, while the watchers counted raw length, so a spaces-only id
		// shows the button but sends an empty string.
		String wechatId = wechatEdit.getText().toString().trim();
		String alipayId = alipayEdit.getText().toString().trim();
		String alipayName = alipayNameEdit.getText().toString().trim();

		// The Alipay values are sent too, in every mode, alongside the normalized type.
		bundle.putInt("type", type);
		bundle.putString("wechat_id", wechatId);
		bundle.putString("alipay_id", alipayId);
		bundle.putString("alipay_name", alipayName);
		// Each click starts a fresh action.
		new SettingsBindAction(bundle).start();
	}
}
