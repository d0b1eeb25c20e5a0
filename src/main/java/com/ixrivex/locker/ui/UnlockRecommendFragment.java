/*
 * Shows a recommended web page in a pull-to-refresh WebView, along with a full-screen splash
 * overlay on first display, a like toggle, sharing, a report dialog and a "next" button.
 * onCreateView binds the views and listeners, and onStart takes the WebView from the pull
 * container, configures it, restores the like buttons and calls startAction. startAction then
 * shows the offline tips, loads the Intent's http(s) URL, or starts UnlockRecommendAction. Much of
 * the state goes through the host activity's Intent extras ("hint", "likedstatus", "token",
 * "HISTORY_STATU"), so top() and the like buttons follow whatever was last written there. The
 * static STARTPAGE and SHOW flags are shared by every instance in the process.
 */
package com.ixrivex.locker.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ReportAction;
import com.ixrivex.locker.action.UnlockRecommendAction;
import com.ixrivex.locker.action.UserSlideInfoAction;
import com.ixrivex.locker.action.ZambiaAction;
import com.ixrivex.locker.adapter.ReportAdapter;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.domain.UserRecommend;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.fragment.RecommendFragment;
import com.ixrivex.locker.ui.pullrefresh.ui.PullToRefreshBase;
import com.ixrivex.locker.ui.pullrefresh.ui.PullToRefreshWebView;
import com.ixrivex.locker.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 解锁界面
 */
@SuppressLint("NewApi")
public class UnlockRecommendFragment extends Fragment implements OnClickListener {

	private static final String TAG = "UnlockRecommendFragment";
	
	public final static String TYPE_NETWORK = "type_network";
	
	private PullToRefreshWebView mPullWebView;
	private WebView mWebView;
	/**
	 * Label format for the last-refresh time, e.g. 7 March 14:05 becomes "03-07 14:05", using the
	 * default locale and time zone.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Animation animation_prompt;
	private RelativeLayout title_prompt;
	private ImageView zam;
	private ImageView zam_n;
	
	private TextView title_center;
	private ImageView title_left;
	private ImageView title_right;
	private ImageView zambia_IV_N_collect;//点赞收藏动画

	private FrameLayout frameLayout;
	/**
	 * Set to 2 when zam is clicked and 1 when zam_n is clicked, then passed to ZambiaAction.
	 */
	private int likedstatus = 1;
	/**
	 * Static, so it is shared across instances; onFling treats the at-bottom case specially only
	 * when this equals 2.
	 */
	private static int SHOW = 1;// 底部弹出提示标记
	/**
	 * Cleared by the next button; while false, a downward or at-bottom fling may show the next
	 * button again.
	 */
	private boolean flag;
	/**
	 * Static: stays 0 until the first worker thread sets it to 1, so the splash overlay and the
	 * full-screen flag appear only for the first instance created in the process.
	 */
	private static int STARTPAGE = 0;// 启动页标志位，0表示启动页面未出现
	private RelativeLayout recomment_webview_loading;// 推荐页加载图片
	private AnimationDrawable animationDrawable;

	/**
	 * Message 1 ends the splash by clearing full screen and hiding the overlay. It is skipped when
	 * the fragment is detached, because getActivity() is then null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (getActivity() == null) {
					break;
				}
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				frameLayout.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	int mIndex = 0;
	private ReportAction reportAction;
	private ReportAdapter reportAdapter;
	private Dialog dialog;
	private EditText editText_report_content;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the layout root's params are not resolved against
		// container.
		view = inflater.inflate(R.layout.activity_unlock_recommend, null);
		EventStatService.onPageStart("UNLOCKRECOMMENDFRAGMENT");
		// Cached so onClick can build toast strings.
		res=getActivity().getResources();
		frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
		share_IV = (ImageView) view.findViewById(R.id.share_IV);
		share_IV.setOnClickListener(this);
		image_report = (ImageView) view.findViewById(R.id.image_report);
		image_report.setOnClickListener(this);
		init(view);
		recomment_webview_loading = (RelativeLayout) view
				.findViewById(R.id.recomment_webview_loading);
		loadingImage = (ImageView) view.findViewById(R.id.recomment_webview_loading_image);
		if (STARTPAGE == 0) {
			frameLayout.setVisibility(View.VISIBLE);
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mPullWebView = (PullToRefreshWebView) view
				.findViewById(R.id.view_container);
		// On first display the worker waits 2000 ms before sending message 1, so the splash stays
		// up for about two seconds. Later displays send it at once. STARTPAGE is written on this
		// worker thread before the send.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (STARTPAGE == 0) {
						Message msg = handler.obtainMessage();
						Thread.sleep(2000);
						msg.what = 1;
						STARTPAGE = 1;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						STARTPAGE = 1;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Pull-down asks for a fresh recommendation, resets the like buttons to the zam state, and
		// writes hint 0 so top() hides the prompt. onPageFinished later ends the refresh
		// indicator.
		mPullWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<WebView> refreshView) {
						mWebView.setBackgroundColor(0);
						mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						new UnlockRecommendAction(mWebView).start();
						mWebView.clearHistory();
						mWebView.setBackgroundColor(0);
						mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						zam.setVisibility(View.VISIBLE);
						zam_n.setVisibility(View.GONE);
						zambia_IV_N_collect.setVisibility(View.GONE);
						zam.setFocusable(true);
						zam_n.setFocusable(false);
						getActivity().getIntent().putExtra("hint", 0);
						top();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<WebView> refreshView) {
						mWebView.setBackgroundColor(0);
						mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				});

		// Needs mPullWebView, which is why it runs after the lookup above.
		setLastUpdateTime();
		// Same reset as pull-down, but it also shows the loading overlay and clears flag. mWebView
		// is only assigned in onStart, so these listeners rely on onStart having run.
		view.findViewById(R.id.next_recommend_TV).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EventStatService.pushEvent("next", null);
				new UnlockRecommendAction(mWebView).start();
				recomment_webview_loading.setVisibility(View.VISIBLE);
				mWebView.clearHistory();
				mWebView.setBackgroundColor(0);
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				zam.setVisibility(View.VISIBLE);
				zam_n.setVisibility(View.GONE);
				zambia_IV_N_collect.setVisibility(View.GONE);
				zam.setFocusable(true);
				zam_n.setFocusable(false);
				top();
				getActivity().getIntent().putExtra("hint", 0);
				flag = false;
			}
		});

		// Retry button on the offline tips layout; the loading overlay is hidden whichever way the
		// check goes.
		View network = view.findViewById(R.id.recommend_network_button);
		network.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceUtil.isNetOk(getActivity())) {
					startAction();
					getActivity().findViewById(R.id.recomment_webview_loading)
							.setVisibility(View.GONE);
				} else {
					SlideMenuActivity.getInstance().showTopToast(
							getActivity().getText(
									R.string.pull_to_refresh_network_error)
									.toString());
					getActivity().findViewById(R.id.recomment_webview_loading)
							.setVisibility(View.GONE);
				}
			}
		});

		View history = view.findViewById(R.id.title_right_history_RL);
		// HISTORY_HIND hides the history entry. onPause writes HISTORY_DISPLAY back, so the hidden
		// state lasts only until the fragment pauses.
		if (getActivity().getIntent().getIntExtra("HISTORY_STATU",
				Constant.HISTORY_DISPLAY) == Constant.HISTORY_HIND) {
			history.setVisibility(View.GONE);
		} else {
			history.setVisibility(View.VISIBLE);
		}
		history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SlideMenuActivity.getInstance().switchFragment(
						RecommendFragment.class, null);
			}
		});

		// Pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5/0.5, so the image spins about its
		// centre. 3600 degrees over 20000 ms is ten turns, one every two seconds.
		loadingAnimation = new RotateAnimation(0.0F,3600.0F, 1, 0.5F, 1, 0.5F);
		loadingAnimation.setDuration(20000L);
		loadingAnimation.setRepeatMode(ValueAnimator.INFINITE);
		// -1, the same value as Animation.INFINITE, so the spin repeats until cleared.
		loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
		loadingImage.startAnimation(loadingAnimation);

		// 检测手势
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

		detector = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					// 滑动的方法
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Content height in pixels is getContentHeight() times the scale. For
						// example, 1000 at scale 2 is 2000, which equals a height of 1200 plus
						// scrollY 800, giving 0 at the bottom. Only an exact 0 counts.
						if ((int) (mWebView.getContentHeight() * mWebView
								.getScale())
								- (mWebView.getHeight() + mWebView.getScrollY()) == 0
								&& SHOW == 2) {
							// 已滑到WebView底部
							if (flag == false) {
								getActivity().findViewById(
										R.id.next_recommend_TV)
										.setVisibility(View.VISIBLE);
							}
						} else if (e1.getRawY() - e2.getRawY() >= 0) {
							Log.e("图标消失--->", "：从下向上滑动");
							getActivity().findViewById(R.id.next_recommend_TV)
									.setVisibility(View.VISIBLE);
						} else if (e2.getRawY() - e1.getRawY() > 0) {
							Log.e("图片显示--->", "从上向下滑动");
							if (flag == false) {
								getActivity().findViewById(
										R.id.next_recommend_TV).setVisibility(
										View.VISIBLE);
							}
						} else {
							return super.onFling(e1, e2, velocityX, velocityY);
						}
						return true;
					}
				});

		return view;
	}

	private View view;
	private Button report_submit_default;
	private Button report_submit;
	private GridView reportView;
	private RotateAnimation loadingAnimation;
	private ImageView loadingImage;
	private int screenHeigh;
	private int screenWidth;
	private GestureDetector detector;
	ImageView image_report;
	private String report_contentStr;
	Resources res;

	// 将触摸事件交给手势检测和WebView
	@SuppressLint("NewApi")
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		mWebView.onTouchEvent(ev);
		return true;
	}

	/**
	 * The parameter shadows the field flag. The loading overlay is hidden in both branches, and
	 * only the next button's enabled state differs. Any exception is swallowed, so a call after
	 * detach (getActivity() null) just stops.
	 */
	private void webviewLoad(boolean flag) {
		mWebView.setBackgroundColor(0);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		try {
			if (flag == true) {
				View v1 = getActivity().findViewById(
						R.id.recomment_webview_loading);
				if (v1 != null) {
					v1.setVisibility(View.GONE);
				}
				View v2 = getActivity().findViewById(R.id.next_recommend_TV);
				if (v2 != null) {
					v2.setEnabled(true);
				}
			} else {
				View v3 = getActivity().findViewById(
						R.id.recomment_webview_loading);
				if (v3 != null) {
					v3.setVisibility(View.GONE);
				}
				View v4 = getActivity().findViewById(R.id.next_recommend_TV);
				if (v4 != null) {
					v4.setEnabled(false);
				}
			}
			mWebView.setBackgroundColor(0);
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-evaluates the "hint" prompt each time the fragment becomes visible.
		top();
		getActivity().getIntent();

		// The only place mWebView is assigned; everything that touches it, including the fling
		// detector, depends on this having run.
		mWebView = mPullWebView.getRefreshableView();
		mWebView.setBackgroundColor(0);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the pull indicator and stamps the label whenever any page completes,
				// including link navigation.
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100. For example, at 30 the next button is disabled, and
				// at 80 it is enabled.
				if (newProgress <= 50) {
					webviewLoad(false);
				} else {
					webviewLoad(true);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		// onTouch returns true, so the WebView's normal handling happens only through the explicit
		// onTouchEvent call in the inner dispatchTouchEvent, which is a plain method called from
		// onTouch.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			// 将触摸事件交给手势检测和WebView
			@SuppressLint("NewApi")
			public boolean dispatchTouchEvent(MotionEvent ev) {
				detector.onTouchEvent(ev);
				mWebView.onTouchEvent(ev);
				return true;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dispatchTouchEvent(event);
				return true;
			}
		});

		// Repeats init's like-state logic so that Intent values written since creation are applied
		// on every start. Values other than 1 or 2 leave the buttons as they are.
		int token = getActivity().getIntent().getIntExtra("likedstatus", 1);
		if (token == 1) {
			zam.setVisibility(View.VISIBLE);
			zam_n.setVisibility(View.GONE);
			zambia_IV_N_collect.setVisibility(View.GONE);
			zam.setFocusable(true);
			zam_n.setFocusable(false);
		} else if (token == 2) {
			zam.setVisibility(View.GONE);
			zam_n.setVisibility(View.VISIBLE);
			zam.setFocusable(false);
			zam_n.setFocusable(true);
		}

		if (getActivity().getIntent().getIntExtra("HISTORY_STATU",
				Constant.HISTORY_DISPLAY) == Constant.HISTORY_HIND) {
			view.findViewById(R.id.title_right_history_RL).setVisibility(
					View.GONE);
		} else {
			view.findViewById(R.id.title_right_history_RL).setVisibility(
					View.VISIBLE);
		}

		// Runs on every start, so returning to the fragment reloads or re-requests the page.
		startAction();
	}

	static class JSInterface {
		public void getClass2() {

		}
	}

	public void startAction() {
		// The URL comes from the host Intent's data; null means fall back to
		// UnlockRecommendAction.
		String url = getActivity().getIntent().getDataString();

		boolean networkStatus = DeviceUtil.isNetOk(getActivity());
		// Offline: only the tips layout is shown, and the web layout, empty view and next button
		// are hidden.
		if (!networkStatus) {
			getActivity().findViewById(R.id.recommend_web_layout).setVisibility(
					View.GONE);
			getActivity().findViewById(R.id.recommend_network_tips)
					.setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.recommend_empty).setVisibility(
					View.GONE);
			getActivity().findViewById(R.id.next_recommend_TV).setVisibility(
					View.GONE);
		} else {
			getActivity().findViewById(R.id.recommend_web_layout).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.recommend_network_tips)
					.setVisibility(View.GONE);
			getActivity().findViewById(R.id.recommend_empty).setVisibility(
					View.GONE);
			getActivity().findViewById(R.id.next_recommend_TV).setVisibility(
					View.VISIBLE);
			if (networkStatus) {
				// Only http or https data is loaded directly; any other or missing scheme falls
				// through to a fresh recommendation.
				if (url != null && !url.isEmpty() && isWebUrl(url)) {
					loadUrl(url);
				} else {
					new UnlockRecommendAction(mWebView).start();
					mWebView.clearHistory();
					mWebView.setBackgroundColor(0);
					mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					new UserSlideInfoAction(SlideMenuActivity.getInstance(),
							SlideMenuActivity.getInstance().getWindow()
									.getDecorView()).start();
				}
			}
			// Started on every online path, whichever way the page was chosen.
			new UserSlideInfoAction(SlideMenuActivity.getInstance(),
					SlideMenuActivity.getInstance().getWindow().getDecorView())
					.start();
		}
	}

	/**
	 * Back finishes the host activity once the view exists and reports the key as handled;
	 * otherwise it returns false so the caller can handle it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPullWebView != null) {
				getActivity().finish();
				isExit = true;
			}
		}
		return isExit;
	}

	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("UNLOCKRECOMMENDFRAGMENT");
		// Restores the default, so a hidden history entry does not carry over to the next display.
		getActivity().getIntent().putExtra("HISTORY_STATU",
				Constant.HISTORY_DISPLAY);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}

	/**
	 * 0 gives an empty label; any other millisecond value goes through mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * The scheme compare ignores case, so "HTTPS" passes. A URL with no scheme makes getScheme
	 * return null, and equalsIgnoreCase(null) is false.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	private void loadUrl(String url) {
		mWebView.loadUrl(url);
		mWebView.setBackgroundColor(0);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Clears the prompt flag so a later top() hides the prompt.
		getActivity().getIntent().putExtra("hint", 0);
	}
	
	public void init(View view) {
		title_left = (ImageView) view.findViewById(R.id.title_left_IV);
		title_center = (TextView) view.findViewById(R.id.title_center_TV);
		title_right = (ImageView) view.findViewById(R.id.title_right_IV);
		title_left.setVisibility(View.VISIBLE);
		title_center.setVisibility(View.VISIBLE);
		title_center.setText(R.string.title_recommend);
		title_right.setVisibility(View.VISIBLE);
		zam = (ImageView) view.findViewById(R.id.zambia_IV);
		zam.setOnClickListener(this);
		zam_n = (ImageView) view.findViewById(R.id.zambia_IV_N);
		zambia_IV_N_collect=(ImageView) view.findViewById(R.id.zambia_IV_N_collect);
		zam_n.setOnClickListener(this);
		// likedstatus 1 (the default when absent) shows zam and hides zam_n and the collect
		// animation. 2 shows zam_n instead, and focus follows the visible button.
		int token = getActivity().getIntent().getIntExtra("likedstatus", 1);
		if (token == 1) {
			zam.setVisibility(View.VISIBLE);
			zam_n.setVisibility(View.GONE);
			zambia_IV_N_collect.setVisibility(View.GONE);
			zam.setFocusable(true);
			zam_n.setFocusable(false);
		} else if (token == 2) {
			zam.setVisibility(View.GONE);
			zam_n.setVisibility(View.VISIBLE);
			zam.setFocusable(false);
			zam_n.setFocusable(true);
		}
		reportAdapter = new ReportAdapter(getActivity());
		// Started once per view creation. showDialog later gives this same reportAdapter to the
		// dialog's grid.
		reportAction = new ReportAction(getActivity(), reportAdapter, "report");
		reportAction.start();
	}

	ImageView share_IV;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.share_IV:
			// The UserRecommend is read from SlideMenuActivity's Intent, not from getActivity();
			// when it is absent, the click does nothing.
			UserRecommend userRecommend = (UserRecommend) SlideMenuActivity
					.getInstance().getIntent()
					.getSerializableExtra("UserRecommend");
			if (userRecommend != null) {
				LockerMessageEntity lockerMessageEntity = new LockerMessageEntity();
				lockerMessageEntity.setShareSource(2);
				lockerMessageEntity.setRecommend_title(userRecommend
						.getRecommend_name());
				lockerMessageEntity.setRecommend_url(userRecommend
						.getRecommend_url());
				lockerMessageEntity.setContent(userRecommend
						.getRecommend_content());
				lockerMessageEntity.setImageUrl(userRecommend
						.getRecommend_img_url());
				new PipeAppLayout(App.getInstance().getApplicationContext())
						.share(lockerMessageEntity);
			}
			break;
		case R.id.exit:
			// animation_prompt and title_prompt are set only by top(), which is also the only
			// place this exit listener is attached.
			animation_prompt.setDuration(0);
			title_prompt.setVisibility(View.GONE);
			break;
		case R.id.zambia_IV:

			String token = getActivity().getIntent().getStringExtra("token");
			likedstatus = 2;
			// A null or empty "token" only shows a retry toast, but focus is still moved to zam_n
			// below.
			if (token == null) {
				SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.play_try_Agin));
			} else {
				if (!token.isEmpty()) {
					new ZambiaAction(getActivity(), token, likedstatus).start();
					// 刷新定制页面数据
					new UserSlideInfoAction(SlideMenuActivity.getInstance(),
							SlideMenuActivity.getInstance().getWindow()
									.getDecorView()).start();
					zam_n.setVisibility(View.VISIBLE);
					zambia_IV_N_collect.setVisibility(View.VISIBLE);
					// The background must be an AnimationDrawable or the cast throws.
					// setOneShot(true) makes the collect animation stop after one pass.
					animationDrawable = (AnimationDrawable) zambia_IV_N_collect.getBackground();
						if(!animationDrawable.isRunning()){
							animationDrawable.start();
						}
					animationDrawable.setOneShot(true);
					zam.setVisibility(View.GONE);
				} else {
					SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.play_try_Agin));
				}
			}
			zam.setFocusable(false);
			zam_n.setFocusable(true);
			break;
		case R.id.zambia_IV_N:
			// Mirror of the zambia_IV case with likedstatus 1. It hides zam_n and the collect
			// image and shows zam again.
			String token1 = getActivity().getIntent().getStringExtra("token");
			likedstatus = 1;
			if (token1 == null) {
				SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.play_try_Agin));
			} else {
				if (!token1.isEmpty()) {
					new ZambiaAction(getActivity(), token1, likedstatus)
							.start();
					// 刷新定制页面数据
					new UserSlideInfoAction(SlideMenuActivity.getInstance(),
							SlideMenuActivity.getInstance().getWindow()
									.getDecorView()).start();
					zam_n.setVisibility(View.GONE);
					zambia_IV_N_collect.setVisibility(View.GONE);
					zam.setVisibility(View.VISIBLE);
				} else {
					SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.play_try_Agin));
				}
			}
			zam.setFocusable(true);
			zam_n.setFocusable(false);
			break;
		case R.id.image_report:
			EventStatService.pushEvent("report", null);
			// Offline returns before any dialog is built.
			if (!DeviceUtil.isNetOk(getActivity())) {
				SlideMenuActivity.getInstance().showTopToast(res.getString(R.string.Please_check_the_network));
				return;
			}
			
			showDialog();
			// totalList is static on ReportAdapter, so clearing it resets the selection for every
			// holder. The buttons below are assigned by showDialog and must come after it.
			if (ReportAdapter.totalList.size() != 0) {
				ReportAdapter.totalList.clear();
			}
			report_submit.setVisibility(View.GONE);
			report_submit_default.setVisibility(View.VISIBLE);
			
			break;
		}
	}

	/**
	 * 提示更多
	 */
	public void top() {
		// hint 1 shows the prompt with the alpha animation, and fillAfter keeps its end state. Any
		// other value hides it. view is null before onCreateView, so nothing happens then.
		int hint = getActivity().getIntent().getIntExtra("hint", 0);

		if (hint == 1) {
			if (view != null) {
				title_prompt = (RelativeLayout) view
						.findViewById(R.id.title_prompt);
				title_prompt.setVisibility(View.VISIBLE);
				animation_prompt = AnimationUtils.loadAnimation(getActivity()
						.getApplicationContext(), R.anim.alpha);
				title_prompt.setAnimation(animation_prompt);
				animation_prompt.setFillBefore(false);
				animation_prompt.setFillAfter(true);
				title_prompt.findViewById(R.id.exit).setOnClickListener(this);
			}
		} else {
			if (view != null) {
				view.findViewById(R.id.title_prompt)
						.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 显示举报dialog
	 */
	private void showDialog() {
		// A new Dialog is built on each report click. It sits at the bottom at full width, and its
		// grid, buttons, edit text and the dialog itself are handed to the shared reportAdapter.
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.report_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pipe_background));
		report_submit_default = (Button) dialog.findViewById(R.id.report_submit_default);
		report_submit = (Button) dialog.findViewById(R.id.report_submit);
		editText_report_content = (EditText) dialog.findViewById(R.id.editText_report_content);
		reportView = (GridView) dialog.findViewById(R.id.gridView_report);
		reportAdapter.setGridView_report(reportView,report_submit_default,report_submit,editText_report_content,dialog, null);
		reportView.setAdapter(reportAdapter);
		if(dialog!=null){
			dialog.show();
		}
	}
}
