/*
 * Shows the form for binding or updating the Alipay withdrawal account, as chosen by the "type"
 * argument: 2 opens the bind form and 22 the update form, and both end with type 2. Text watchers
 * on the inputs swap a placeholder button for the real submit button once the required fields have
 * text. On submit, the trimmed values and the type are written into the argument bundle and passed
 * to SettingsBindAction. Touching the root view hides the soft keyboard.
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
 * 支付宝绑定和修改
 */
@TargetApi(9)
public class BindingItemAlipayFragment extends Fragment implements View.OnClickListener {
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
     * Last lengths reported by the three text watchers. Each watcher updates its own field's
     * length and reads the others, so the Alipay button state depends on both the account and the
     * name.
     */
    private int alipayEdit_length = 0, alipayNameEdit_length = 0, wechatEdit_length = 0;
    /**
     * Bind mode taken from the arguments. Any value other than 2 or 22 leaves the layout's default
     * sections and title as they are, and is passed on unchanged.
     */
    int type = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments bundle itself is kept and later filled in onClick. A missing bundle is
        // replaced by an empty one so reads and writes still work, and type then falls back to 0.
        bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        type = bundle.getInt("type", 0);
        view = inflater.inflate(R.layout.binding_item, null);
        userAccount = UserAccountService.getInstance().getUserAccount();
        // init must run before the switch, because the switch sets text on title_center, which
        // init looks up.
        init();
        switch (type) {
            case 2:
                view.findViewById(R.id.binding_item_alipay_LL).setVisibility(View.VISIBLE);
                view.findViewById(R.id.binding_item_wechat_LL).setVisibility(View.GONE);
                view.findViewById(R.id.binding_annotation_wechat).setVisibility(View.GONE);
                view.findViewById(R.id.binding_item_tag)
                        .setTag(String.valueOf(getActivity().getResources().getText(R.string.title_bind_zfb)));
                title_center.setText(R.string.title_bind_zfb);
                break;
            case 22:
                // Update mode is folded back into 2 so the action sees the same type as a fresh
                // bind, and only the title differs. Example: argument 22 gives type 2 and the
                // title_bind_zfb_update title.
                type = 2;
                view.findViewById(R.id.binding_item_alipay_LL).setVisibility(View.VISIBLE);
                view.findViewById(R.id.binding_item_wechat_LL).setVisibility(View.GONE);
                view.findViewById(R.id.binding_annotation_wechat).setVisibility(View.GONE);
                view.findViewById(R.id.binding_item_tag)
                        .setTag(String.valueOf(getActivity().getResources().getText(R.string.title_bind_zfb)));
                title_center.setText(R.string.title_bind_zfb_update);
                break;
        }

        // 点击任意区域关闭键盘
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // With no focused view there is nothing to hide, so the touch is not consumed.
                // Otherwise the result of the hide request decides whether the touch counts as
                // handled.
                if (getActivity().getCurrentFocus() != null) {
                    return manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    /**
     * Looks up the views into fields and wires the listeners, so view must already be inflated.
     * Only the real bind button gets this fragment as its click listener, so submitting works only
     * while that button is visible.
     */
    public void init() {
        title_center = (TextView) view.findViewById(R.id.title_center_TV);
        alipayEdit = (EditText) view.findViewById(R.id.binding_item_alipay);
        alipayNameEdit = (EditText) view.findViewById(R.id.binding_item_alipay_name);
        wechatEdit = (EditText) view.findViewById(R.id.binding_item_wechat);

        bind = (Button) view.findViewById(R.id.binding_item_binding);
        bind_default = (Button) view.findViewById(R.id.binding_item_binding_default);

        bind.setOnClickListener(this);

        alipayEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // arg0 is the field's whole current text, so this is its full length. Example:
                // account "a" with an empty name gives lengths 1 and 0, so the placeholder button
                // stays.
                alipayEdit_length = arg0.length();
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
                // The WeChat watcher looks only at its own length, so it can switch the buttons
                // regardless of the Alipay fields.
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
        // Values are trimmed here while the watchers count untrimmed length, so a field holding
        // only spaces shows the submit button yet sends an empty string.
        String wechatId = wechatEdit.getText().toString().trim();
        String alipayId = alipayEdit.getText().toString().trim();
        String alipayName = alipayNameEdit.getText().toString().trim();
        // All three values go out in every mode, together with the normalized type, in the same
        // bundle the fragment received as arguments.
        bundle.putInt("type", type);
        bundle.putString("wechat_id", wechatId);
        bundle.putString("alipay_id", alipayId);
        bundle.putString("alipay_name", alipayName);
        // A new action is started on every click, so repeated taps start one action each.
        new SettingsBindAction(bundle).start();
    }
}
