/*
 * Lets the user withdraw account balance in steps of 100. The minus and plus controls move the
 * amount in money by 100. It cannot go below 0 and cannot go above the balance floored to a
 * multiple of 100. A text watcher shows the real withdraw button only while that amount is at
 * least 100. The payout method is an int under "MODE" in the "present" preferences: 1 takes the
 * WeChat branch, and any other value, including the default 2, takes the Alipay branch. updateUI,
 * both dialogs and the final request read it. One onClick serves the fragment and both dialogs,
 * because each registers this as its listener.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.SettingsCashAction;
import com.ixrivex.locker.action.UserSyncAction;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.TypefaceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提现
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PresentFragment extends Fragment implements OnClickListener {
	private TextView money; //金额
	private Resources res;
	private Button present_Btn,present_Btn_default;
	/**
	 * Read from UserAccountService in init and replaceable through updateAccount; the plus limit,
	 * the method labels and the binding checks all read it.
	 */
	private UserAccount userAccount;
	private ImageView present_money_reduction_selector,present_money_reduction_pressed;//减
	private TextView balance,amount;// 账户余额
	private RelativeLayout dialog_no;
	/**
	 * Method selection dialog, rebuilt on every showDialog call; destroyDialog dismisses only the
	 * latest one.
	 */
	private Dialog dialog;
	private TextView mode;
	private TextView mode_name;
	private Button dialog_money_btn,dialog_money_btn_default;
	private EditText dialog_pass;
	private Dialog dialog_present;
	private SharedPreferences sharedPreferences;
	private Editor editor;
	public static final String BUNDLE_KEY_AMOUNT="money";
	private TextView z_TV; //支付宝
	private TextView w_TV; //微信
	private LinearLayout z_LL;
	private LinearLayout w_LL;
	private RelativeLayout select_z; //选中支付宝
	private RelativeLayout select_w; //选中微信
	View view;
	/**
	 * Last amount reached with plus or minus; the password dialog displays it, while
	 * selectPasswordBtn sends the parsed money text instead.
	 */
	private int money_dow=0;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		view = inflater.inflate(R.layout.present_layout, null);
		EventStatService.onPageStart("PRESENTFRAGMENT");
		init(view);
		updateUI(view);
		// The sync starts only after the views are filled from the cached account, so the first
		// screen never waits on it.
		new UserSyncAction().start();
		return view;
	}

	private void init(View view) {
		res = getActivity().getResources();

		userAccount = UserAccountService.getInstance().getUserAccount();

		money = (TextView)view.findViewById(R.id.present_money); //金额
		view.findViewById(R.id.present_money_reduction).setOnClickListener(this); // 减
		view.findViewById(R.id.present_money_plus).setOnClickListener(this); //加

		present_money_reduction_selector =(ImageView)view.findViewById(R.id.present_money_reduction_selector);//减
		present_money_reduction_pressed =(ImageView)view.findViewById(R.id.present_money_reduction_pressed);//减
		mode = (TextView)view.findViewById(R.id.present_present_mode_TV);//方式
		mode_name =  (TextView)view.findViewById(R.id.present_present_mode_user);//名称

		present_Btn_default = (Button)view.findViewById(R.id.present_button_default);
		present_Btn = (Button)view.findViewById(R.id.present_button);//提现
		present_Btn.setOnClickListener(this);
		view.findViewById(R.id.present_present_mode_RL).setOnClickListener(this);
		if (!String.valueOf(userAccount.getBalance()).isEmpty() || userAccount.getBalance() != 0){

			// The withdrawable cap is floor, integer divide by 100, then times 100: 250.75 gives
			// 250, then 2, then 200. A balance under 100, for example 99.9, gives 0, so plus and
			// minus both start greyed.
			if (((int) Math.floor(userAccount.getBalance())/100)*100 <100 ){
				view.findViewById(R.id.present_money_plus_pressed).setVisibility(View.VISIBLE);
				view.findViewById(R.id.present_money_plus_selector).setVisibility(View.GONE);
				present_money_reduction_selector.setVisibility(View.GONE);
				present_money_reduction_pressed.setVisibility(View.VISIBLE);
			}
		}
		// MODE is kept here so the chosen payout method survives leaving for the binding screen
		// and coming back.
		sharedPreferences = getActivity().getSharedPreferences("present", getActivity().MODE_PRIVATE);
		editor = sharedPreferences.edit();
		money.setTypeface(TypefaceUtil.getTypeFace(TypefaceUtil.TYPE_ROBOTO_LIGHT));
		money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Parses the whole text on every change, and Double.parseDouble throws on empty or
				// non-numeric text, so the amount must always hold a number such as "200.00".
				if(Double.parseDouble(money.getText().toString()) >=100 ){
					present_Btn.setVisibility(View.VISIBLE);
					present_Btn_default.setVisibility(View.GONE);
				}
				else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_cash_wechat://微信
			selectWechat();
			break;
		case R.id.fragment_cash_alipay: // 支付宝
			selectAlpay();
			break;
		case R.id.present_present_mode_RL: //方式
			// The method dialog opens only with a network connection; otherwise a top toast is
			// shown and nothing else changes.
			if (UserService.getInstance().isNetWork(getActivity())) {
				selectMode();
			} else {
				SlideMenuActivity.getInstance().showTopToast(
						res.getString(R.string.Network_is_not_connected));
			}
			break;
		// The text is truncated to an int, so "300.00" becomes 300 and then 200. Reaching exactly
		// 0 writes "0.00" in the prompt colour and greys minus. Any start under 100 leaves the
		// text unchanged and shows the at-least-100 toast.
		case R.id.present_money_reduction: { //减
			String money_down = money.getText().toString().trim();
			if(!"".equals(money_down) && !money_down.isEmpty()){
				int mon = (int) Double.parseDouble(money_down);
				if(mon >=100 ){
					present_money_reduction_selector.setVisibility(View.VISIBLE);
					present_money_reduction_pressed.setVisibility(View.GONE);
					int m = mon - 100;
					if(m == 0) { //最小为 0
						money.setText("0.00");
						money.setTextColor(getResources().getColor(R.color.prompt));
						present_money_reduction_selector.setVisibility(View.GONE);
						present_money_reduction_pressed.setVisibility(View.VISIBLE);
					} else {
						money.setText(m+".00");
						money.setTextColor(getResources().getColor(R.color.pipe_black_color));
						money_dow = m;
						present_money_reduction_selector.setVisibility(View.VISIBLE); // 减 显示出来
						present_money_reduction_pressed.setVisibility(View.GONE);
					}
					// Any successful decrease drops below the cap, so plus is re-enabled.
					if(userAccount !=null) {
						view.findViewById(R.id.present_money_plus_pressed).setVisibility(View.GONE);
						view.findViewById(R.id.present_money_plus_selector).setVisibility(View.VISIBLE);
					}
				}
				else {
					present_money_reduction_selector.setVisibility(View.GONE);
					present_money_reduction_pressed.setVisibility(View.VISIBLE);//不够减的时候变灰色
					money.setTextColor(getResources().getColor(R.color.prompt));//最低100
					SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.At_least_100));
					present_money_reduction_pressed.setFocusable(false);
				}
			}
			break;
		}
		case R.id.present_money_plus: { // 加
			String money_up = money.getText().toString().trim();
			if(!"".equals(money_up) && !money_up.isEmpty()){
				// With a balance of 350.5 the cap is 300. From 200, 300 equals the cap, so the
				// text becomes 300.00 and plus greys out. From 300, 400 exceeds the cap, so the
				// toast shows and the text stays.
				int mon = (int) Double.parseDouble(money_up);
				if(userAccount !=null){
					if (mon >=0) {
						present_money_reduction_selector.setVisibility(View.VISIBLE); //减
						present_money_reduction_pressed.setVisibility(View.GONE);
						if (mon + 100 == (int) Math.floor(userAccount.getBalance())/100*100){
							view.findViewById(R.id.present_money_plus_pressed).setVisibility(View.VISIBLE);
							view.findViewById(R.id.present_money_plus_selector).setVisibility(View.GONE);
						}else {
							if (mon+100>(int) Math.floor(userAccount.getBalance())/100*100){
								SlideMenuActivity.getInstance().showTopToast(App.getInstance().getApplicationContext().getString(R.string.maximum_transferred_amount));
								view.findViewById(R.id.present_money_plus_pressed).setVisibility(View.VISIBLE);
								view.findViewById(R.id.present_money_plus_selector).setVisibility(View.GONE);
								if (((int) Math.floor(userAccount.getBalance())/100)*100 <100 ){
									present_money_reduction_selector.setVisibility(View.GONE);
									present_money_reduction_pressed.setVisibility(View.VISIBLE);
								}else {
									present_money_reduction_selector.setVisibility(View.VISIBLE);
									present_money_reduction_pressed.setVisibility(View.GONE);
								}

								present_money_reduction_selector.setFocusable(false);
								// This break leaves the switch case before the setText below, so
								// an over-cap press never changes the amount.
								break;
							}
						}
					}
					// Reached for any step that stays within the cap, including the one that lands
					// exactly on it.
					money.setText(String.valueOf(mon+100)+".00");
					money.setTextColor(getResources().getColor(R.color.pipe_black_color));
					money_dow = mon+100;
				}
			}
			break;
		}
		case R.id.present_button:   //提现按钮
			// An empty method name means no method has been set in updateUI, selectWechat or
			// selectAlpay, so the withdraw flow stops here.
			if(mode_name.getText().toString().isEmpty()){  //方式
				SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.Choose_to_mention_the_present_way));
			}else {
				selectBtn();
			}
			break;
		// This view belongs to the password dialog, which registered this fragment as its click
		// listener in showDialog_money.
		case R.id.present_password_btn: //密码窗口 确定按钮
			selectPasswordBtn();
			break;

		default:
			break;
		}
	}

	public void updateUI(View view){
		if (userAccount != null) {
			// 账户余额
			TextView blanceView = (TextView) view.findViewById(R.id.present_account_balance);
			// The balance is shown through the string resource format, with the account value
			// passed as the argument.
			if (!"".equals(userAccount.getBalance())) {
				blanceView.setText(String.format(res.getString(R.string.userlotterylistadapter_money), userAccount.getBalance()));
			} else {
				blanceView.setText(String.format("%.2f", 0));
			}  //金额显示

			// Same hundred-floor as the plus cap: 1234.56 gives 1200, and floatValue prints
			// "1200.0", so appending "0元" shows "1200.00元".
			Double availableBlance=new Double((int) Math.floor(userAccount.getBalance())/100*100);
			TextView avaliableView = (TextView) view.findViewById(R.id.present_account_amount);
			//取整100的倍数显示：元
			avaliableView.setText(String.valueOf(availableBlance.floatValue())+"0元");
			// Default 2 picks Alipay. That branch tests the Alipay name but displays the Alipay
			// id.
			int state = sharedPreferences.getInt("MODE", 2);
			if (state == 2) {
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
	 * Only swaps the stored account; views change after a later updateUI call or the next click
	 * handler that reads it.
	 */
	public void updateAccount(UserAccount userAccount){
		this.userAccount = userAccount;
	}

	//     dialog for select present mode
	private void showDialog(){
		// A titleless dialog pinned to the bottom at full screen width, listing Alipay and WeChat
		// rows whose clicks reach onClick.
		dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.prentfragment_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pipe_background));
		z_TV = (TextView)dialog.findViewById(R.id.fragment_cash_alipay_id);  //支付宝
		w_TV = (TextView)dialog.findViewById(R.id.fragment_cash_wechat_id);  //微信
		z_LL = (LinearLayout)dialog.findViewById(R.id.fragment_cash_alipay);
		w_LL = (LinearLayout) dialog.findViewById(R.id.fragment_cash_wechat);
		select_z = (RelativeLayout) dialog.findViewById(R.id.present_select_z);
		select_w = (RelativeLayout)dialog.findViewById(R.id.present_select_w);
		z_LL.setOnClickListener(this);
		w_LL.setOnClickListener(this);
		// select state
		int statu = sharedPreferences.getInt("MODE", 2);
		if (statu == 1 ) {
			select_z.setVisibility(View.GONE);
			select_w.setVisibility(View.VISIBLE);
		} else {
			select_w.setVisibility(View.GONE);
			select_z.setVisibility(View.VISIBLE);
		}
		if(dialog != null)
		{
			dialog.show();
		}

	}

//      dialog for input the money
	private void showDialog_money(){
		// Centered dialog whose width is the screen width from SlideMenuActivity minus 50 pixels.
		dialog_present=new Dialog(getActivity());
		dialog_present.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_present.setContentView(R.layout.present_password);
		Window dialogWindow = dialog_present.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics d = new DisplayMetrics();
		SlideMenuActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(d);
		int width = d.widthPixels;
		dialogWindow.setLayout(width-50,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pipe_background));
		TextView money =(TextView)dialog_present.findViewById(R.id.present_password_money); //金额
		money.setText(String.valueOf(String.valueOf(money_dow))+".00");
		dialog_pass = (EditText)dialog_present.findViewById(R.id.present_password_ET);// 密码
		dialog_no = (RelativeLayout)dialog_present.findViewById(R.id.present_password_NO); //取消
		dialog_money_btn = (Button)dialog_present.findViewById(R.id.present_password_btn);//确定
		dialog_money_btn_default = (Button)dialog_present.findViewById(R.id.present_password_btn_default);
		dialog_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Confirm becomes pressable once the password has at least 6 characters; below
				// that the placeholder button, which has no listener, is shown.
				if (s.length() >= 6) {
					dialog_money_btn.setVisibility(View.VISIBLE);
					dialog_money_btn_default.setVisibility(View.GONE);
				}
				else {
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
		dialog_money_btn.setOnClickListener(this);
		if(dialog_present != null)
		{
			dialog_present.show();
		}
		final InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// After 100 ms a Timer thread toggles the soft keyboard, giving the shown dialog time to
		// take focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm.toggleSoftInput(0, 2);
			}
		}, 100);
	}
	//  微信方式
	private void selectWechat() {
		// Reuses the fragment's own arguments when present, so the Bundle given to the binding
		// screen keeps them alongside "type".
		Bundle bun = getArguments();
		if (bun == null) {
			bun = new Bundle();
		}
		if (userAccount != null) {
			if (userAccount.getWechat_id().isEmpty()) {  //未绑定微信
				// MODE is saved before leaving to bind WeChat, so the WeChat choice is already
				// selected on return.
				editor.putInt("MODE", 1);
				editor.commit();
				destroyDialog();
				bun.putInt("type", 11);
				// A second put under the same key replaces the first, so BindingItemFragment
				// receives type 1.
				bun.putInt("type", 1);
				SlideMenuActivity.getInstance().switchFragment(
						BindingItemFragment.class, bun);
			} else {
				editor.putInt("MODE", 1);
				editor.commit();
				select_z.setVisibility(View.GONE);
				select_w.setVisibility(View.VISIBLE);
				destroyDialog();
				mode.setText(res.getString(R.string.w));
				mode_name.setText(userAccount.getWechat_id());
			}
		}
	}

   // 支付宝方式
	private void selectAlpay() {

		Bundle bun = getArguments();
		if (bun == null) {
			bun = new Bundle();
		}
		if (userAccount != null) {
			// An unbound Alipay account goes to binding with type 2 and a "fragment" marker naming
			// this screen.
			if (userAccount.getAlipay_id().isEmpty()) {   //未绑定支付宝
				editor.putInt("MODE", 2);
				editor.commit();
				destroyDialog();
				bun.putInt("type", 2);
				bun.putString("fragment", "fragment_present");
				SlideMenuActivity.getInstance().switchFragment(
						BindingItemFragment.class, bun);
		} else {
			editor.putInt("MODE", 2);
			editor.commit();
				select_z.setVisibility(View.VISIBLE);
			select_w.setVisibility(View.GONE);
			destroyDialog();
		mode.setText(res.getString(R.string.z));
		mode_name.setText(userAccount.getAlipay_id());
		}
	}
	}
	/**
	 * showDialog builds the views and marks the selection. The id rows are then filled: Alipay
	 * only when its name is non-empty, WeChat only when its id is non-empty.
	 */
	private void selectMode() {
		showDialog();
		if(userAccount != null) {
			if(!userAccount.getAlipay_name().isEmpty()) {
				z_TV.setText(userAccount.getAlipay_id());
			}
			if(!userAccount.getWechat_id().isEmpty()) {
				w_TV.setText(userAccount.getWechat_id());
			}
		}
		int statu = sharedPreferences.getInt("MODE", 2);
		if (statu == 1) {
			select_w.setVisibility(View.VISIBLE);
			select_z.setVisibility(View.GONE);
		} else {
			select_w.setVisibility(View.GONE);
			select_z.setVisibility(View.VISIBLE);
		}
	}
	private void selectBtn() {
		// Withdrawal needs at least one bound id and an amount of at least 100 before the password
		// dialog opens.
		if (userAccount.getAlipay_id().isEmpty() && userAccount.getWechat_id().isEmpty()) {   //对方式和ID 进行判断
			SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.You_haven_not_mentioned_the_way_you_are));
		} else {
			if (Float.valueOf(money.getText().toString()) <100){
				SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.At_least_100));
			}else{
				showDialog_money();
			}
		}
	}
	/**
	 * Dismisses only the method selection dialog; the password dialog is passed on to
	 * SettingsCashAction instead.
	 */
	public void destroyDialog(){
		if (dialog != null){
			dialog.dismiss();
		}
	}
	private void selectPasswordBtn(){
		int mode = sharedPreferences.getInt("MODE", 2);
		String pass = dialog_pass.getText().toString()+"";
		if(pass.isEmpty()){
			SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.title_cash_confirm));
		}
		// The amount sent is the current money text parsed as a float, together with the stored
		// MODE and the typed password.
		SettingsCashAction action = new SettingsCashAction(dialog_present,mode, Float.valueOf(money.getText().toString()).floatValue(),pass);
		action.start();
	}
}
