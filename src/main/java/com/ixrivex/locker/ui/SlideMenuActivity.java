/*
 * Hosts the app's main screen: a drawer menu whose entries swap fragments into one container, plus
 * a web page dialog and a share dialog. onCreate either shows a setup guide first or builds the
 * drawer layout straight away, and then setSlidingMenu and init wire the menu and pick the first
 * fragment. Every screen change goes through switchFragment, which caches one fragment per class
 * and keeps the drawer lock mode in step with the fragment shown. A static instance field and the
 * static handler let other code reach the live activity, and routing flags kept in SettingsUtil
 * are turned into fragment switches whenever the window focus changes. The avatar and city label
 * views are static, so SlideMenuHandler can update them from messages.
 */
package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.PositionAction;
import com.ixrivex.locker.action.UserSlideInfoAction;
import com.ixrivex.locker.action.VersionUpdateBindAction;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.domain.PromotionEntity;
import com.ixrivex.locker.api.domain.UserRecommend;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.widget.CircleImageView;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.CollectionFragment;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.fragment.LoginFragment;
import com.ixrivex.locker.ui.fragment.MoneywrappedFragment;
import com.ixrivex.locker.ui.fragment.PositionSelectionFragment;
import com.ixrivex.locker.ui.fragment.PromotionFragment;
import com.ixrivex.locker.ui.fragment.QrshareFragment;
import com.ixrivex.locker.ui.fragment.RecommendFragment;
import com.ixrivex.locker.ui.fragment.SetMobileFragment;
import com.ixrivex.locker.ui.fragment.SettingsFragment;
import com.ixrivex.locker.ui.fragment.UpdateAccountInfoFragment;
import com.ixrivex.locker.ui.fragment.V4AddressFragment;
import com.ixrivex.locker.ui.fragment.V4AppRecommendFragment;
import com.ixrivex.locker.ui.fragment.V4WallpagerFragment;
import com.ixrivex.locker.ui.fragment.V4XuFeiFragment;
import com.ixrivex.locker.util.DeviceDectet;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.DownLoadUtils;
import com.ixrivex.locker.util.FragmentSwitchUtil;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.Logger;
import com.ixrivex.locker.util.PromotionUtil;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SlideMenuActivity extends FragmentActivity implements
		OnClickListener, FragmentManager.OnBackStackChangedListener {

	private static final String TAG = "SettingsActivity";
	private static int startNum = 0;
	/**
	 * Holds the activity itself, used as the context for dialogs, toasts and the guide-finish
	 * listener.
	 */
	Context context = this;
	private Toast toast;
	/**
	 * Time of the last finish() call that only showed the exit hint; 0 means there has been none
	 * yet.
	 */
	private long lastPressFinishTime = 0;
	/**
	 * Window in milliseconds within which a second finish() really closes the activity.
	 */
	private long spanPressFinishTime = 1500;

	private RelativeLayout mLeft_drawer;
	private DrawerLayout mDrawerLayout;
	private Fragment currentFragment = null;
	private FragmentManager fm;
	/**
	 * One fragment per class, reused by switchFragment unless a fresh instance is asked for; the
	 * map lives only as long as this activity.
	 */
	private Map<Class, Fragment> fragmentMap = new HashMap<Class, Fragment>();
	/**
	 * Set in onCreate and cleared in onDestroy; SlideMenuHandler reaches the live activity through
	 * it and drops messages while it is null.
	 */
	private static SlideMenuActivity instance = null;

	/**
	 * Shared by all instances; messages reach whichever activity is current through getInstance().
	 */
	public static Handler handler = new SlideMenuHandler();

	private RelativeLayout layout_home;

	/**
	 * Static so SlideMenuHandler can change the avatar and the city label; set in init and left
	 * pointing at the views of the last activity that ran init.
	 */
	static CircleImageView layout_menu_icon;
	static TextView layout_menu_country;

	private SlideMenuLayout slideMainLayout;
	private SlideMenuLayout slideMenuLayout;
	private SlidingTitlebar slidingTitlebar;
	private ImageView title_left;
	FeedbackAgent agent;
	private Resources res;

	private TextView layout_menu_recommend_recommend,
			layout_menu_collection_recommend, layout_menu_accountinfo_recommend,
			layout_menu_money;

	public static final String EXTRA_SOURCE = "__source";
	public static final int SOURCE_UNLOCK = 1;
	public static final int SOURCE_CURRENT = 2;
	/**
	 * Login target saved by webCoreInterfaceTlogin and read back in promotionToLogin once the
	 * handler delivers PROMOTIONTOLOCIN.
	 */
	private String url;
	private int intent_type;
	/**
	 * Looked up once per process and reused by switchFragment to hide the keyboard.
	 */
	private static InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.e("test", "guide onCreate");
		res = this.getResources();
		setInstance(this);
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Started on every create; startService on a service that is already running only delivers
		// a new start request.
		Intent intent = new Intent(this, PipeService.class);
		this.startService(intent);

		// Registered before any fragment is shown so that onBackStackChanged sees every later push
		// and pop.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		// When DeviceDectet's device check passes and SettingsUtil's guide flag is still false,
		// the guide is shown and the drawer is built only after it finishes; otherwise the drawer
		// layout is built now.
		if (DeviceDectet.isXiaomi() && !SettingsUtil.getXiaoMiWindow()) {
			onGuideCreate();
		} else {
			slideMainLayout = new SlideMenuLayout(this);
			// setSlidingMenu and init look their views up by id, so they must run after this
			// setContentView.
			setContentView(slideMainLayout);
			// 侧滑部分

			setSlidingMenu();

			// load the module
			init();
			// 视图加载完成后，同步未发送的数据
			agent.sync();
		}
	}

	GuideSettingLayout guideLayout;

	/**
	 * Reuses a guide layout that is already built, shows it, and installs a listener that builds
	 * the drawer layout the same way onCreate's other branch does when the guide completes, then
	 * sets the guide flag so later launches skip it; this path does not call agent.sync().
	 */
	private void onGuideCreate() {
		/**
		 * onGuideCreate guide setting create
		 */

		if (guideLayout == null) {

			guideLayout = new GuideSettingLayout(SlideMenuActivity.this, null);
			guideLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		setContentView(guideLayout);
		if (guideLayout != null) {
			guideLayout
					.setOnFinishedListener(new GuideSettingLayout.OnFinishedListener() {
						@Override
						public void onFinished() {
							slideMainLayout = new SlideMenuLayout(context);
							setContentView(slideMainLayout);
							// 侧滑部分

							setSlidingMenu();

							// load the module
							init();
							SettingsUtil.setXiaoMiWindow(true);
						}
					});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		toSlideMenuActivity();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	private void onGuideStart() {
		/**
		 * onGuideStart guide setting start
		 */
	}

	/**
	 * Wires the drawer entries to onClick, fills the drawer header, chooses the first fragment
	 * from the launch intent and, once per process, starts the version check; it needs the drawer
	 * layout to be the content view already.
	 */
	public void init() {

		// Created here rather than in onCreate, so agent stays null until init runs; the feedback
		// entry in onClick and agent.sync() depend on it.
		agent = new FeedbackAgent(context);
		// 返回

		findViewById(R.id.layout_menu_back).setOnClickListener(this);
		findViewById(R.id.layout_menu_setting_RL).setOnClickListener(this);
		findViewById(R.id.layout_menu_collection_RL).setOnClickListener(this);

		findViewById(R.id.layout_menu_accountinfo_RL).setOnClickListener(this);

		findViewById(R.id.layout_menu_recommend_RL).setOnClickListener(this);
		findViewById(R.id.layout_menu_moneywrapped_RL).setOnClickListener(this);
		findViewById(R.id.textView_mypackage).setOnClickListener(this);
		findViewById(R.id.textView_myaccount).setOnClickListener(this);
		findViewById(R.id.layout_menu_wallpaper_RL).setOnClickListener(this);
		findViewById(R.id.layout_menu_question_RL).setOnClickListener(this);
		findViewById(R.id.layout_menu_qr_icon).setOnClickListener(this);
		layout_menu_icon = (CircleImageView) findViewById(R.id.layout_menu_icon);
		layout_menu_icon.setOnClickListener(this);
		findViewById(R.id.layout_menu_phone_icon).setOnClickListener(this);
		findViewById(R.id.layout_menu_promotion_RL).setOnClickListener(this);
		findViewById(R.id.layout_menu_recommendApp_RL).setOnClickListener(this);
		findViewById(R.id.layout_menu_red_envelope_RL).setOnClickListener(this);
		findViewById(R.id.layout_menu_home).setOnClickListener(this);
		findViewById(R.id.layout_moneywrapped_icon_top)
				.setOnClickListener(this);
		findViewById(R.id.layout_menu_user_icon_top).setOnClickListener(this);
		findViewById(R.id.menu_setting_icon).setOnClickListener(this);
		layout_menu_money = (TextView) findViewById(R.id.layout_menu_money);
		layout_menu_recommend_recommend = (TextView) findViewById(R.id.layout_menu_recommend_recommend);
		layout_menu_collection_recommend = (TextView) findViewById(R.id.layout_menu_collection_recommend);
		layout_menu_accountinfo_recommend = (TextView) findViewById(R.id.layout_menu_accountinfo_recommend);

		layout_menu_country = (TextView) findViewById(R.id.layout_menu_country);
		/*
		 * 侧导航滑 信息现实
		 */

		new UserSlideInfoAction(this, getWindow().getDecorView()).start();

		/*
		 * 设置城市
		 */

		if (SettingsUtil.getSelectPosition()) {
			// 跳转到获取定位页面
			new PositionAction(this, this.getWindow().getDecorView(),
					PositionSelectionFragment.GETLOCATION, "", "slideMenu")
					.start();
		} else {
			// 不发送消息直接获取内部储存信息
			String name = getInstance().getSharedPreferences("position", 0)
					.getString("position", "");
			if (name == null) {
				layout_menu_country.setText("北京市");
			} else {
				layout_menu_country.setText(name);
			}
		}

		// Offline, the counters are filled from values held in Constant; when the network is up
		// they are left untouched here.
		if (!DeviceUtil.isNetOk(this)) {
			layout_menu_money.setText(String.format("%.2f",
					Constant.ACCOUNT_BALANCE));
			layout_menu_recommend_recommend.setText(String
					.valueOf(Constant.ACCOUNT_RECOMMEND));
			layout_menu_collection_recommend.setText(String
					.valueOf(Constant.ACCOUNT_COLLECTION));
			layout_menu_accountinfo_recommend.setText(String
					.valueOf(Constant.MOBILE));
		}

		// The default 2 matches none of TOREGISTER (601), DOWNAPP (600), TO_ACCOUNT (3) or
		// TO_PROMOTION (4), so a launch without the extra lands on HomeFragment; TO_PROMOTION
		// returns at once, showing no fragment and skipping the version check below.
		int statue = this.getIntent().getIntExtra("statue", 2);
		if (statue == TOREGISTER) {
			switchFragment(SetMobileFragment.class, null);
		} else if (statue == DOWNAPP) {
			switchFragment(V4AppRecommendFragment.class, null);
		} else if (statue == TO_ACCOUNT) {
			if (UserService.getInstance().isLogined()) {
				switchFragment(AccountFragment.class, null);
			} else {
				switchFragment(LoginFragment.class, null);
			}
			Toast.makeText(this.context, "init", Toast.LENGTH_SHORT).show();

		} else if (statue == TO_ACCOUNT) {
			if (UserService.getInstance().isLogined()) {
				switchFragment(AccountFragment.class, null);
			} else {
				switchFragment(LoginFragment.class, null);
			}
		} else if (statue == TO_PROMOTION) {
			return;
		} else {
			switchFragment(HomeFragment.class, null);
		}

		/**
		 * 解析版本更新数据
		 */

		if (UPDATE == 0) {
			// UPDATE is static, so the release update check starts at most once per process, not
			// once per activity.
			new VersionUpdateBindAction(AppApi.UPDATE_TYPE_RELEASE, this, false)
					.start();
			UPDATE = 1;
		}
	}

	public static final int HANDLER_BACKGROUND = 1;

	public static final int DESTROY = 3;
	public static final int STARTPAGESTART = 1;
	private static int UPDATE = 0;
	public static int STARTPAGE = 0;

	/**
	 * Turns one persisted routing flag into a fragment switch and clears that flag so it fires
	 * only once. Flags are tested in a fixed priority (register, account, app download, then the
	 * two promotion flags), and only the first set flag is handled per call; the others wait for
	 * the next call.
	 */
	public void toSlideMenuActivity() {
		// Nothing is routed while the guide is shown (no main layout yet); the flags wait.
		if (getInstance() != null && getInstance().slideMainLayout != null) {
			/**
			 * 是否到注册页
			 */
			if (SettingsUtil.getToRegister()) {
				getInstance()
						.switchFragment(SetMobileFragment.class, null);
				SettingsUtil.setToRegister(false);
			} else {
				if (SettingsUtil.getToAccount()) {
					// The account screen needs a session, so without one the login fragment is
					// shown instead.
					if (UserService.getInstance().isLogined()) {
						getInstance().switchFragment(AccountFragment.class,
								null);
					} else {
						getInstance().switchFragment(LoginFragment.class, null);
					}
					SettingsUtil.setToAccount(false);
				} else if (SettingsUtil.getDownApp()) {
					SettingsUtil.setDownApp(false);
					getInstance().switchFragment(V4AppRecommendFragment.class,
							null);
				} else if (SettingsUtil.getToPromotion()) {
					PromotionEntity entity = PromotionUtil.getPromotion();
					// PromotionFragment is switched to first, so the web dialog opened next
					// appears over the list; with no non-empty activity URL, only the list is
					// shown.
					getInstance().switchFragment(PromotionFragment.class, null);
					if (entity != null && entity.getAct_url() != null
							&& !entity.getAct_url().isEmpty()) {
						getInstance().showWebViewDetails(entity.getAct_url(),
								"promotion_list_details");
						EventStatService
								.onPageStart("promotion_list_details");
						type = "promotion_list_details";
					}

					SettingsUtil.setToPromotion(false);
				} else if (SettingsUtil.getToPromotionOne()) {
					PromotionEntity entity = PromotionUtil.getPromotion();
					// Same handling as the branch above, keyed on a separate flag.
					getInstance().switchFragment(PromotionFragment.class, null);
					if (entity != null && entity.getAct_url() != null
							&& !entity.getAct_url().isEmpty()) {
						getInstance().showWebViewDetails(entity.getAct_url(),
								"promotion_list_details");
						EventStatService
								.onPageStart("promotion_list_details");
						type = "promotion_list_details";
					}
					SettingsUtil.setToPromotionOne(false);
				}
			}
		}

	}

	/**
	 * Switches to the address fragment only while its flag is set, then clears the flag so the
	 * switch happens once.
	 */
	public void toAddress() {
		if (SettingsUtil.getToAddress()) {

			getInstance().switchFragment(V4AddressFragment.class, null);

			SettingsUtil.setToAddress(false);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Several ids share a case, so header icons and drawer rows open the same screen; most
		// cases also record a click event before switching.
		switch (arg0.getId()) {
		case R.id.layout_menu_icon:
			EventStatService.pushEvent("V4_SLIDE_CLICK_PHOTO", null);
			if (UserService.getInstance().isLogined()) {
				switchFragment(UpdateAccountInfoFragment.class, null);
			} else {
				// Passing isNew builds a fresh login fragment instead of reusing the cached one,
				// so it gets its arguments from the current fragment.
				switchFragment(LoginFragment.class, null, true);
			}
			break;
		case R.id.layout_menu_back:
			// Opens the drawer rather than switching fragments.
			mDrawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.layout_menu_user_icon_top:
		case R.id.textView_myaccount:
			EventStatService.pushEvent("V4_SLIDE_CLICK_FEEDBACK", null);
			if (UserService.getInstance().isLogined()) {
				switchFragment(AccountFragment.class, null);
			} else {
				switchFragment(LoginFragment.class, null);
			}
			break;
		case R.id.layout_moneywrapped_icon_top:
		case R.id.textView_mypackage:
		case R.id.layout_menu_moneywrapped_RL:
			switchFragment(MoneywrappedFragment.class, null);
			break;
		case R.id.menu_setting_icon:

		case R.id.layout_menu_setting_RL:
			EventStatService.pushEvent("V4_SLIDE_CLICK_SETTING", null);
			UserRecommend userRecommend = (UserRecommend) getInstance()
					.getIntent().getSerializableExtra("UserRecommend");
			switchFragment(SettingsFragment.class, null);

			break;
		case R.id.layout_menu_home:
			EventStatService.pushEvent("ui_HomeFragment", null);
			switchFragment(HomeFragment.class, null);
			break;
		case R.id.layout_menu_promotion_RL:
			EventStatService.pushEvent("V4_SLIDE_CLICK_PROMOTION", null);
			switchFragment(PromotionFragment.class, null);
			break;
		case R.id.layout_menu_wallpaper_RL:
			EventStatService.pushEvent("V4_SLIDE_CLICK_WALLPAGER", null);
			switchFragment(V4WallpagerFragment.class, null);
			break;
		case R.id.layout_menu_recommendApp_RL:
			EventStatService.pushEvent("V4_SLIDE_CLICK_APPRECOMMEND",
					null);
			EventStatService.onPageStart("APP_RECOMMEND");
			switchFragment(V4AppRecommendFragment.class, null);

			break;
		case R.id.layout_menu_collection_RL:
			// The extra is written into this activity's own intent, so any later reader of
			// getIntent() sees it until it is overwritten.
			getInstance().getIntent().putExtra("HISTORY_STATU",
					Constant.HISTORY_HIND);
			switchFragment(CollectionFragment.class, null);
			break;
		case R.id.layout_menu_recommend_RL:
			switchFragment(RecommendFragment.class, null);
			break;
		case R.id.layout_menu_accountinfo_RL:

			if (UserService.getInstance().isLogined()) {
				switchFragment(AccountFragment.class, null);
			} else {
				switchFragment(LoginFragment.class, null);
			}

			break;
		case R.id.layout_menu_red_envelope_RL:
			EventStatService.pushEvent("V4_SLIDE_CLICK_wx_pay", null);
			EventStatService.onPageStart("V4_WXPAY");
			switchFragment(V4XuFeiFragment.class, null);
			break;
		case R.id.layout_menu_question_RL:
			agent.startFeedbackActivity();
			EventStatService.pushEvent("ui_feedback", null);
			break;
		case R.id.layout_menu_phone_icon:
			// ACTION_CALL places the call directly; the resource text is parsed into the call URI
			// as it stands, so it has to carry its own scheme.
			Intent in1 = new Intent(Intent.ACTION_CALL);
			in1.setData(Uri.parse(String.valueOf(getResources().getText(
					R.string.pipe_telephone))));
			startActivity(in1);
			break;
		case R.id.layout_menu_qr_icon:
			UserRecommend userRecommend1 = (UserRecommend) getInstance()
					.getIntent().getSerializableExtra("UserRecommend");
			switchFragment(QrshareFragment.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * setSlidingMenu(set sliding menu)
	 * 
	 */

	public void setSlidingMenu() {

		/**
		 * 侧引导滑
		 */
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);



		// setDrawerListener replaces any earlier listener; every drawer state change (dragging,
		// settling, idle) restarts UserSlideInfoAction, so the header is refreshed around each
		// open and close.
		mDrawerLayout
				.setDrawerListener(new DrawerLayout.DrawerListener() {

					@Override
					public void onDrawerStateChanged(int arg0) {

						new UserSlideInfoAction(SlideMenuActivity
								.getInstance(), SlideMenuActivity
								.getInstance().getWindow().getDecorView())
								.start();

					}

					@Override
					public void onDrawerSlide(View arg0, float arg1) {
					}

					@Override
					public void onDrawerOpened(View arg0) {
					}

					@Override
					public void onDrawerClosed(View arg0) {
					}

				});

		/**
		 * 设置侧滑动宽度
		 */
		mLeft_drawer = (RelativeLayout) findViewById(R.id.left_drawer);

		// The drawer panel is sized to 85% of the screen width; on a screen 1080 pixels wide that
		// is (int)(1080 × 0.85) = 918 pixels, and a layout without left_drawer skips the resize.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		if (mLeft_drawer != null) {
			ViewGroup.LayoutParams params = mLeft_drawer.getLayoutParams();
			params.width = (int) (width * 0.85);
			mLeft_drawer.setLayoutParams(params);
		}

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
	}

	public static SlideMenuActivity getInstance() {
		return instance;
	}

	public static void setInstance(SlideMenuActivity instance) {
		SlideMenuActivity.instance = instance;
	}

	/**
	 * Same as the three-argument form with isNew false, so a cached instance is reused when there
	 * is one.
	 */
	public synchronized void switchFragment(Class fragmentClass, Bundle params) {
		switchFragment(fragmentClass, params, false);
	}

	/**
	 * Both overloads are synchronized on the activity, so concurrent calls cannot interleave the
	 * cache lookup and the currentFragment update; the transaction itself runs later on the main
	 * thread.
	 */
	public synchronized void switchFragment(Class fragmentClass, Bundle params,
			boolean isNew) {

		// The drawer is closed before the switch so the new fragment is not hidden behind it.
		if (mLeft_drawer != null && mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			mDrawerLayout.showContextMenu();
		}

		Fragment fragment;
		try {
			// Hides the soft keyboard of whatever view has focus so it does not stay open over the
			// new screen; any failure here is only logged, and the switch goes on.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				if (this.getCurrentFocus() != null) {
					if (imm != null && imm.isActive()) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// createNew ends up true only when a cached instance is reused; the argument block below
		// runs only when it is false, that is for a newly built instance, so a reused fragment
		// keeps the arguments it already had.
		boolean createNew = false;
		try {
			Object obj = isNew ? null : fragmentMap.get(fragmentClass);
			if (obj == null) {
				// newInstance needs an accessible no-argument constructor; if it throws, the
				// catches below log the error and return without switching.
				obj = fragmentClass.newInstance();
				fragmentMap.put(fragmentClass, (Fragment) obj);
			} else {
				createNew = true;
			}
			if (!(obj instanceof Fragment)) {
				Log.e(TAG, String.format("can not use class cast to Fragment",
						fragmentClass.getName()));
				return;
			} else {
				fragment = (Fragment) obj;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return;
		}
		EventStatService.pushEvent(fragment);
		// A new instance takes its arguments from the fragment being left. With no params it
		// shares the current bundle; with params they are merged into that same bundle object, so
		// the outgoing fragment sees them too. For example, current {TYPE:1} plus params {url:u}
		// gives both {TYPE:1, url:u}.
		if (!createNew) {

			if (currentFragment != null) {
				if (params == null) {
					fragment.setArguments(currentFragment.getArguments());

				} else {
					if (currentFragment.getArguments() != null) {
						Bundle bundle = currentFragment.getArguments();
						bundle.putAll(params);
						fragment.setArguments(bundle);
					} else {
						fragment.setArguments(params);
					}
				}
			} else {
				fragment.setArguments(params);
			}
		}
		// Drawer swiping is unlocked only for fragments FragmentSwitchUtil reports as slide
		// fragments; the others keep the drawer locked closed.
		if (FragmentSwitchUtil.isSlideFragment(fragment)) {
			setSlidingEnabled(true);
		} else {
			setSlidingEnabled(false);
		}
		this.fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace removes whatever is in the container, and addToBackStack lets the back key undo
		// the switch; onBackStackChanged then resynchronises currentFragment.
		transaction.replace(R.id.fragment, fragment);
		if (currentFragment != null) {
			if (!FragmentSwitchUtil.canHistory(currentFragment)) {

			}
		}
		// Set before the commit runs, so currentFragment already names the new fragment while the
		// transaction is still pending.
		currentFragment = fragment;
		transaction.addToBackStack(null);

		if (inputMethodManager != null && this.getCurrentFocus() != null) {
			if (inputMethodManager != null && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// commitAllowingStateLoss lets a switch triggered by a handler message after
		// onSaveInstanceState go through instead of throwing, at the cost that the change may not
		// be restored with the saved state.
		transaction.commitAllowingStateLoss();
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On a back key press the current fragment gets first say through
		// FragmentSwitchUtil.onKeyBack; when that returns true, the down event is not passed to
		// super, so the activity does not act on it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (currentFragment != null) {
					if (FragmentSwitchUtil.onKeyBack(currentFragment)) {
						return false;
					}
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Locks the drawer closed without a null check, so it needs setSlidingMenu to have run.
	 */
	public void slideingNoTouch() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Opens the drawer only when showAuto is true; false leaves it as it is and does not close it.
	 */
	public void showMenu(boolean showAuto) {
		if (showAuto) {
			if (mDrawerLayout != null)
				mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	public boolean isMenuShowing() {
		return mLeft_drawer.isActivated();
	}

	// a second call within spanPressFinishTime really finishes, the first one only shows a hint
	@Override
	public void finish() {
		long currentTime = System.currentTimeMillis();
		// Example: a call at 10,000 ms only shows the hint; another at 11,000 ms is 1,000 ms
		// later, within 1,500, so the activity finishes; had it come at 12,000 ms, it would only
		// reset the time and show the hint again.
		if (lastPressFinishTime == 0
				|| (Math.abs(currentTime - lastPressFinishTime) > spanPressFinishTime)) {
			lastPressFinishTime = currentTime;
			showTopToast(App
					.getInstance()
					.getApplicationContext()
					.getString(
							Integer.valueOf(R.string.Press_an_exit).intValue()));
		} else {
			if (toast != null)
				toast.cancel();
			super.finish();
		}
	}

	/**
	 * Closes the activity at once, without the double-press check in finish().
	 */
	public void exit() {
		super.finish();
	}

	@Override
	public void onBackStackChanged() {

		currentFragment = this.getSupportFragmentManager().findFragmentById(
				R.id.fragment);
		if (slidingTitlebar != null) {
			slidingTitlebar.flushView();
		}
		if (currentFragment != null) {
			if (FragmentSwitchUtil.isSlideFragment(currentFragment)) {
				setSlidingEnabled(true);
			} else {
				setSlidingEnabled(false);
			}
		}

	}

	public void flushUI() {
		new UserSlideInfoAction(this, getWindow().getDecorView()).start();
	}

	/**
	 * The bar set here has flushView called on it at every back stack change.
	 */
	public void setCurrentTitleBar(SlidingTitlebar sldingTitlebar) {
		slidingTitlebar = sldingTitlebar;
	}

	public boolean isSlidingEnabled() {
		return mDrawerLayout.isActivated();
	}

	/**
	 * The null check lets callers use this before setSlidingMenu has run, for example while the
	 * guide is shown.
	 */
	public void setSlidingEnabled(boolean enabled) {
		if (mDrawerLayout != null)
			if (enabled) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			} else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
	}

	/**
	 * Sends text alone when imgPath is null or empty, and text with the file as an image stream
	 * when the path names an existing file; a path that names no file sets no MIME type. The
	 * intent is offered through a chooser titled activityTitle.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * Builds a custom toast whose view is at least as wide as the screen and pins it to the top
	 * edge; it is kept in the field so finish() can cancel it when the second press closes the
	 * activity.
	 */
	public void showTopToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_info,
				null);

		TextView text = (TextView) layout.findViewById(R.id.toast_info_msg);

		if (message != null) {
			text.setText(message);
		}

		// 得到屏幕的宽度，设置toast view的宽度为和屏幕一样
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		layout.setMinimumWidth(width);

		toast = new Toast(context);
		/** 给到Toast位置 **/
		View view = inflater.inflate(R.layout.title, null);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(10000);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the settings screens opened during the guide are forwarded to
		// GuideSettingLayout's static handler, each request code to its own message code; other
		// request codes are ignored.
		switch (requestCode) {
		case REQUEST_CODE_GUIDE_FLOAT:
			GuideSettingLayout.handler.sendEmptyMessage(3);
			break;
		case REQUEST_CODE_GUIDE_AUTOSTART:
			GuideSettingLayout.handler.sendEmptyMessage(4);
			break;
		case REQUEST_CODE_GUIDE_NOTICE:
			GuideSettingLayout.handler.sendEmptyMessage(1);

			break;
		case REQUEST_CODE_GUIDE_CLOSE_SYSLOCKER:
			GuideSettingLayout.handler.sendEmptyMessage(5);
			break;
		}
	}

	/**
	 * Kept distinct so onActivityResult can tell the four guide screens apart.
	 */
	public static final int REQUEST_CODE_GUIDE_FLOAT = 1001;
	public static final int REQUEST_CODE_GUIDE_AUTOSTART = 1002;
	public static final int REQUEST_CODE_GUIDE_NOTICE = 1003;
	public static final int REQUEST_CODE_GUIDE_CLOSE_SYSLOCKER = 1004;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The guide's four flags are static in GuideSettingLayout; they are written into the saved
		// state so they survive the process being recreated.
		outState.putBoolean("noticeEnable", GuideSettingLayout.noticeEnable);
		outState.putBoolean("floatEnable", GuideSettingLayout.floatEnable);
		outState.putBoolean("autostartEnable",
				GuideSettingLayout.autostartEnable);
		outState.putBoolean("syslockerEnable",
				GuideSettingLayout.syslockerEnable);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Each flag falls back to its current static value when its key is missing.
		GuideSettingLayout.noticeEnable = savedInstanceState.getBoolean(
				"noticeEnable", GuideSettingLayout.noticeEnable);
		GuideSettingLayout.floatEnable = savedInstanceState.getBoolean(
				"floatEnable", GuideSettingLayout.floatEnable);
		GuideSettingLayout.autostartEnable = savedInstanceState.getBoolean(
				"autostartEnable", GuideSettingLayout.autostartEnable);
		GuideSettingLayout.syslockerEnable = savedInstanceState.getBoolean(
				"syslockerEnable", GuideSettingLayout.syslockerEnable);
	}

	public static final String BUNDLE_LOTTERY_KEY = "bundle_user_lottery";
	private String type = "";

	/**
	 * Records the page type for analytics and opens the web dialog through AnsyTry, whose
	 * background step only hands the URL back, so the dialog is built on the UI thread in
	 * onPostExecute; the cancel listener later ends the page event under the same type.
	 */
	public void showWebViewDetails(String url, String TYPE) {
		type = TYPE;
		EventStatService.onPageStart(type);
		new AnsyTry().execute(url);
	}

	public void setTitle() {
		/**
		 * 标题底色透明度随 webview 滚动进度变化
		 */

		if (frameLayout_title != null
				&& frameLayout_title.getBackground() != null)
			frameLayout_title.getBackground()
					.setAlpha(WebViewScroll.progress);
	}

	public void showTitle() {
		if (frameLayout_title != null
				&& frameLayout_title.getBackground() != null)
			frameLayout_title.getBackground().setAlpha(255);
	}

	/**
	 * Static so the close button's listener and promotionToLogin can dismiss the most recent web
	 * dialog.
	 */
	static Dialog dialog;
	public WebViewScroll webBrowser;
	private FrameLayout frameLayout_title;

	/**
	 * Builds a new full-screen dialog on each call and loads the URL into its web view; a null or
	 * empty URL falls back to BaseApi.getServerUrl().
	 */
	public void showWebListDetailsDialog(String url) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.app_dialog_layout);

		// set width and height
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.layout_menu_top_background));
		dialogWindow.setWindowAnimations(R.style.AnimationFade);
		webBrowser = (WebViewScroll) dialog
				.findViewById(R.id.app_dialog_webview);

		frameLayout_title = (FrameLayout) dialog
				.findViewById(R.id.frameLayout_title);
		// Alpha 0 starts the title bar fully transparent; SlideMenuHandler's title messages later
		// change it through setTitle and showTitle.
		frameLayout_title.getBackground().setAlpha(0);

		dialog.findViewById(R.id.title_left_IV).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (dialog != null) {
							dialog.dismiss();

						}

					}
				});

        // Only a cancel (back key or touch outside) ends the page event; the close button calls
        // dismiss, which does not fire an OnCancelListener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
            	EventStatService.onPageEnd(type);
            }
       });

		if (url != null && !url.isEmpty()) {
			webBrowser.loadUrl(url);
		} else {
			webBrowser.loadUrl(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl());
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	LockerMessageEntity entity;

	/**
	 * Stores the message in a field and defers showDialog_share through AnsyShareTry, whose
	 * background step does no work, so the sheet opens on the UI thread afterwards; a second call
	 * before then replaces the stored message.
	 */
	public void shareHistoryItem(LockerMessageEntity message) {
		entity = message;
		new AnsyShareTry().execute("test");
	}

	class AnsyShareTry extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... objects) {
			return objects[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showDialog_share(entity);
		}
	}

	public static final int HANDLER_AUT_POSITION = 3001;
	public static final int HANDLER_HAND_POSITION = 3000;
	/**
	 * 滚动设置
	 */
	public static final int TITLE_CHANGE_JIANBIAN = 2001;
	public static final int TITLE_CHANGE_VISIBLE = 2002;
	// slidemenu 的栏目信息
	public static final int HANDLER_SLIDMENU_INFO = 4000;
	// slidmenu 的头像信息

	public static final int HANDLER_SLIDEMENU_ICON = 5000;

	class AnsyTry extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... objects) {
			return objects[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showWebListDetailsDialog(result);
		}
	}

	// handler_downpic
	public static final int HANDLER_DOWNPIC = 6000;

	/**
	 * Parses a JSON string into a V4BackgroundEntity off the UI thread and, when that yields an
	 * entity, hands it to DownLoadUtils on the UI thread.
	 */
	public static class AnsyDownLoad extends
			AsyncTask<String, String, V4BackgroundEntity> {
		@Override
		protected V4BackgroundEntity doInBackground(String... objects) {

			Gson gson = new Gson();
			return gson.fromJson(objects[0], V4BackgroundEntity.class);

		}

		@Override
		protected void onPostExecute(V4BackgroundEntity entity) {
			super.onPostExecute(entity);
			if (entity != null) {
				LogUtil.e(entity.toString());
				DownLoadUtils.v4DownloadBackground(App.getInstance()
						.getApplicationContext(), entity);
			}
		}
	}

	private static WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

	public static final int HANDLER_TOAST = 7;

	Dialog showDialog_share;

	/**
	 * Saves the message as JSON through V4SharedPreferencesUtil, scans the launchable apps for the
	 * two share target packages, then shows a bottom sheet whose three rows pass the message to
	 * BridgeActivity with a share-type extra; any exception while building the sheet is logged and
	 * no sheet is shown.
	 */
	public void showDialog_share(final LockerMessageEntity entity) {

		try {

			V4SharedPreferencesUtil
					.setShareText(new Gson().toJson(entity));

			// 安装过

			PackageManager pm = App.getInstance().getApplicationContext()
					.getPackageManager();
			Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// A package match sets NO_WX or NO_QQ to STATU (0), which is what the click handlers
			// test. Example: before the scan STATU 0 and NO_WX 2 differ, so the row shows the
			// not-installed toast; after a match NO_WX is 0 and the row opens BridgeActivity.
			// Nothing sets them back while this activity lives.
			List<ResolveInfo> listAllApps = pm.queryIntentActivities(mIntent, 0);
			for (ResolveInfo resolveInfo : listAllApps) {
				String pkName = resolveInfo.activityInfo.packageName;
				if (pkName.equals("com.tencent.mm")) {
					// 微信
					NO_WX = STATU;

				}
				if (pkName.equals("com.tencent.mobileqq")) {
					// QQ
					NO_QQ = STATU;
				}
			}

			showDialog_share = new Dialog(this);
			showDialog_share.requestWindowFeature(Window.FEATURE_NO_TITLE);
			showDialog_share.setContentView(R.layout.share_dialog);
			showDialog_share.findViewById(R.id.share_dialog_back)
					.setVisibility(View.GONE);

			// set width and height
			Window dialogWindow = showDialog_share.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			dialogWindow.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			dialogWindow.setWindowAnimations(R.style.AnimationShare);

			showDialog_share.findViewById(R.id.share_wx_RL)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (STATU == NO_WX) {
								Intent w = new Intent(App.getInstance()
										.getApplicationContext(),
										BridgeActivity.class);
								// NEW_TASK is added because the intent is built on the application
								// context; the entity travels as an extra, so putExtra needs
								// LockerMessageEntity to be Serializable or Parcelable.
								w.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								w.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								w.putExtra("statue", BridgeActivity.WX_SHARE);
								w.putExtra("lockerMessage", entity);
								showDialog_share.dismiss();
								startActivity(w);
							} else {
								Toast.makeText(context, "没有安装此程序",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			showDialog_share.findViewById(R.id.share_wx_friends_RL)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (STATU == NO_WX) {
								Intent w_f = new Intent(App.getInstance()
										.getApplicationContext(),
										BridgeActivity.class);

								w_f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								w_f.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								w_f.putExtra("statue", BridgeActivity.WX_F_SHARE);
								w_f.putExtra("lockerMessage", entity);
								showDialog_share.dismiss();
								startActivity(w_f);
							} else {
								Toast.makeText(context, "没有安装此程序",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			showDialog_share.findViewById(R.id.share_qq_RL)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (STATU == NO_QQ) {
								Intent qq = new Intent(App.getInstance()
										.getApplicationContext(),
										BridgeActivity.class);
								qq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								qq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								qq.putExtra("statue", BridgeActivity.QQ_SHARE);
								qq.putExtra("lockerMessage", entity);
								showDialog_share.dismiss();
								startActivity(qq);
							} else {
								Toast.makeText(context, "没有安装此程序",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			if (showDialog_share != null) {
				showDialog_share.show();
			}
		} catch (Exception e) {

			if (e != null) {
				Logger.e("pipeapplayout", e.getMessage());
			}
		}

	}

	/**
	 * STATU is the value a share target's field takes once its package is found; NO_QQ and NO_WX
	 * start out different from it.
	 */
	public int STATU = 0;
	public int NO_QQ = 1;
	public int NO_WX = 2;

	/**
	 * Stores the target and posts PROMOTIONTOLOCIN, so promotionToLogin runs on the handler's
	 * thread rather than on the calling thread.
	 */
	public void webCoreInterfaceTlogin(String url, int intent_type) {
		this.url = url;
		this.intent_type = intent_type;
		LogUtil.e("------------------" + intent_type);
		handler.sendEmptyMessage(PROMOTIONTOLOCIN);
	}

	public static final int PROMOTIONTOLOCIN = 11;
	public static final int INTENT = 12;

	/**
	 * Closes any open web dialog, then shows the account fragment to a logged-in user; otherwise
	 * it builds a fresh login fragment whose arguments carry the stored type and URL, merged by
	 * switchFragment's rule.
	 */
	public void promotionToLogin() {
		if (dialog != null) {
			dialog.dismiss();

		}
		if (UserService.getInstance().isLogined()) {
			getInstance().switchFragment(AccountFragment.class, null);
		} else {

			Bundle b = new Bundle();
			b.putInt("TYPE", intent_type);
			b.putString("url", url);
			LogUtil.e("------------------" + intent_type);
			getInstance().switchFragment(LoginFragment.class, b, true);
		}
	}

	/**
	 * Values for the launch intent's statue extra, read in init.
	 */
	public static final int TOREGISTER = 601;
	public static final int DOWNAPP = 600;
	public static final int TO_PROMOTION = 4;
	public static final int TO_ACCOUNT = 3;

	@Override
	public void onDestroy() {
		// Clearing instance before super makes SlideMenuHandler and other getInstance() callers
		// see no activity once this one is gone.
		instance = null;
		super.onDestroy();
	}

}
