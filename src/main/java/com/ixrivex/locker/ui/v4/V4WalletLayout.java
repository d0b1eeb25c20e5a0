/*
 * Drives the lock-screen wallet panel: the constructor inflates it, publishes itself in a static
 * field and starts a TodaynumAction to load today's number. Tapping the coin, when logged in and
 * online, spins it. When the spin ends, a V4LotteryAction thread runs against the luck-draw view
 * under a 5 s watchdog, and account views are told to refresh. The other two buttons open
 * SlideMenuActivity on the download page or an invite page.
 */
package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.TodaynumAction;
import com.ixrivex.locker.action.V4LotteryAction;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.SettingsUtil;

import java.util.Timer;
import java.util.TimerTask;

public class V4WalletLayout extends FrameLayout implements View.OnClickListener {

	public final static int HANDLER_CLOSE_V4WALLETLAYOUT = 0;// 关闭V4wallet视图
	public final static int HANDLER_LOTTERY_TODAY = 1;// 查询钱包今日 总积分
	public final static int HANDLER_TIMER_TOAST = 2;// 抽奖超时提示
	public static String LOTTERY_TODY = "100";
	
	V4LotteryAction lotteryAction;//抽奖线程
	Timer lotteryTimer = null;
	/**
	 * Static, like walletLayout, so the static handler can hide it; set by each constructor.
	 */
	static V4LuckDrawLayout v4LuckDrawLayout;
	/**
	 * Static so the static handler can refresh today's number. The last constructed instance wins.
	 */
	static V4WalletLayout walletLayout;
	ImageView walletlayout_click_rotation;//锁屏背景层  钱的图片
	ImageView walletlayout_click_rotation_background;//钱图片 
	FrameLayout walletlayout_click_rotation_load_layout;//钱 旋转 总布局
	View walletlayout_click_rotation_load_layout_bag;//钱 大 背景 
	ImageView walletlayout_click_rotation_big;//钱 小
	Animation rotateAnimation;

	private TextView down_application_click, invite_friends_click;

	// Handler 关闭抽奖层、提示网络超时
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CLOSE_V4WALLETLAYOUT:// V4 隐藏弹窗层
				if (v4LuckDrawLayout != null) {
					v4LuckDrawLayout.setVisibility(View.GONE);
				}
				break;
			case HANDLER_LOTTERY_TODAY:// 查询钱包今日 总积分
				if (walletLayout != null) {
					// Runs a new TodaynumAction for the last constructed layout; nothing happens
					// before any instance exists.
					new TodaynumAction(walletLayout.getContext(), walletLayout).start();
				}
				break;
			case HANDLER_TIMER_TOAST:// 抽奖超时提示
				Toast.makeText(App.getInstance().getApplicationContext(), "网络好慢啊!!",Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public V4WalletLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.walletlayout, this);// 加载布局文件
		walletlayout_click_rotation = (ImageView) this.findViewById(R.id.walletlayout_click_rotation);// 钱图标   点击旋转
		walletlayout_click_rotation_background = (ImageView) this.findViewById(R.id.walletlayout_click_rotation_load);// 钱图标  旋转 背景
		walletlayout_click_rotation_load_layout = (FrameLayout) this.findViewById(R.id.walletlayout_click_rotation_load_layout);//钱旋转动画 布局
		walletlayout_click_rotation.setOnClickListener(this);
		walletlayout_click_rotation_load_layout_bag = findViewById(R.id.walletlayout_click_rotation_load_layout_bag);//大钱袋子
		
		v4LuckDrawLayout = (V4LuckDrawLayout) findViewById(R.id.V4walletlayout_LuckDrawLayout);//抽奖效果
		down_application_click = (TextView) findViewById(R.id.down_application_click);// 下载页面
		down_application_click.setOnClickListener(this);
		invite_friends_click = (TextView) findViewById(R.id.invite_friends_click);// 邀请好友
		invite_friends_click.setOnClickListener(this);
	
		walletLayout = this;
		// Assigned before the action starts so the handler can refresh this instance later.
		new TodaynumAction(context, this).start();
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.walletlayout_click_rotation:// 点击 旋转 钱包
			EventStatService.pushEvent("V4_CLICK_WALLET", null);//点击钱图标统计

			// When the user is not logged in or is offline, a message goes to the clock layout
			// instead of spinning.
			if (UserService.getInstance().isLogined()) {//用户登陆了
				if (DeviceUtil.isNetOk(getContext())) {//网络好
					V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_LOTTERY_START);
					walletlayoutRote();//钱开始旋转
				} else {
					V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_NO_NETWORK);//网络不可用
				}
			} else {
				V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_NEED_LOGIN);//要求登陆
			}
			break;
		case R.id.down_application_click:// 跳转到 下载页面
			EventStatService.pushEvent("V4_TO_DOWNAPP", null);//应用下载统计
			it = new Intent(App.getInstance().getApplicationContext(),SlideMenuActivity.class);
			it.putExtra("statue", SlideMenuActivity.DOWNAPP);
			SettingsUtil.setDownApp(true);
			IntentUtil.startLockActivity(App.getInstance().getApplicationContext(), it);// sliderActivity
																						// 要显示的
			break;
		case R.id.invite_friends_click:// 跳转到 邀请好友界面 使用webview 显示
			EventStatService.pushEvent("V4_TO_INVITEFRIEND", null);//邀请好友统计
			// The invite URL is the server base URL plus a fixed path and query. An existing
			// SlideMenuActivity loads it at once, then the activity is brought up with the
			// promotion flag set.
			String webURL = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/promotiondetail?pid=2&temp=invite";
			if (SlideMenuActivity.getInstance() != null){
				SlideMenuActivity.getInstance().showWebViewDetails(webURL, "");
			}

			it = new Intent(App.getInstance().getApplicationContext(),SlideMenuActivity.class);
			SettingsUtil.setToPromotion(true);
			IntentUtil.startLockActivity(App.getInstance().getApplicationContext(), it);// sliderActivity
																						// 要显示的
			break;
		}
	}

	/**
	 * Interrupts any lottery still running and swaps the coin icon for the spinning layout. It
	 * restarts the rotation with a freshly loaded animation, linear timing and fill-after, so the
	 * last frame stays. The bag's scale animation runs alongside without a listener.
	 */
	public void walletlayoutRote() {//旋转钱动画
		V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_LOTTERY_START);
		if(lotteryAction != null && lotteryAction.isAlive()){
			lotteryAction.interrupt();
			lotteryAction= null;
		}
		walletlayout_click_rotation.setVisibility(View.GONE);//隐藏点击钱图标
		walletlayout_click_rotation_load_layout.setVisibility(View.VISIBLE);//显示钱动画
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
		rotateAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.v4wallet_rptate);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setFillAfter(true);

		/****** 钱袋缩放动画 *****/
		Animation rotateAnimation_scale = AnimationUtils.loadAnimation(getContext(),R.anim.v4wallet_scace);
		walletlayout_click_rotation_load_layout_bag.startAnimation(rotateAnimation_scale);

		walletlayout_click_rotation_background.startAnimation(rotateAnimation);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_LOTTERY_START);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Spin finished: restore the coin, replace any live lottery thread with a new one
				// and start it.
				walletlayout_click_rotation_load_layout.setVisibility(View.GONE);// 钱动画消失，
				walletlayout_click_rotation.setVisibility(View.VISIBLE);//钱图标显示
				if(lotteryAction != null && lotteryAction.isAlive()){
					lotteryAction.interrupt();
				}
				lotteryAction = new V4LotteryAction(v4LuckDrawLayout);
				lotteryAction.start();
				if(lotteryTimer != null){
					lotteryTimer.cancel();
				}
				// 5 秒后抽奖线程仍未结束则中断并提示
				lotteryTimer = new Timer();
				lotteryTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						if(lotteryAction != null && lotteryAction.isAlive()){
							lotteryAction.interrupt();
							handler.sendEmptyMessage(HANDLER_TIMER_TOAST);
						}
					}
				}, 5000);
				// The clock, slide menu and account fragment are told to refresh right after the
				// lottery starts, not after it finishes.
				V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_ACCOUNT_CHANGED);
				SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.HANDLER_SLIDMENU_INFO);
				AccountFragment.handler.sendEmptyMessage(1);
			}
		});
	}
	/**
	 * 跳转到个人中心 
	 */
	public void toAccount(){
		// Unlike the other launches in this class, this one passes the view's context to
		// startLockActivity.
		Intent it = new Intent(App.getInstance().getApplicationContext(),SlideMenuActivity.class);
		SettingsUtil.setToAccount(true);
		IntentUtil.startLockActivity(getContext(), it);// sliderActivity
	}

}
