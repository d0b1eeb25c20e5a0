/*
 * Runs the cash-withdrawal screen: it shows the account balance, lets the user step the amount up
 * or down in steps of 100 within the balance, pick a payout account, and confirm with a password.
 * onCreateView calls init before updateUI because updateUI reads the resources, account,
 * preferences and views that init sets up. One onClick handles the screen's own views, the
 * payout-choice dialog rows and the password dialog button, all registered with this fragment as
 * listener. The chosen payout type lives in the "present" preferences under "MODE" (1 for the
 * getWechat_id account, 2 or absent for the getAlipay_id account). The typed amount is kept both
 * as the money text and in money_dow.
 */
package com.ixrivex.locker.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.SettingsCashAction;
import com.ixrivex.locker.action.UserSyncAction;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.fragment.BindingItemFragment;
import com.ixrivex.locker.ui.fragment.IFragmentBack;
import com.ixrivex.locker.util.TypefaceUtil;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PresentFragment extends Fragment implements View.OnClickListener, IFragmentBack {
    /**
     * Last whole amount set by the plus or minus step, shown in the password dialog.
     */
    private int money_dow = 0;
    /**
     * Account read once in init; every balance and payout-id check reads this field, so a null
     * account disables the plus step and the updateUI refresh.
     */
    private UserAccount userAccount;
    private TextView money, mode, mode_name, balance, amount, w_TV, z_TV;
    private Resources res;
    private RelativeLayout select_w, select_z;
    /**
     * dialog is the payout-choice dialog and dialog_present the password dialog; each is replaced
     * by a new instance every time it is opened.
     */
    private Dialog dialog, dialog_present;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor mEditor;

    public static final String BUNDLE_KEY_AMOUNT = "money";
    View view;
    private LinearLayout z_LL, w_LL;
    private Button present_Btn, present_Btn_default, dialog_money_btn, dialog_money_btn_default;
    private ImageView present_money_reduction_selector, present_money_reduction_pressed;
    private EditText dialog_pass;
    private RelativeLayout dialog_no;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params of the root come from the layout file alone.
        view = inflater.inflate(R.layout.present_layout, null);
        EventStatService.onPageStart("PRESENTFRAGMENT");
        init(view);
        updateUI(view);
        // Starts an account sync; any newer account reaches this screen only through
        // updateAccount.
        new UserSyncAction().start();
        return view;
    }

    private void init(View view) {
        res = getActivity().getResources();
        userAccount = UserAccountService.getInstance().getUserAccount();
        money = (TextView) view.findViewById(R.id.present_money);
        view.findViewById(R.id.present_money_reduction).setOnClickListener(this);
        view.findViewById(R.id.present_money_plus).setOnClickListener(this);

        present_money_reduction_selector = (ImageView) view.findViewById(R.id.present_money_reduction_selector);
        present_money_reduction_pressed = (ImageView) view.findViewById(R.id.present_money_reduction_pressed);

        mode = (TextView) view.findViewById(R.id.present_present_mode_TV);
        mode_name = (TextView) view.findViewById(R.id.present_present_mode_user);

        present_Btn_default = (Button) view.findViewById(R.id.present_button_default);

        present_Btn = (Button) view.findViewById(R.id.present_button);
        present_Btn.setOnClickListener(this);
        view.findViewById(R.id.present_present_mode_RL).setOnClickListener(this);

        sharedPreferences = getActivity().getSharedPreferences("present", Context.MODE_PRIVATE);
        mEditor = sharedPreferences.edit();


        //设置字体
        money.setTypeface(TypefaceUtil.getTypeFace(TypefaceUtil.TYPE_ROBOTO_LIGHT));
        // Keeps the active submit button visible only while the amount is at least 100, e.g.
        // "200.00" shows present_Btn and "0.00" shows the default button.
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parses the displayed text, so the text must always be a number such as "300.00".
                if (Double.parseDouble(money.getText().toString()) >= 100) {
                    present_Btn.setVisibility(View.VISIBLE);
                    present_Btn_default.setVisibility(View.GONE);
                } else {
                    present_Btn.setVisibility(View.GONE);
                    present_Btn_default.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        EventStatService.onPageEnd("PRESENTFRAGMENT");
    }

    /** Back leaves SettingsActivity, which opened this screen for /cash. */
    @Override
    public void onKeyBack() {
        getActivity().finish();
    }


    @Override
    public void onClick(View v) {
        // Dispatches clicks from three places: this layout, the rows of the dialog built in
        // showDialog, and the button of the dialog built in showDialog_money.
        switch (v.getId()) {
            case R.id.fragment_cash_wechat:
                selectWechat();
                break;
            case R.id.fragment_cash_alipay:
                selectAlpay();
                break;
            case R.id.present_present_mode_RL:
                // The payout-choice dialog opens only with a network connection; otherwise a top
                // toast is shown instead.
                if (UserService.getInstance().isNetWork(getActivity())) {
                    selectMode();
                } else {
                    SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.Network_is_not_connected));
                }
                break;
            // Minus step: the text is truncated to an int, 100 is removed, and the reduction icons
            // switch between the selector and pressed state to show whether more steps are
            // possible.
            case R.id.present_money_reduction:
                String money_down = money.getText().toString().trim();
                if (!"".equals(money_down) && !money_down.isEmpty()) {
                    int mon = (int) Double.parseDouble(money_down);
                    // Amounts under 100 cannot be reduced; e.g. "300.00" becomes "200.00" with
                    // money_dow 200, while "50.00" only shows the At_least_100 toast.
                    if (mon >= 100) {
                        present_money_reduction_selector.setVisibility(View.VISIBLE);
                        present_money_reduction_pressed.setVisibility(View.GONE);
                        mon -= 100;
                        // Reaching zero shows "0.00" in the prompt color instead of the normal
                        // amount color.
                        if (mon == 0) {
                            money.setText("0.00");
                            money.setTextColor(getResources().getColor(R.color.prompt));
                        } else {
                            money.setText(mon + ".00");
                            money.setTextColor(getResources().getColor(R.color.pipe_black_color));
                            money_dow = mon;
                        }
                        // After any successful reduction the plus icon goes back to its enabled
                        // look, since the amount is now below what was last reachable.
                        if (userAccount!=null){
                            view.findViewById(R.id.present_money_plus_pressed).setVisibility(View.GONE);
                            view.findViewById(R.id.present_money_plus_selector).setVisibility(View.VISIBLE);
                        }
                    } else {
                        present_money_reduction_selector.setVisibility(View.GONE);
                        present_money_reduction_pressed.setVisibility(View.VISIBLE);
                        money.setTextColor(getResources().getColor(R.color.prompt));
                        SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.At_least_100));
                        present_money_reduction_pressed.setFocusable(false);
                    }
                }
                break;

            // Plus step: adds 100 only while the new total stays within the balance; e.g. with
            // balance 356.7, "200.00" becomes "300.00", but a further press (400 > 356.7) shows
            // the maximum toast and the plus icon switches to its pressed look.
            case R.id.present_money_plus:
                String money_up = money.getText().toString().trim();
                if (!"".equals(money_up) && !money_up.isEmpty()) {
                    int mon = (int) Double.parseDouble(money_up);
                    // Without an account there is no balance to compare against, so the plus
                    // button does nothing.
                    if (userAccount != null) {
                        if (mon >= 0) {
                            present_money_reduction_selector.setVisibility(View.VISIBLE);
                            present_money_reduction_pressed.setVisibility(View.GONE);
                        }
                        if ((mon + 100) > userAccount.getBalance()) {
                            SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.maximum_transferred_amount));
                            view.findViewById(R.id.present_money_plus_pressed).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.present_money_plus_selector).setVisibility(View.GONE);
                            present_money_reduction_selector.setVisibility(View.VISIBLE);
                            present_money_reduction_pressed.setVisibility(View.GONE);
                            present_money_reduction_selector.setFocusable(false);
                        } else {
                            view.findViewById(R.id.present_money_plus_pressed).setVisibility(View.GONE);
                            view.findViewById(R.id.present_money_plus_selector).setVisibility(View.VISIBLE);
                            money.setText((mon + 100) + ".00");
                            money.setTextColor(getResources().getColor(R.color.pipe_black_color));
                            money_dow = mon + 100;
                        }

                    }
                }
                break;
            // Submitting needs a payout account already shown in mode_name; the remaining checks
            // happen in selectBtn.
            case R.id.present_button:
                if (mode_name.getText().toString().isEmpty()) {
                    SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.Choose_to_mention_the_present_way));
                } else {
                    selectBtn();
                }
                break;
            case R.id.present_password_btn:
                selectPasswordBtn();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the balance line, the withdrawable amount and the payout account from userAccount and
     * the stored MODE.
     */
    public void updateUI(View view) {
        if (userAccount != null) {
            TextView blanceView = (TextView) view.findViewById(R.id.present_account_balance);
            if (!"".equals(userAccount.getBalance())) {
                blanceView.setText(String.format(res.getString(R.string.userlotterylistadapter_money), userAccount.getBalance()));
            } else {
                blanceView.setText(String.format("%.2f", 0));
            }
            // Withdrawable amount is the balance rounded down to whole hundreds by integer
            // division; e.g. 356.7 gives floor 356, 356 / 100 = 3, times 100 = 300, shown as
            // "300.00元" after "0元" is appended to "300.0".
            Double availableBlance = new Double((int) Math.floor(userAccount.getBalance()) / 100 * 100);
            TextView avaliableView = (TextView) view.findViewById(R.id.present_account_amount);
            avaliableView.setText((availableBlance.floatValue()) + "0元");
            // MODE 2 is also the default when nothing was stored, so the Alipay entry is shown
            // first unless the user picked the other one.
            int state = sharedPreferences.getInt("MODE", 2);
            if (state == 2) {
                // The shown text is the getAlipay_id value, though the check is made on
                // getAlipay_name.
                if (!userAccount.getAlipay_name().isEmpty()) {
                    mode.setText(res.getString(R.string.z));
                    mode_name.setText(userAccount.getAlipay_id());
                }
            } else if (state == 1) {
                if (!userAccount.getWechat_id().isEmpty()) {
                    mode.setText(res.getString(R.string.w));
                    mode_name.setText(userAccount.getWechat_id());
                }
            }
        }
    }

    /**
     * Only replaces the stored account; the screen changes only when updateUI is called
     * afterwards.
     */
    public void updateAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * Builds the payout-choice dialog anchored at the bottom and stretched to full width, wires
     * its two rows to onClick, and marks the row matching the stored MODE.
     */
    private void showDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prentfragment_dialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pipe_background));

        // These fields belong to the dialog just built; selectMode and the select methods use
        // them, so they must run after showDialog.
        z_TV = (TextView) dialog.findViewById(R.id.fragment_cash_alipay_id);
        w_TV = (TextView) dialog.findViewById(R.id.fragment_cash_wechat_id);
        z_LL = (LinearLayout) dialog.findViewById(R.id.fragment_cash_alipay);
        w_LL = (LinearLayout) dialog.findViewById(R.id.fragment_cash_wechat);


        select_z = (RelativeLayout) dialog.findViewById(R.id.present_select_z);
        select_w = (RelativeLayout) dialog.findViewById(R.id.present_select_w);
        z_LL.setOnClickListener(this);
        w_LL.setOnClickListener(this);
        int statu = sharedPreferences.getInt("MODE", 2);
        if (statu == 1) {
            select_z.setVisibility(View.GONE);
            select_w.setVisibility(View.VISIBLE);
        } else {
            select_w.setVisibility(View.GONE);
            select_z.setVisibility(View.VISIBLE);
        }
        if (dialog != null) {
            dialog.show();
        }


    }

    /**
     * Builds the password confirmation dialog, centered and 50 pixels narrower than the screen,
     * showing money_dow as the amount.
     */
    private void showDialog_money() {
        dialog_present = new Dialog(getActivity());
        dialog_present.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_present.setContentView(R.layout.present_password);
        Window dialogWindow = dialog_present.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics metric = new DisplayMetrics();
        // Screen width is read from the SlideMenuActivity window rather than this fragment's
        // activity.
        SlideMenuActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        dialogWindow.setLayout(width - 50, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pipe_background));


        TextView money = (TextView) dialog_present.findViewById(R.id.present_password_money);
        money.setText(String.valueOf(money_dow) + ".00");
        dialog_pass = (EditText) dialog_present.findViewById(R.id.present_password_ET);
        dialog_no = (RelativeLayout) dialog_present.findViewById(R.id.present_password_NO);
        dialog_money_btn = (Button) dialog_present.findViewById(R.id.present_password_btn);
        dialog_money_btn_default = (Button) dialog_present.findViewById(R.id.present_password_btn_default);
        // The confirm button appears only once at least six characters are typed; shorter input
        // shows the default button.
        dialog_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() >= 6) {
                    dialog_money_btn.setVisibility(View.VISIBLE);
                    dialog_money_btn_default.setVisibility(View.GONE);
                } else {
                    dialog_money_btn.setVisibility(View.GONE);
                    dialog_money_btn_default.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Confirming goes through onClick to selectPasswordBtn.
        dialog_money_btn.setOnClickListener(this);
        if (dialog_present != null) {
            dialog_present.show();
        }
        // The soft keyboard is toggled 100 ms later on a Timer thread, after the dialog has been
        // shown.
        final InputMethodManager imm = ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 100);


    }


    /**
     * Stores MODE 1; without a WeChat id it dismisses the dialog and opens BindingItemFragment,
     * otherwise it marks the row, dismisses the dialog and shows that id as the payout account.
     */
    private void selectWechat() {
        Bundle bun = getArguments();
        // Reuses this fragment's arguments when present, so the binding screen receives them with
        // the added keys.
        if (bun == null) bun = new Bundle();
        if (userAccount != null) {
            if (userAccount.getWechat_id().isEmpty()) {
                mEditor.putInt("MODE", 1);
                mEditor.commit();
                destroyDialog();
                // The second putInt on the same key replaces the first, so the binding screen
                // receives type 1.
                bun.putInt("type", 11);
                bun.putInt("type", 1);
                SlideMenuActivity.getInstance().switchFragment(BindingItemFragment.class, bun);
            } else {
                mEditor.putInt("MODE", 1);
                mEditor.commit();
                select_z.setVisibility(View.GONE);
                select_w.setVisibility(View.VISIBLE);
                destroyDialog();
                mode.setText(res.getString(R.string.w));
                mode_name.setText(userAccount.getWechat_id());

            }

        }
    }

    /**
     * Same flow as selectWechat for MODE 2: the binding screen gets type 2 plus a "fragment" key
     * naming this screen.
     */
    private void selectAlpay() {
        Bundle bun = getArguments();
        if (bun == null) bun = new Bundle();
        if (userAccount != null) {
            if (userAccount.getAlipay_id().isEmpty()) {
                mEditor.putInt("MODE", 2);
                mEditor.commit();
                destroyDialog();
                bun.putInt("type", 2);
                bun.putString("fragment", "fragment_present");
                SlideMenuActivity.getInstance().switchFragment(BindingItemFragment.class, bun);
            } else {
                mEditor.putInt("MODE", 2);
                mEditor.commit();
                select_z.setVisibility(View.VISIBLE);
                select_w.setVisibility(View.GONE);
                destroyDialog();
                mode.setText(res.getString(R.string.z));
                mode_name.setText(userAccount.getAlipay_id());
            }
        }
    }

    /**
     * Opens the payout dialog first so its text views and markers exist, then fills in whichever
     * ids the account has; rows without an id keep their layout text.
     */
    private void selectMode() {
        showDialog();
        if (userAccount != null) {
            // The Alipay row shows getAlipay_id but is filled only when getAlipay_name is
            // non-empty.
            if (!userAccount.getAlipay_name().isEmpty()) {
                z_TV.setText(userAccount.getAlipay_id());
            }
            if (!userAccount.getWechat_id().isEmpty()) {
                w_TV.setText(userAccount.getWechat_id());
            }
        }
        if (sharedPreferences.getInt("MODE", 2) == 1) {
            select_w.setVisibility(View.VISIBLE);
            select_z.setVisibility(View.GONE);
        } else {
            select_w.setVisibility(View.GONE);
            select_z.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requires userAccount to be non-null; checks in order that some payout id exists and that the
     * amount is at least 100 before asking for the password.
     */
    private void selectBtn() {
        if (userAccount.getAlipay_id().isEmpty() && userAccount.getWechat_id().isEmpty()) {
            SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.You_haven_not_mentioned_the_way_you_are));
        } else if (Float.valueOf(money.getText().toString()) < 100) {
            SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.At_least_100));
        } else {
            showDialog_money();
        }

    }

    /**
     * Dismisses only the payout-choice dialog; the password dialog is handed to SettingsCashAction
     * instead.
     */
    public void destroyDialog() {
        if (dialog != null)
            dialog.dismiss();

    }

    /**
     * Sends the stored MODE, the displayed amount (e.g. "300.00" as 300.0f), the typed password
     * and the password dialog to SettingsCashAction.
     */
    private void selectPasswordBtn() {
        int mode = sharedPreferences.getInt("MODE", 2);
        String pass = "" + dialog_pass.getText().toString();
        if (pass.isEmpty()) {
            SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.title_cash_confirm));
        }
        new SettingsCashAction(dialog_present, mode, Float.valueOf(money.getText().toString())
                , pass).start();
    }
}
