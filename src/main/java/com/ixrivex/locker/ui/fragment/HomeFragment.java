/*
 * Builds the locker app's home screen. It inflates one layout, starts action objects that fill its
 * carousel, wallpaper, game, shop, join and share sections, and sizes thumbnails from the screen
 * width. It also shows or hides setting prompts from stored flags. Scrolling fades the title bar
 * from transparent to opaque and records the opaque state in a static flag, which onStart reads to
 * restore the bar. Placeholder images are decoded on background threads and posted back through an
 * instance handler, which keeps the previous bitmap per view so it can be recycled. A static
 * handler and a static account view let a message toggle the account entry.
 */
package com.ixrivex.locker.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.CarouselFigureAction;
import com.ixrivex.locker.action.HomeRecommendGameAction;
import com.ixrivex.locker.action.HomeShopAction;
import com.ixrivex.locker.action.JionUsAction;
import com.ixrivex.locker.action.ShareLinkAction;
import com.ixrivex.locker.action.WallpaperAction;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.GuideAutoStartLayout;
import com.ixrivex.locker.ui.GuideNoticeLayout;
import com.ixrivex.locker.ui.GuideSysLockerLayout;
import com.ixrivex.locker.ui.HomeAccountEntry;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.widget.NotifyingScrollView;
import com.ixrivex.locker.util.DeviceDectet;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.download.V4BackgroundUtil;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener{
	/**
	 * Default wallpaper group id, used when no background is stored.
	 */
	public static final String CURRENT_GID = "47";
	/**
	 * Static, so the chosen group id outlives each fragment instance. It is passed to
	 * WallpaperAction during init.
	 */
	public static String bg_gid = CURRENT_GID;
	View view,layout;
	int scrollY;
	/**
	 * Read once at class load from the application context, so App.getInstance() must already be
	 * set when this class first loads.
	 */
	public static int ScreenWidth =  App.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels; 
	/**
	 * Three fifths of the screen width; for example, 1080 px gives 648.
	 */
	static int ScrollSize =  (ScreenWidth*3/5);
	/**
	 * Scroll distance over which the title bar fades in. For example, 648 minus 60dp at density 3
	 * (180 px) gives 468.
	 */
	public static  int ScrollHight = ScrollSize - (int)dip2px(App.getInstance().getApplicationContext(), 60f) ;
	/**
	 * True while the title bar is fully opaque. onStart reads it to restore the bar.
	 */
	public static boolean FLAG_TITLE_COLOR=false;
	private FrameLayout frameLayout_titlebar;
	private NotifyingScrollView home_scrollView;
	private ImageView unlock_recommend_buttom_shadow;
	private LinearLayout locker_setting_LL;
	private RelativeLayout ourself_start_RL,setting_notice_RL,setting_close_RL,setting_device_RL;
	/**
	 * Last bitmap decoded for each ImageView, so it can be recycled when replaced. All access in
	 * setImageBitmap synchronizes on this map.
	 */
	private HashMap<ImageView, Bitmap> imageMap=new HashMap<ImageView, Bitmap>();
	/**
	 * Created on the thread that constructs the fragment. It is used to post decoded bitmaps back
	 * to that thread.
	 */
	private Handler hanler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so the container argument is ignored.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.home, null);
		// Must run before agent.sync(), because init is where agent is assigned.
		init(view);
		agent.sync();
		EventStatService.onPageStart("HOMEFRAGMENT");
		return view;
	}
	
	public void init(View view){
		
		//隐藏TITLE右边开关
		view.findViewById(R.id.title_right_switch_RL).setVisibility(View.GONE);
		frameLayout_titlebar = (FrameLayout)view.findViewById(R.id.frameLayout_titlebar);
		// Starts transparent to match the scroll position at the top.
		frameLayout_titlebar.getBackground().setAlpha(0);
		unlock_recommend_buttom_shadow = (ImageView) view.findViewById(R.id.unlock_recommend_buttom_shadow);
		home_scrollView = (NotifyingScrollView) view.findViewById(R.id.home_scrollView);
		home_scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl,int oldt) {
				// Inside the fade range, alpha grows linearly with the scroll offset. For example,
				// t=234 with ScrollHight=468 gives 0.5*255 = 127.
				if(t<=ScrollHight && t>0){
					int progress = (int) ((new Float(t)/new Float(ScrollHight))*255);
					frameLayout_titlebar.getBackground().setAlpha(progress);
					unlock_recommend_buttom_shadow.setVisibility(View.GONE);
				}else if(t<=0){
					frameLayout_titlebar.getBackground().setAlpha(0);
					unlock_recommend_buttom_shadow.setVisibility(View.GONE);
					FLAG_TITLE_COLOR = false;
				}else{
					frameLayout_titlebar.getBackground().setAlpha(255);
					unlock_recommend_buttom_shadow.setVisibility(View.VISIBLE);
					FLAG_TITLE_COLOR = true;
				}
			}
		});

		
		// With no stored background, the default group is used. With a background whose pid is
		// null, bg_gid keeps whatever value it already held.
		if( V4BackgroundUtil.getBackground()== null){
			bg_gid = CURRENT_GID;
		}else{
			if( V4BackgroundUtil.getBackground().getPid()!=null ){
				bg_gid = V4BackgroundUtil.getBackground().getPid();
			}
		}
		//轮播图片
		new CarouselFigureAction(getActivity(), view).start();
		//壁纸
		new WallpaperAction(getActivity(), view, bg_gid).start();
		//推荐游戏
		new HomeRecommendGameAction(getActivity(), view).start();
		//PIPE优选
		new HomeShopAction(getActivity(), view).start();
		//加入我们
		new JionUsAction(getActivity(), view).start();
		
		// Shadows the static ScreenWidth with the same value.
		int ScreenWidth = App.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		//设置顶部UI
		ImageView imageView_current_wallpaper = (ImageView) view.findViewById(R.id.imageView_current_wallpaper);
		setImageBitmap(imageView_current_wallpaper, R.drawable.recommendapp);
		ImageView recommend_wallpaper1 = (ImageView) view.findViewById(R.id.recommend_wallpaper1);
		setImageBitmap(recommend_wallpaper1, R.drawable.recommendapp);
		ImageView recommend_wallpaper2 = (ImageView) view.findViewById(R.id.recommend_wallpaper2);
		setImageBitmap(recommend_wallpaper2, R.drawable.recommendapp);
		ImageView recommend_wallpaper3 = (ImageView) view.findViewById(R.id.recommend_wallpaper3);
		setImageBitmap(recommend_wallpaper3, R.drawable.recommendapp);
		ImageView recommend_wallpaper4 = (ImageView) view.findViewById(R.id.recommend_wallpaper4);
		setImageBitmap(recommend_wallpaper4, R.drawable.recommendapp);
		// For example, 1080 px at density 3 gives 540 - 96 = 444 for the large square. The small
		// ones get (444 - 24)/2 = 210, so two of them plus an 8dp gap span the large one's side.
		int currentSize = (ScreenWidth/2 - dip2px(App.getInstance().getApplicationContext(), 32f));
		int recommendSize = ((currentSize - dip2px(App.getInstance().getApplicationContext(), 8f)) /2);
		imageView_current_wallpaper.getLayoutParams().height=currentSize;
		imageView_current_wallpaper.getLayoutParams().width=currentSize;
		recommend_wallpaper1.getLayoutParams().height=recommendSize;
		recommend_wallpaper1.getLayoutParams().width=recommendSize;
		recommend_wallpaper2.getLayoutParams().height=recommendSize;
		recommend_wallpaper2.getLayoutParams().width=recommendSize;
		recommend_wallpaper3.getLayoutParams().height=recommendSize;
		recommend_wallpaper3.getLayoutParams().width=recommendSize;
		recommend_wallpaper4.getLayoutParams().height=recommendSize;
		recommend_wallpaper4.getLayoutParams().width=recommendSize;

		
		ImageView pipe_screen_app_image1 = (ImageView) view.findViewById(R.id.pipe_screen_app_image1);
		setImageBitmap(pipe_screen_app_image1, R.drawable.recommendapp);
		ImageView pipe_screen_app_image2 = (ImageView) view.findViewById(R.id.pipe_screen_app_image2);
		setImageBitmap(pipe_screen_app_image2, R.drawable.recommendapp);
		ImageView pipe_screen_app_image3 = (ImageView) view.findViewById(R.id.pipe_screen_app_image3);
		setImageBitmap(pipe_screen_app_image3, R.drawable.recommendapp);
		ImageView pipe_screen_app_image4 = (ImageView) view.findViewById(R.id.pipe_screen_app_image4);
		setImageBitmap(pipe_screen_app_image4, R.drawable.recommendapp);
		
		// Three shop items share the width left after 64dp of margins; for example, (1080 - 192)/3
		// = 296.
		int shopSize = ((ScreenWidth - dip2px(App.getInstance().getApplicationContext(), 64f)) /3);
		ImageView pipe_homeshop_image1 = (ImageView) view.findViewById(R.id.pipe_homeshop_image1);
		setImageBitmap(pipe_homeshop_image1, R.drawable.recommendapp);
		ImageView pipe_homeshop_image2 = (ImageView) view.findViewById(R.id.pipe_homeshop_image2);
		setImageBitmap(pipe_homeshop_image2, R.drawable.recommendapp);
		ImageView pipe_homeshop_image3 = (ImageView) view.findViewById(R.id.pipe_homeshop_image3);
		setImageBitmap(pipe_homeshop_image3, R.drawable.recommendapp);

		TextView text_homeshop_app1 = (TextView) view.findViewById(R.id.text_homeshop_app1);
		TextView text_homeshop_app2 = (TextView) view.findViewById(R.id.text_homeshop_app2);
		TextView text_homeshop_app3 = (TextView) view.findViewById(R.id.text_homeshop_app3);
		pipe_homeshop_image1.getLayoutParams().height=shopSize;
		pipe_homeshop_image1.getLayoutParams().width=shopSize;
		pipe_homeshop_image2.getLayoutParams().height=shopSize;
		pipe_homeshop_image2.getLayoutParams().width=shopSize;
		pipe_homeshop_image3.getLayoutParams().height=shopSize;
		pipe_homeshop_image3.getLayoutParams().width=shopSize;
		// Labels are made as wide as their images so each text sits under its icon.
		text_homeshop_app1.getLayoutParams().width=shopSize;
		text_homeshop_app2.getLayoutParams().width=shopSize;
		text_homeshop_app3.getLayoutParams().width=shopSize;
		
		
		ImageView layout_menu_icon1 = (ImageView) view.findViewById(R.id.layout_menu_icon1);
		setImageBitmap(layout_menu_icon1, R.drawable.user_icon_default);
		ImageView layout_menu_icon2 = (ImageView) view.findViewById(R.id.layout_menu_icon2);
		setImageBitmap(layout_menu_icon2, R.drawable.user_icon_default);
		ImageView layout_menu_icon3 = (ImageView) view.findViewById(R.id.layout_menu_icon3);
		setImageBitmap(layout_menu_icon3, R.drawable.user_icon_default);
		ImageView layout_menu_icon4 = (ImageView) view.findViewById(R.id.layout_menu_icon4);
		setImageBitmap(layout_menu_icon4, R.drawable.user_icon_default);
		

		ourself_start_RL = (RelativeLayout)view.findViewById(R.id.ourself_start_RL);
		locker_setting_LL = (LinearLayout) view.findViewById(R.id.locker_setting_LL);
		// The autostart row becomes visible and clickable only on Xiaomi with the flag set. On
		// other devices with the flag set, the row keeps the layout's own visibility and gets no
		// listener.
		if(DeviceDectet.isXiaomi() && SettingsUtil.getOurselfStart()){
			ourself_start_RL.setVisibility(View.VISIBLE);
			ourself_start_RL.setOnClickListener(this);
		}
		// Whenever the flag is cleared, the row is hidden, whatever the device.
		if(!SettingsUtil.getOurselfStart()){
			ourself_start_RL.setVisibility(View.GONE);
		} 

		//隐私权限管理
		setting_notice_RL = (RelativeLayout)view.findViewById(R.id.setting_notice_RL);
		setting_notice_RL.setOnClickListener(this);
		setting_close_RL = (RelativeLayout)view.findViewById(R.id.setting_close_RL);
		setting_close_RL.setOnClickListener(this);
		if(!SettingsUtil.getOpenSystemNotice()){
			setting_notice_RL.setVisibility(View.GONE);
		}else{
			setting_notice_RL.setVisibility(View.VISIBLE);
		}
		
		if(!SettingsUtil.getCloseSystemLocker()){
			setting_close_RL.setVisibility(View.GONE);
		}else{
			setting_close_RL.setVisibility(View.VISIBLE);
		}
		
		
		//应用管理器
		setting_device_RL = (RelativeLayout)view.findViewById(R.id.setting_device_RL);
		setting_device_RL.setOnClickListener(this);
		if(!SettingsUtil.getOpenDeviceManager()){
			setting_device_RL.setVisibility(View.GONE);
		}else{
			setting_device_RL.setVisibility(View.VISIBLE);
		}
		
		view.findViewById(R.id.linearLayout_wallpaper).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_recommendapp).setOnClickListener(this);
		home_account = (HomeAccountEntry)view.findViewById(R.id.home_account);
		// Sent as a message so isShow runs later on the handler's looper, after home_account has
		// been assigned above.
		handler.sendEmptyMessage(HANDLER_HOME_ACCOUNT_ISSHOW);
		// Assigned here; onCreateView calls sync() on it right after init returns.
		agent = new FeedbackAgent(getActivity());
		view.findViewById(R.id.home_about_feedback_LL).setOnClickListener(this);
		view.findViewById(R.id.linearLayout_homeshop).setOnClickListener(this);
		//分享一下
		new ShareLinkAction(getActivity(), view).start();
		// view is always non-null here, since it was already dereferenced above.
		if(view != null){
			view.findViewById(R.id.home_share_RL).setOnClickListener(this);
		}

		//如果3个都没有显示 则隐藏设置栏
		if(!SettingsUtil.getOpenSystemNotice() && !SettingsUtil.getCloseSystemLocker()){
			if(DeviceDectet.isXiaomi()){
				if(!SettingsUtil.getOurselfStart()){
					locker_setting_LL.setVisibility(View.GONE);
				}
			}else{
				locker_setting_LL.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Decodes resId on a new thread while holding the map lock, records the bitmap for the view
	 * and posts a task that displays it. Only after the new bitmap is shown does that task recycle
	 * the view's previous bitmap, on yet another thread under the same lock, so the view is never
	 * left drawing a recycled bitmap. A null view is ignored.
	 */
	private void setImageBitmap(final ImageView imageView,final int resId){
		if(imageView!=null){
			new Thread(){
			public void run() {
				synchronized(imageMap){
					final Bitmap hashImage = imageMap.get(imageView);
					// Decoding inside the lock means concurrent calls run one after another.
					final Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance().getApplicationContext().getResources(),resId);
					imageMap.put(imageView,bitmap );
					hanler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
							if(hashImage!=null){
								if(!hashImage.isRecycled()){
									new Thread(){
										public void run() {
											synchronized(imageMap){
												hashImage.recycle();
											}
										};
									}.start();
								}
							}
						}
					});
				}
			};
		}.start();
		}
}
	
	/**
	 * Runs when the fragment is garbage-collected. For each mapped view it detaches and recycles
	 * the bitmap that view currently shows. Any exception for an entry is swallowed so the other
	 * entries are still processed. The map is then cleared and dropped.
	 */
	@Override
	public void finalize() throws Throwable{
		for(Map.Entry<ImageView, Bitmap> key:imageMap.entrySet()){
			if(key != null){
				try{
				ImageView image = key.getKey();
				Drawable drawable= image.getDrawable();
				if(drawable!=null){
					if(drawable instanceof BitmapDrawable){
						BitmapDrawable bd=(BitmapDrawable)drawable;
						synchronized (image) {
							drawable.setCallback(null);
							image.setImageBitmap(null);
							if(bd.getBitmap()!=null){	
								synchronized(bd.getBitmap()){	
									if(!bd.getBitmap().isRecycled()){
										bd.getBitmap().recycle();
									}
								}
							}
						}
					}
				}
				}catch(Exception e){}
			}
		}
		imageMap.clear();
		imageMap=null; 
		super.finalize();	
	}
	
	/**
	 * Set in init and used by the feedback click.
	 */
	private FeedbackAgent agent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ourself_start_RL:
			IntentUtil.startAutoStartActivity(getActivity(), SlideMenuActivity.REQUEST_CODE_GUIDE_AUTOSTART);
			layout = new GuideAutoStartLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			// Only the notice and close rows are checked here; the device manager row does not
			// affect the block.
			if(setting_notice_RL.getVisibility()==View.GONE && setting_close_RL.getVisibility()==View.GONE){
				locker_setting_LL.setVisibility(View.GONE);
			}
			
			ourself_start_RL.setVisibility(View.GONE);
			SettingsUtil.setOurselfStart(false);
			break;
		case R.id.setting_notice_RL:
			IntentUtil.startNotificationAccessActivity(getActivity());
			layout = new GuideNoticeLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			if(DeviceDectet.isXiaomi()){
			// On Xiaomi the autostart row also counts toward keeping the block visible.
			if(ourself_start_RL.getVisibility()==View.GONE && setting_close_RL.getVisibility()==View.GONE && locker_setting_LL!=null){
				locker_setting_LL.setVisibility(View.GONE);
			}
			}else{
				if(setting_close_RL.getVisibility()==View.GONE){
					locker_setting_LL.setVisibility(View.GONE);
				}
			}
			setting_notice_RL.setVisibility(View.GONE);
			SettingsUtil.setOpenSystemNotice(false);
			// The flag change is also signalled to SettingsFragment through its static handler.
			SettingsFragment.handler.sendEmptyMessage(SettingsFragment.HANDLER_SETTING_NOTICE);
			break;
		case R.id.setting_device_RL:
			IntentUtil.startDeviceManagerActivity(getActivity());
			// The device manager row is hidden on its own, without checking whether the settings
			// block should collapse.
			setting_device_RL.setVisibility(View.GONE);
			SettingsUtil.setOpenDeviceManager(false);
			break;
		case R.id.setting_close_RL:
			IntentUtil.startSysChooseLockerActivity(getActivity(), SlideMenuActivity.REQUEST_CODE_GUIDE_CLOSE_SYSLOCKER);
			layout = new GuideSysLockerLayout(getActivity());
			layout.setVisibility(View.VISIBLE);
			if(DeviceDectet.isXiaomi()){
			if(ourself_start_RL.getVisibility()==View.GONE && setting_notice_RL.getVisibility()==View.GONE){
				locker_setting_LL.setVisibility(View.GONE);
			}
			}else{
				if(setting_notice_RL.getVisibility()==View.GONE){
					locker_setting_LL.setVisibility(View.GONE);
				}
			}
			setting_close_RL.setVisibility(View.GONE);
			SettingsUtil.setCloseSystemLocker(false);
			// Same signalling as the notice row, with the system-locker message code.
			SettingsFragment.handler.sendEmptyMessage(SettingsFragment.HANDLER_SETTING_SYSTEM_TEXTVIEW);
			break;
		case R.id.linearLayout_wallpaper:
			// 切换到壁纸
			EventStatService.pushEvent("V4_HOME_TO_WALLPAGER", null);
			SlideMenuActivity.getInstance().switchFragment(V4WallpagerFragment.class,null);
			break;	
		case R.id.linearLayout_recommendapp:
			EventStatService.pushEvent("V4_HOME_TO_APPRECOMMEND", null);
			// Also starts page timing for the recommend page, alongside the click event.
			EventStatService.onPageStart("APP_RECOMMEND");
			// 切换到应用推荐
			SlideMenuActivity.getInstance().switchFragment(V4AppRecommendFragment.class,null);
			break;
		case R.id.linearLayout_homeshop:
			//切换到PIPE优选
			EventStatService.pushEvent("V4_HOME_TO_SHOP", null);
			SlideMenuActivity.getInstance().switchFragment(V4XuFeiFragment.class, null);
			break;
		case R.id.home_about_feedback_LL:
			//切换到问题反馈
			EventStatService.pushEvent("V4_HOME_TO_FEEDBACK", null);
			agent.startFeedbackActivity();
			break;
		case R.id.home_share_RL:
			EventStatService.pushEvent("V4_HOME_TO_SHARE", null);
			SlideMenuActivity.getInstance().switchFragment(QrshareFragment.class, null);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. For
	 * example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * Shows the account entry only for a logged-in user. It does nothing before any init has
	 * assigned home_account.
	 */
	public static void isShow(){
		if(home_account!=null){
			if(UserService.getInstance().isLogined()){
				home_account.setVisibility(View.VISIBLE);
			}else{
				home_account.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Message code that makes the static handler call isShow.
	 */
	public static final int HANDLER_HOME_ACCOUNT_ISSHOW = 100;
	/**
	 * Static and bound to the looper of the thread that first loads this class. Messages sent here
	 * reach the most recently assigned home_account.
	 */
	public static Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_HOME_ACCOUNT_ISSHOW:
				HomeFragment.isShow();
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * Static, so the static isShow can reach the account entry of the latest inflated view.
	 */
	private static HomeAccountEntry home_account;
	
	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("HOMEFRAGMENT");
		LogUtil.e("onpause");
		// Passes the arguments bundle as the output for onSaveInstanceState.
		onSaveInstanceState(getArguments());//save Instance
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e("onStart");
		// Re-applies the opaque state recorded by the scroll listener. The transparent state is
		// not reset here.
		if(FLAG_TITLE_COLOR){
			//恢复不透明的标题栏
			frameLayout_titlebar.getBackground().setAlpha(255);
			unlock_recommend_buttom_shadow.setVisibility(View.VISIBLE);
		}
	}
	
}
