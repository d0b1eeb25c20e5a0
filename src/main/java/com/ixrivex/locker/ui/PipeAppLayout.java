/*
 * Lock-screen panel view. After the screen is opened it loads a web page into an embedded browser
 * behind a spinning loading indicator, and it shows a grid of quick-launch shortcuts, a
 * swipe-to-dismiss notification list, and entry points to recommendation, coupon and share pages.
 * The two-argument constructor registers the instance in a static field. The static handler
 * forwards messages (unlock, shortcut list changes, notification refresh and visibility, drag
 * start and end) to that instance, and drops them when none exists. Dragging a shortcut onto the
 * edit or remove target either opens the setting layout or removes the shortcut through
 * AppStoreService and pulls a fresh list. Touch input is swallowed until onScreenOpened sets
 * screenOpened; onScreenClosed clears it again.
 */
package com.ixrivex.locker.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dongdxy.android.ui.dragreordergridview.DragReorderGridView;
import com.dongdxy.android.ui.dragreordergridview.DragReorderListAdapter;
import com.dongdxy.android.ui.dragreordergridview.DragReorderListener;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ScreenAppPullAction;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.service.AppStoreService;
import com.ixrivex.locker.api.service.NotificationItem;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.util.DefaultUtil;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.Logger;
import com.ixrivex.locker.util.NotificationUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own click targets, to the loading animator, to the embedded browser's load
 * callbacks, to platform drag events on the edit and remove targets, and to grid swap callbacks
 * from ScreenAppView.
 */
public class PipeAppLayout extends RelativeLayout implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener, WebBrowser.OnBrowserListener, View.OnDragListener, ScreenAppView.OnDragSwapListener {
	/**
	 * Message codes for the static handler. Each case checks that an instance exists before
	 * acting.
	 */
	public static final int HANDLER_UNLOCK = 1;
	public static final int HANDLER_APP_CHANGE = 2;
	private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
	public static final int HANDLER_APP_EDIT = 3;
	public static final int HANDLER_APP_NOTIFICATION = 4;
	public static final int HANDLER_NOTIFICATION_VISIBILITY = 5;
	public static final int HANDLER_QUICK_APP_DRAG_START = 6;
	public static final int HANDLER_QUICK_APP_DRAG_END = 7;
	public static final int HANDLER_QUICK_APP_ADD = 8;
	public static final int HANDLER_QUICK_APP_CHANGE = 9;

	/**
	 * Set by the two-argument constructor and by getInstance; the most recently constructed layout
	 * receives all handler messages.
	 */
	private static PipeAppLayout instance = null;

	public interface OnBackgroundChangeListener {
		public void onBackgroundChange(Drawable drawable);
	}

	private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";
	private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
	private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
	/**
	 * Sent to the details layout's handler to make it visible when the recommendation page opens.
	 */
	static final int WEBVIEWVISIBLE = 1;

	static {
		// On API 19 and above, the emulator-style main-keys property is read through reflection;
		// any failure leaves the override null. hasNavBar treats "1" as no navigation bar and "0"
		// as forcing one. Below API 19 the field stays null, so only the platform resource
		// decides.
		if (Build.VERSION.SDK_INT >= 19) {
			String navBarOverride = null;
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				navBarOverride = null;
			}

			sNavBarOverride = navBarOverride;
		}
	}

	private View rootView;
	private Context context;
	private Resources res;
	private RelativeLayout appQuickListMaskLayout;
	private RelativeLayout backgroundImageMaskLayout;
	private LinearLayout unlockWebviewWrapper;
	private LinearLayout notificationLayout;
	private View unlockToAppTextView;
	private View unlockToAppPipeTextView;
	private View unlockToDesktopTextView;
	private View couponLayout;
	private View maskLayout;
	private View quickAppActionsView;
	private DragReorderGridView quickAppGridView;
	private SelectionListView appNotificationListView;
	private ImageView appRemoveImageView;
	private ImageView appEditImageView;
	private ImageView notificationClearImageView;
	private ScreenAppView draggingAppView;
	/**
	 * Reads the notificationList field on every call, so replacing that list in
	 * loadNotificationList is picked up on the next notifyDataSetChanged.
	 */
	private NotificationListAdapter notificationListAdapter = new NotificationListAdapter();
	private OnBackgroundChangeListener onBackgroundChangeListener;
	private QuickAppSettingLayout quickAppSettingLayout;
	/**
	 * Pixel thresholds read from dimension resources in the two-argument constructor. A row is
	 * dismissed once its horizontal travel reaches selectionDelta, and a swipe only starts once
	 * travel exceeds clickDelta. Both stay 0 with the one-argument constructor.
	 */
	private float selectionDelta = 0;
	private float clickDelta = 0;
	private long vibrateTime = 100;

	private FrameLayout lotteryLayout;
	private FrameLayout loadingLayout;
	private ImageView loadingImageView01;
	private ImageView loadingImageView02;
	private ValueAnimator loadingAnimator;
	/**
	 * Set by onDragSwap to the grid children in their tentative order, and reset to null on
	 * swap-out and at drag end.
	 */
	private List<View> quickAppReorderChildList = null;
	private List<View> quickAppDragChildList = null;
	private WebBrowser webview;
	private TextView textView_delete_quick;
	private TextView textView_edit_quick;
	private static String sNavBarOverride;
	/**
	 * Static, so every instance and the AsyncTasks below share one details layout. The constructor
	 * pushes it down by the status bar height.
	 */
	public static WebViewDetailsLayout webview_details_tickket_FL;
	private Dialog dialog_share;

	private boolean screenOpened = false;
	private String url;
	private LinearLayout appButtomLayout;
	LockerMessageEntity entity;
	private LinearLayout pipe_app_buttom_LL;

	private BaseAdapter quickAppListAdapter = new QuickAppListAdapter();

	/**
	 * Starts empty so the notification adapter can report a count before the first load replaces
	 * it.
	 */
	private List<NotificationItem> notificationList = new ArrayList<NotificationItem>();
	/**
	 * Backs the shortcut grid. reorder mutates it in place, onQuickAppDragEnd saves it, and
	 * changeAppList replaces the reference with the service's current list.
	 */
	List<AppStoreService.QuickActivity> quickAppList;

	/**
	 * Swipe-to-dismiss for notification rows, with one listener instance shared by every row, so
	 * downPoint and moving always describe the row being touched. Example with clickDelta 10 and
	 * selectionDelta 100: a move of dx 30, dy 5 starts a swipe. Releasing at dx 120 snaps the row
	 * back and dismisses it, while releasing at dx 60 only snaps it back.
	 */
	private OnTouchListener listItemOnTouchListener = new OnTouchListener() {
		private PointF downPoint = new PointF();
		private boolean moving = false;

		// Raw screen coordinates are used so the offset stays stable while the row itself is being
		// moved by setX.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v != null) {
				float x = event.getRawX();
				float y = event.getRawY();
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					moving = false;
					downPoint.set(x, y);

					break;
				case MotionEvent.ACTION_MOVE:
					float MoveDeltaX = Math.abs(x - downPoint.x);
					float MoveDeltaY = Math.abs(y - downPoint.y);
					// Once a swipe has started, every move places the row at the signed horizontal
					// offset, so it follows the finger left or right.
					if (moving) {
						v.setX(x - downPoint.x);
					}
					// A swipe begins only when horizontal travel dominates vertical travel and
					// exceeds clickDelta, so mostly vertical drags never move the row.
					if ((MoveDeltaX > MoveDeltaY) && (MoveDeltaX > clickDelta)) {
						if (!moving) {
							moving = true;
							v.setX(x - downPoint.x);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					float ActionDeltaX = Math.abs(x - downPoint.x);
					float ActionDeltaY = Math.abs(y - downPoint.y);
					if (moving) {
						v.setX(0);
						// The absolute offset is compared, so swipes in either direction dismiss.
						if (ActionDeltaX >= selectionDelta) {
							try {
								onSelection(v);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						// Without a swipe, a release counts as a click only if both offsets stay
						// under selectionDelta; larger unswiped movement does nothing.
						if ((ActionDeltaX < selectionDelta) && (ActionDeltaY < selectionDelta)) {
							v.setX(0);
							try {
								v.performClick();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
					moving = false;
					break;
				// A cancelled gesture puts a moved row back at its resting position and does not
				// dismiss it.
				case MotionEvent.ACTION_CANCEL:
					if (moving) {
						v.setX(0);
					}
					moving = false;
					break;
				}
				// Returning true for every action keeps this listener receiving the rest of the
				// gesture after ACTION_DOWN.
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Static handler created with the no-argument constructor, so it is bound to the looper of the
	 * thread that initialises this class. msg.arg1 carries the visibility for
	 * HANDLER_NOTIFICATION_VISIBILITY, and msg.obj must be a ScreenAppView for the drag cases.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UNLOCK:
				if (instance != null) {
					instance.onScreenOpened();
				}
				break;
			case HANDLER_APP_CHANGE:
				if (instance != null) {
					instance.changeAppList();
				}
				break;
			case HANDLER_APP_EDIT:
				if (instance != null) {
				}
				break;
			case HANDLER_APP_NOTIFICATION:
				if (instance != null) {
					instance.loadNotificationList();
				}
				break;
			case HANDLER_NOTIFICATION_VISIBILITY:
				if (instance != null) {
					instance.changeNotificationVisibility(msg.arg1);
				}
				break;
			case HANDLER_QUICK_APP_DRAG_START:
				if (instance != null && msg.obj instanceof ScreenAppView) {
					instance.onQuickAppDragStart((ScreenAppView) msg.obj);
				}
				break;
			case HANDLER_QUICK_APP_DRAG_END:
				if (instance != null && msg.obj instanceof ScreenAppView) {
					instance.onQuickAppDragEnd((ScreenAppView) msg.obj);
				}
				break;
			case HANDLER_QUICK_APP_ADD:
				if (instance != null) {
					instance.onQuickAppEdit(null);
				}
				break;
			case HANDLER_QUICK_APP_CHANGE:
				if (instance != null) {
					instance.pullAppList();
				}

				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * A new pull action is built and started on each call: from the constructor when no shortcuts
	 * are cached, after a removal, and on HANDLER_QUICK_APP_CHANGE.
	 */
	private void pullAppList() {
		ScreenAppPullAction action = new ScreenAppPullAction(this);
		action.start();
	}

	public PipeAppLayout(Context context) {
		super(context);
	}

	/**
	 * The touch thresholds are read first and the instance is registered before inflation.
	 * Inflating with this as root attaches the layout's views as children, which every later
	 * findViewById depends on.
	 */
	public PipeAppLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		selectionDelta = context.getResources().getDimension(R.dimen.pipe_selection_list_view_delta_x);
		clickDelta = context.getResources().getDimension(R.dimen.pipe_selection_list_view_delta_click);
		instance = this;
		this.context = context;
		res = context.getResources();

		rootView = LayoutInflater.from(context).inflate(R.layout.pipe_app_layout, this);
		pipe_app_buttom_LL = (LinearLayout) rootView.findViewById(R.id.pipe_app_buttom_LL);
		appQuickListMaskLayout = (RelativeLayout) findViewById(R.id.pipe_app_quicklist_mask_layout);
		backgroundImageMaskLayout = (RelativeLayout) findViewById(R.id.pipe_app_image_background_mask_layout);
		quickAppSettingLayout = (QuickAppSettingLayout) findViewById(R.id.pipe_quick_app_setting_layout);
		maskLayout = findViewById(R.id.pipe_app_mask_layout);
		couponLayout = findViewById(R.id.pipe_app_coupon_layout);
		quickAppActionsView = findViewById(R.id.pipe_app_quicklist_actions_layout);
		quickAppGridView = (DragReorderGridView) findViewById(R.id.pipe_app_gridview);

		quickAppGridView.setAdapter(quickAppListAdapter);
		loadingImageView01 = (ImageView) findViewById(R.id.locker_app_loading_01);
		loadingImageView02 = (ImageView) findViewById(R.id.locker_app_loading_02);
		lotteryLayout = (FrameLayout) findViewById(R.id.pipe_app_lottery_layout);
		loadingLayout = (FrameLayout) findViewById(R.id.locker_app_loading_layout);
		unlockWebviewWrapper = (LinearLayout) rootView.findViewById(R.id.pipe_unlock_webview_wrapper);
		notificationLayout = (LinearLayout) rootView.findViewById(R.id.pipe_app_notification_layout);
		unlockToAppTextView = findViewById(R.id.pipe_app_recommend);
		unlockToAppTextView.setOnClickListener(this);
		unlockToDesktopTextView = findViewById(R.id.pipe_app_in_desk);
		unlockToDesktopTextView.setOnClickListener(this);
		unlockToAppPipeTextView = findViewById(R.id.pipe_app_in_pipe);
		unlockToAppPipeTextView.setOnClickListener(this);
		notificationClearImageView = (ImageView) findViewById(R.id.pipe_notification_clear_imageview);
		notificationClearImageView.setOnClickListener(this);
		appNotificationListView = (SelectionListView) rootView.findViewById(R.id.pipe_app_notification_listview);
		appNotificationListView.setAdapter(notificationListAdapter);
		webview_details_tickket_FL = (WebViewDetailsLayout) findViewById(R.id.webview_details_layout);
		// The details layout is offset by the status bar height so its content starts below the
		// bar.
		int height = DeviceUtil.getStatusBarHeight(getContext());
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webview_details_tickket_FL.getLayoutParams();
		layoutParams.topMargin = height;
		webview_details_tickket_FL.setLayoutParams(layoutParams);
		webview = (WebBrowser) rootView.findViewById(R.id.pipe_unlock_webview);
		webview.setOnBrowserListener(this);
		webview.setNetworkErrorUrl(DefaultUtil.NO_NETWORK_WEBPATH);

		// The animator emits 0 to 360 every 500 ms and repeats until stopLotteryAnim cancels it.
		// Each frame rotates the first loading image around the X axis through onAnimationUpdate.
		loadingAnimator = ValueAnimator.ofInt(0, 360);
		loadingAnimator.setDuration(500);
		loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
		loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
		loadingAnimator.setStartDelay(0);
		loadingAnimator.addUpdateListener(this);
		// Uses the service's cached shortcuts when present. A null or empty cache triggers a pull
		// instead of an immediate redraw.
		quickAppList = AppStoreService.getInstance().getQuickActivityList();
		if (quickAppList == null || quickAppList.isEmpty()) {
			pullAppList();
		} else
			quickAppListAdapter.notifyDataSetChanged();
		appRemoveImageView = (ImageView) findViewById(R.id.pipe_app_remove_imageview);
		appEditImageView = (ImageView) findViewById(R.id.pipe_app_edit_imageview);
		textView_delete_quick = (TextView) findViewById(R.id.textView_delete_quick);
		textView_edit_quick = (TextView) findViewById(R.id.textView_edit_quick);
		// The targets also accept platform drag events through onDrag(View, DragEvent), in
		// addition to the grid's own hit tests in the listener below.
		appRemoveImageView.setOnDragListener(this);
		appEditImageView.setOnDragListener(this);
		quickAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view instanceof ScreenAppView) {
					((ScreenAppView) view).onClick(view);
				}
			}
		});

		// The grid drives edit mode. A long click vibrates for 50 ms and shows the drag UI, moves
		// highlight whichever target is under the finger, release triggers the action, and drag
		// end restores the normal layout.
		quickAppGridView.setDragReorderListener(new DragReorderListener() {
			// Delegates to the adapter, which moves the entry within quickAppList.
			@Override
			public void onReorder(int fromPosition, int toPosition) {
				((QuickAppListAdapter) quickAppGridView.getAdapter()).reorder(fromPosition, toPosition);
			}

			@Override
			public void onDragEnded() {
				onQuickAppDragEnd(null);
			}

			@Override
			public void onItemLongClicked() {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				EventStatService.pushEvent("setting_app", null);
				onQuickAppDragStart(null);

			}

			// Hit tests compare the raw finger point with each target's on-screen bounds, built
			// from getLocationOnScreen plus the measured size. Example: an edit image at (40,
			// 1700) measuring 120x120 gives the rect (40,1700)-(160,1820), which contains a finger
			// at (100, 1750).
			@Override
			public void onDrag(View source, MotionEvent event) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				switch (event.getActionMasked()) {
				// The edit target is checked before the remove target. A break inside these blocks
				// leaves the whole switch, so the reset below runs only when the finger is over
				// neither target. The isSelected check limits vibration to the first move onto a
				// target.
				case MotionEvent.ACTION_MOVE: {
					{
						int[] loc = new int[2];
						loc[0] = 0;
						loc[1] = 0;
						appEditImageView.getLocationOnScreen(loc);
						Rect rect = new Rect(loc[0], loc[1], loc[0] + appEditImageView.getMeasuredWidth(), loc[1] + appEditImageView.getMeasuredHeight());
						if (rect.contains(x, y)) {
							if (!appEditImageView.isSelected()) {
								textView_edit_quick.setVisibility(VISIBLE);
								appEditImageView.setSelected(true);
								vibrate();
							}

							break;
						}
					}
					{
						int[] loc = new int[2];
						loc[0] = 0;
						loc[1] = 0;
						appRemoveImageView.getLocationOnScreen(loc);

						Rect rect = new Rect(loc[0], loc[1], loc[0] + appRemoveImageView.getMeasuredWidth(), loc[1] + appRemoveImageView.getMeasuredHeight());
						if (rect.contains(x, y)) {
							if (!appRemoveImageView.isSelected()) {
								textView_delete_quick.setVisibility(VISIBLE);
								appRemoveImageView.setSelected(true);
								vibrate();
							}

							break;
						}

					}

					// Outside both targets, both labels are hidden and both selections cleared.
					textView_edit_quick.setVisibility(GONE);
					appEditImageView.setSelected(false);
					textView_delete_quick.setVisibility(GONE);
					appRemoveImageView.setSelected(false);
				}
					break;

				// On release the edit target again wins over remove. An action runs only when the
				// dragged source is a ScreenAppView, whose intent identifies the shortcut.
				case MotionEvent.ACTION_UP: {
					{
						int[] loc = new int[2];
						loc[0] = 0;
						loc[1] = 0;
						appEditImageView.getLocationOnScreen(loc);
						Rect rect = new Rect(loc[0], loc[1], loc[0] + appEditImageView.getMeasuredWidth(), loc[1] + appEditImageView.getMeasuredHeight());
						if (rect.contains(x, y)) {
							if (source != null && source instanceof ScreenAppView) {
								ScreenAppView appView = (ScreenAppView) source;
								onQuickAppEdit(appView.getIntent());
							}

							break;
						}
					}
					{
						int[] loc = new int[2];
						loc[0] = 0;
						loc[1] = 0;
						appRemoveImageView.getLocationOnScreen(loc);

						Rect rect = new Rect(loc[0], loc[1], loc[0] + appRemoveImageView.getMeasuredWidth(), loc[1] + appRemoveImageView.getMeasuredHeight());
						if (rect.contains(x, y)) {
							if (source != null && source instanceof ScreenAppView) {
								ScreenAppView appView = (ScreenAppView) source;
								onQuickAppRemove(appView.getIntent());
							}
							break;
						}

					}

				}
					break;

				default:
					break;
				}
			}
		});
		// Single choice mode is enabled on the grid.
		quickAppGridView.setChoiceMode(DragReorderGridView.CHOICE_MODE_SINGLE);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.pipe_app_navbar_layout);
	}

	/**
	 * Returns the registered instance. When none exists it builds one with the application context
	 * through the one-argument constructor, which only calls super and looks up no children.
	 */
	public static PipeAppLayout getInstance() {
		if (instance == null) {
			instance = new PipeAppLayout(App.getInstance().getApplicationContext());
		}

		return instance;
	}

	/**
	 * The notification list is refreshed every time the view is attached to a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resetTopHeight();
		loadNotificationList();
	}

	/**
	 * 快捷方式
	 */
	public void changeAppList() {
		// Re-reads the list from the service instead of keeping the old reference, then redraws
		// all grid cells.
		quickAppList = AppStoreService.getInstance().getQuickActivityList();
		quickAppListAdapter.notifyDataSetChanged();
	}

	/**
	 * The value from msg.arg1 is applied as given, so it must be one of the View visibility
	 * constants.
	 */
	public void changeNotificationVisibility(int visibility) {
		if (notificationLayout != null) {
			notificationLayout.setVisibility(visibility);
		}
	}

	public void changeAppBackgroundDrawable(Drawable drawable) {
		if (onBackgroundChangeListener != null) {
			onBackgroundChangeListener.onBackgroundChange(drawable);
		}
	}

	public OnBackgroundChangeListener getOnBackgroundChangeListener() {
		return onBackgroundChangeListener;
	}

	public void setOnBackgroundChangeListener(OnBackgroundChangeListener onBackgroundChangeListener) {
		this.onBackgroundChangeListener = onBackgroundChangeListener;
	}

	/**
	 * A non-empty list shows the notification area with the message mask color. Null or empty
	 * hides it and uses the no-message mask color. Nothing happens when the layout was never
	 * looked up.
	 */
	private void loadNotificationList() {
		if (notificationLayout != null) {
			notificationList = NotificationUtil.getNotificationItemList();
			if (notificationList != null && !notificationList.isEmpty()) {
				notificationLayout.setVisibility(View.VISIBLE);
				notificationListAdapter.notifyDataSetChanged();
				backgroundImageMaskLayout.setBackgroundResource(R.color.pipe_app_image_background_mask_msg_cloor);
			} else {
				notificationLayout.setVisibility(View.GONE);
				backgroundImageMaskLayout.setBackgroundResource(R.color.pipe_app_image_background_mask_nomsg_cloor);
			}
		}
	}

	/**
	 * Handles the four click targets registered in the constructor; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pipe_notification_clear_imageview:
			NotificationUtil.clearAllNotifications();
			break;
		case R.id.pipe_app_recommend:
			// Posted to the view's handler so the toast runs after the current click handling.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "channel:" + DeviceUtil.getChannelId(), Toast.LENGTH_SHORT).show();
				}
			});
			EventStatService.pushEvent("app_recommend", null);
			EventStatService.onPageStart("APP_RECOMMEND");
			// Stored in the field so noNetWorkWebViewDetatil can reload the same page.
			url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/appRecommend";
			webview_details_tickket_FL.mHandler.sendEmptyMessage(WEBVIEWVISIBLE);
			webview_details_tickket_FL.getWebBrowser().setPOSTAPPLIST(WebBrowser.POSTAPPLIST_Y);
			// Locking is turned off while the recommendation page is open. dispatchKeyEvent turns
			// it back on when back is pressed at the start of the browser history.
			PipeService.getInstance().setLockable(false);

			// show recommend list

			AnsyTry ansyTry = new AnsyTry();
			// The task passes the URL through to onPostExecute, which shows the details layout and
			// loads it on the UI thread.
			ansyTry.execute(new String[] { url });

			break;
		case R.id.pipe_app_in_desk:
			EventStatService.pushEvent("go_desk", null);
			EventStatService.onPageEnd("PIPEAPPLAYOUT");
			// The screen is unlocked first, then the service is told the launcher home is the
			// destination.
			screenUnlock();
			PipeService service = PipeService.getInstance();
			if (service != null) {
				service.setInLauncherHome(true);
			}

			break;
		case R.id.pipe_app_in_pipe:
			EventStatService.pushEvent("go_pipe", null);
			EventStatService.onPageEnd("PIPEAPPLAYOUT");
			Intent intent = new Intent(App.getInstance().getApplicationContext(), SlideMenuActivity.class);
			IntentUtil.startLockActivity(getContext(), intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when the service instance is not available.
	 */
	private void screenUnlock() {
		PipeService service = PipeService.getInstance();
		if (service != null) {
			service.screenUnlock();
		}
	}

	/**
	 * Called after a completed swipe. The adapter tags each row with its NotificationItem, and
	 * that item is cancelled here.
	 */
	public void onSelection(View view) {
		if (view.getTag() instanceof NotificationItem) {
			NotificationItem notificationItem = (NotificationItem) view.getTag();
			notificationItem.cancel();
		}
	}

	/**
	 * Setting screenOpened lets touches reach the children. The loading spinner runs while either
	 * the server page or, without network, the local offline page loads.
	 */
	public void onScreenOpened() {
		screenOpened = true;
		EventStatService.pushEvent("lock_second", null);
		EventStatService.onPageStart("PIPEAPPLAYOUT");
		EventStatService.onPageEnd("PIPECLOCKRECOMMEND");
		startLotteryAnim();
		if (DeviceUtil.isNetOk(getContext())) {
			webview.loadUrl(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "lottery/view");
		} else {
			webview.loadUrl(DefaultUtil.getNoNetworkWebPath());
		}

	}

	/**
	 * Clearing screenOpened blocks touch input again through dispatchTouchEvent and
	 * onInterceptTouchEvent.
	 */
	public void onScreenClosed() {
		screenOpened = false;
		stopLotteryAnim();
		EventStatService.pushEvent("lock_first", null);
		EventStatService.onPageStart("PIPECLOCKRECOMMEND");
		EventStatService.onPageEnd("PHOTO_PIPECLOCKRECOMMEND");
		EventStatService.onPageEnd("PIPEAPPLAYOUT");
		EventStatService.onPageEnd("PIPECONTENTDETAILLAYOUT");
	}

	/**
	 * Compares the view's top in window coordinates with the status bar height. When the view
	 * starts above that height, the height is written into its existing params in place, and
	 * setLayoutParams is called only when that height is 0. Otherwise a nonzero top margin is
	 * reset to 0 and reapplied. The params are cast to LinearLayout params, so the view must sit
	 * in a LinearLayout.
	 */
	private void resetViewTop(View v) {
		if (v != null) {
			int[] location = new int[] { 0, 0 };
			v.getLocationInWindow(location);
			int height = DeviceUtil.getStatusBarHeight(getContext());
			if (location[1] < height) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				params.topMargin = height;
				if (params.topMargin == 0) {
					params.topMargin = height;
					v.setLayoutParams(params);
				}
			} else {
				LinearLayout.LayoutParams mLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				if (params.topMargin != 0) {
					params.topMargin = 0;
					v.setLayoutParams(params);
				}
			}
			v.invalidate();
		}
	}

	public void resetTopHeight() {
	}

	/**
	 * Returns to the loading state so the lottery content stays hidden until the next load reports
	 * enough progress.
	 */
	public void onResetLayout() {
		lotteryLayout.setVisibility(GONE);
		loadingLayout.setVisibility(VISIBLE);
	}

	public void setMaskLayoutAlpha(float alpha) {
		maskLayout.setAlpha(alpha);
	}

	/**
	 * The animated value is an int between 0 and 360, used directly as degrees.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (animation != null) {
			int rotationX = (int) animation.getAnimatedValue();
			loadingImageView01.setRotationX(rotationX);
			invalidate();
		}
	}

	/**
	 * Progress of 80 or more reveals the lottery content; anything lower shows the loading layout.
	 * For example, 79 shows loading and 80 shows the page.
	 */
	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress >= 80) {
			lotteryLayout.setVisibility(VISIBLE);
			loadingLayout.setVisibility(GONE);
		} else {
			lotteryLayout.setVisibility(GONE);
			loadingLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Only the spinner stops here; which layout is visible is left to the progress callback.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		stopLotteryAnim();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		lotteryLayout.setVisibility(GONE);
		loadingLayout.setVisibility(VISIBLE);
	}

	/**
	 * Reads the platform's config_showNavigationBar boolean when it exists, and lets the main-keys
	 * override flip it. Without that resource, a device with no permanent menu key is assumed to
	 * have a navigation bar.
	 */
	@TargetApi(14)
	private boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		int resourceId = res.getIdentifier(SHOW_NAV_BAR_RES_NAME, "bool", "android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// Any override value other than "1" or "0", including null, keeps the resource value.
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else {
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	/**
	 * Picks the portrait or landscape height resource from the current orientation. Returns 0
	 * below API 14 or when hasNavBar reports no bar.
	 */
	@TargetApi(14)
	private int getNavigationBarHeight() {
		Context context = getContext();
		Resources res = context.getResources();
		boolean mInPortrait = (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		int result = 0;
		if (Build.VERSION.SDK_INT >= 14) {
			if (hasNavBar(context)) {
				String key;
				if (mInPortrait) {
					key = NAV_BAR_HEIGHT_RES_NAME;
				} else {
					key = NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
				}
				result = getInternalDimensionSize(res, key);
			}
		}
		return result;
	}

	/**
	 * Looks up a dimension in the android package by name and returns its pixel size, or 0 when
	 * the platform has no such resource.
	 */
	private int getInternalDimensionSize(Resources res, String key) {
		int result = 0;
		int resourceId = res.getIdentifier(key, "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * The isRunning check keeps a repeated onScreenOpened from restarting the rotation mid-turn.
	 */
	private void startLotteryAnim() {
		if (loadingAnimator != null && !loadingAnimator.isRunning()) {
			loadingAnimator.start();
		}
	}

	/**
	 * cancel is used on every call, whether or not the animator is running.
	 */
	private void stopLotteryAnim() {
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}
	}

	/**
	 * Platform drag-and-drop handler for the two targets. Drops read the shortcut intent from the
	 * first ClipData item, and entering or leaving a target toggles its highlight and label.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		if (v != null) {
			int action = event.getAction();
			switch (v.getId()) {
			case R.id.pipe_app_remove_imageview:
				// The stat event is pushed for every drag event delivered to this target, before
				// the action is checked.
				EventStatService.pushEvent("delete_app", null);
				if (action == DragEvent.ACTION_DROP) {
					ClipData data = event.getClipData();
					if (data != null && data.getItemCount() > 0) {
						ClipData.Item item = data.getItemAt(0);
						onQuickAppRemove(item.getIntent());
					}
					appRemoveImageView.setSelected(false);
				} else if (action == DragEvent.ACTION_DRAG_ENTERED) {
					appRemoveImageView.setSelected(true);
					textView_delete_quick.setVisibility(VISIBLE);
					vibrate();
				} else if (action == DragEvent.ACTION_DRAG_EXITED) {
					appRemoveImageView.setSelected(false);
					textView_delete_quick.setVisibility(GONE);

				}
				break;
			case R.id.pipe_app_edit_imageview:
				EventStatService.pushEvent("edit_app", null);
				if (action == DragEvent.ACTION_DROP) {
					ClipData data = event.getClipData();
					if (data != null && data.getItemCount() > 0) {
						ClipData.Item item = data.getItemAt(0);
						onQuickAppEdit(item.getIntent());
					}
					appEditImageView.setSelected(false);
				} else if (action == DragEvent.ACTION_DRAG_ENTERED) {
					textView_edit_quick.setVisibility(VISIBLE);
					appEditImageView.setSelected(true);
					vibrate();
				} else if (action == DragEvent.ACTION_DRAG_EXITED) {
					textView_edit_quick.setVisibility(GONE);
					appEditImageView.setSelected(false);
				}
				break;
			default:
				break;
			}
			// Returning true for a non-null view, including on ACTION_DRAG_STARTED, keeps the
			// target registered for the rest of the drag.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Vibrates for vibrateTime milliseconds, 100 by default.
	 */
	private void vibrate() {
		Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(vibrateTime);
	}

	/**
	 * The mask and action targets appear. The other panels become INVISIBLE rather than GONE, so
	 * they keep their space and the grid does not shift during the drag.
	 */
	private void onQuickAppDragStart(ScreenAppView v) {
		requestLayout();
		appQuickListMaskLayout.setVisibility(VISIBLE);
		quickAppActionsView.setVisibility(VISIBLE);
		couponLayout.setVisibility(INVISIBLE);
		notificationLayout.setVisibility(INVISIBLE);
		pipe_app_buttom_LL.setVisibility(INVISIBLE);
	}

	/**
	 * Posting HANDLER_APP_CHANGE schedules a second reload after the one at the end of this
	 * method. The notification area comes back only if the current list has entries.
	 */
	private void onQuickAppDragEnd(ScreenAppView v) {
		handler.sendEmptyMessage(HANDLER_APP_CHANGE);
		appQuickListMaskLayout.setVisibility(GONE);
		quickAppActionsView.setVisibility(GONE);
		couponLayout.setVisibility(VISIBLE);
		if (notificationList != null && !notificationList.isEmpty()) {
			notificationLayout.setVisibility(VISIBLE);
		} else {
			notificationLayout.setVisibility(GONE);
		}
		textView_delete_quick.setVisibility(View.GONE);
		textView_edit_quick.setVisibility(View.GONE);
		quickAppReorderChildList = null;
		quickAppDragChildList = null;
		// Saving happens before changeAppList because that call replaces quickAppList with
		// whatever the service returns.
		AppStoreService.getInstance().saveLauncherActivites(quickAppList);
		pipe_app_buttom_LL.setVisibility(VISIBLE);
		changeAppList();
	}

	/**
	 * A null intent is ignored; otherwise the shortcut is removed from the service and the list is
	 * pulled again.
	 */
	private void onQuickAppRemove(Intent intent) {
		if (intent != null) {
			AppStoreService.getInstance().removeLauncherActivity(intent);
			pullAppList();
		}
	}

	/**
	 * A null intent comes from HANDLER_QUICK_APP_ADD.
	 */
	private void onQuickAppEdit(Intent intent) {
		int[] location = new int[] { 0, 0 };
		getLocationOnScreen(location);
		int y = location[1];
		// A top of 0 means this layout starts at the screen edge, so the setting layout's params
		// get a top margin equal to the status bar height. The params object is changed in place.
		if (y == 0) {
			int statusBarHeight = getInternalDimensionSize(res, STATUS_BAR_HEIGHT_RES_NAME);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) quickAppSettingLayout.getLayoutParams();
			layoutParams.topMargin = statusBarHeight;
		}
		quickAppSettingLayout.setIntent(intent);
		setQuickAppSettingVisibility(VISIBLE);
	}

	private void setQuickAppSettingVisibility(int visibility) {
		quickAppSettingLayout.setVisibility(visibility);
	}

	/**
	 * Always shows a fixed number of cells. Positions backed by quickAppList get an icon and
	 * intent; the rest are empty ScreenAppViews.
	 */
	private class QuickAppListAdapter extends BaseAdapter implements DragReorderListAdapter {
		@Override
		public int getCount() {
			// The grid always shows 10 cells, so entries past the tenth are never displayed.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view that is not a ScreenAppView is returned unchanged.
			if (quickAppList != null && position < quickAppList.size()) {
				AppStoreService.QuickActivity quickActivity = quickAppList.get(position);
				if (convertView == null) {
					ScreenAppView appView = new ScreenAppView(getContext(), null);
					appView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
					appView.setImageDrawable(quickActivity.getIcon());
					appView.setIntent(quickActivity.getIntent());
					appView.setPosition(position);
					convertView = appView;
				} else if (convertView instanceof ScreenAppView) {
					ScreenAppView appView = (ScreenAppView) convertView;
					appView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
					appView.setImageDrawable(quickActivity.getIcon());
					appView.setIntent(quickActivity.getIntent());
					appView.setPosition(position);
					convertView = appView;
				}
			} else {
				// Empty cells always get a new view and ignore convertView.
				ScreenAppView appView = new ScreenAppView(getContext(), null);
				appView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
				appView.setPosition(position);
				convertView = appView;
			}
			return convertView;
		}

		/**
		 * Only cells backed by a list entry can be dragged, which keeps reorder indices within the
		 * list.
		 */
		@Override
		public boolean isReorderableItem(int position) {
			return quickAppList != null && position < quickAppList.size();
		}

		/**
		 * Removes the item, then inserts it at the target index. Example: [A,B,C,D] with from 0
		 * and to 2 becomes [B,C,D] and then [B,C,A,D]. Equal indices and an empty list change
		 * nothing.
		 */
		public void reorder(int from, int to) {
			if (quickAppList != null && !quickAppList.isEmpty()) {
				if (from != to) {
					AppStoreService.QuickActivity item = quickAppList.remove(from);
					quickAppList.add(to, item);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Loads the page through the pass-through task, then switches the details layout into
	 * WEBDETAILS mode through its handler.
	 */
	public void showWebViewDetatil(String url) {
		this.url = url;

		AnsyTry ansyTry = new AnsyTry();
		ansyTry.execute(new String[] { url });

		EventStatService.onPageStart("COUPON_DETAILS");
		webview_details_tickket_FL.mHandler.sendEmptyMessage(WebViewDetailsLayout.WEBDETAILS);

	}

	/**
	 * Reloads the last stored URL, or the recommendation page when none is stored.
	 */
	public void noNetWorkWebViewDetatil() {
		if (url == null || url.isEmpty()) {
			AnsyTry ansyTry = new AnsyTry();
			ansyTry.execute(new String[] { com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/appRecommend" });
		} else {
			AnsyTry ansyTry = new AnsyTry();
			ansyTry.execute(new String[] { url });
		}

	}

	/**
	 * The background step returns its first argument unchanged, so this task only delivers the URL
	 * to onPostExecute on the UI thread.
	 */
	class AnsyTry extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

		/**
		 * Loads only when the details layout and its browser both exist.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (webview_details_tickket_FL != null && webview_details_tickket_FL.getWebBrowser() != null) {
				webview_details_tickket_FL.setVisibility(View.VISIBLE);
				webview_details_tickket_FL.loadUrl(result, true);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A visible setting layout receives every key event, but the event still continues to the
		// back handling and to super.
		if (quickAppSettingLayout != null && quickAppSettingLayout.getVisibility() == View.VISIBLE) {
			quickAppSettingLayout.dispatchKeyEvent(event);
		}
		// While the details page is visible, the back key steps back through browser history once
		// per press, on key-up, and is consumed here. At the start of history the key goes to the
		// details layout and locking is allowed again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webview_details_tickket_FL != null && webview_details_tickket_FL.getVisibility() == VISIBLE) {
			if (webview_details_tickket_FL.getWebBrowser().canGoBack()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					webview_details_tickket_FL.getWebBrowser().goBack();
					EventStatService.onPageEnd("APP_RECOMMEND_DETAILS");
					EventStatService.onPageStart("APP_RECOMMEND");
				}
				return true;
			} else {
				EventStatService.onPageEnd("APP_RECOMMEND_DETAILS");
				EventStatService.onPageEnd("COUPON_DETAILS");
				EventStatService.onPageEnd("PROMOTION_DETAILS");

				webview_details_tickket_FL.dispatchKeyEvent(event);
				PipeService.getInstance().setLockable(true);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Binds notificationList to rows, with a touch listener for swipes and a click listener for
	 * opening items. Positions at or past the list size return a null view.
	 */
	private class NotificationListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notificationList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Locks the list object only for the duration of one bind.
			synchronized (notificationList) {
				if (position < notificationList.size()) {
					if (convertView == null) {
						convertView = new PipeAppNotificationListItemLayout(context, null);
						// The click listener is attached once when a row is created. It reads the
						// row's current tag, opens that notification, and reloads the list.
						convertView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getTag() instanceof NotificationItem) {
									NotificationItem notificationItem = (NotificationItem) v.getTag();
									notificationItem.performClick(context);
									loadNotificationList();
								}
							}
						});
					}
					ImageView iconView = (ImageView) convertView.findViewById(R.id.pipe_app_notification_list_icon);
					TextView titleView = (TextView) convertView.findViewById(R.id.pipe_app_notification_list_title);
					TextView contentView = (TextView) convertView.findViewById(R.id.pipe_app_notification_list_content);

					NotificationItem notificationItem = notificationList.get(position);
					if (notificationItem != null) {
						iconView.setImageDrawable(notificationItem.getIcon());
						if (TextUtils.isEmpty(notificationItem.getTitle())) {
							titleView.setVisibility(View.GONE);
						} else {
							titleView.setVisibility(View.VISIBLE);
							titleView.setText(notificationItem.getTitle());
						}
						if (TextUtils.isEmpty(notificationItem.getText())) {
							contentView.setVisibility(View.GONE);
						} else {
							contentView.setVisibility(View.VISIBLE);
							contentView.setText(notificationItem.getText());
						}
					}
					// The touch listener and tag are set on every bind, so a recycled row always
					// points at the item it now shows. Both onSelection and the click listener
					// read that tag.
					convertView.setOnTouchListener(listItemOnTouchListener);
					convertView.setTag(notificationItem);
					view = convertView;
				}

				return view;
			}
		}

	}

	/**
	 * Builds the grid's children with srcView moved beside dstView: before it when dstView has the
	 * lower position, after it otherwise. Example: children at positions 0 to 3 with src 3 and dst
	 * 1 give [0, 3, 1, 2]. Every grid child is cast to ScreenAppView.
	 */
	@Override
	public void onDragSwap(ScreenAppView srcView, ScreenAppView dstView) {
		List<View> childList = new ArrayList<View>();
		for (int i = 0; i < quickAppGridView.getChildCount(); i++) {
			ScreenAppView child = (ScreenAppView) quickAppGridView.getChildAt(i);
			if (child != srcView) {
				if (child == dstView) {
					if (child.getPosition() < srcView.getPosition()) {
						childList.add(srcView);
						childList.add(child);
					} else {
						childList.add(child);
						childList.add(srcView);
					}

				} else {
					childList.add(child);
				}
			}
		}

		quickAppReorderChildList = childList;
		changeAppList();
	}

	/**
	 * Drops the tentative order and redraws from the service's list.
	 */
	@Override
	public void onDragSwapOut(ScreenAppView srcView, ScreenAppView dstView) {
		quickAppReorderChildList = null;
		changeAppList();
	}

	/*
	 * 分享
	 */
	public void share(LockerMessageEntity entity) {
		// The entity is kept in a field so the share click listeners can attach it to their
		// intents.
		this.entity = entity;
		AnsyTryShare ansyTry = new AnsyTryShare();
		ansyTry.execute(new String[] { "test" });
	}

	/**
	 * onPostExecute ignores the result and opens the share dialog on the UI thread.
	 */
	class AnsyTryShare extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showDialog_share();
		}
	}

	/**
	 * Builds a bottom-anchored, full-width dialog with three share targets. Each target unlocks
	 * the screen and starts BridgeActivity with its own share mode and the stored entity. Any
	 * exception is logged and the dialog is not shown.
	 */
	private void showDialog_share() {
		try {
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			View dialog_view = View.inflate(getContext(), R.layout.share_dialog, null);
			builder.setView(dialog_view);
			dialog_share = builder.create();
			// 实例化window对象，获取view对象的LayoutParams也就是他爹的对象
			Window dialogWindow = dialog_share.getWindow();
			// 设置窗口的ShowType样式
			dialogWindow.setGravity(Gravity.BOTTOM);
			// 设置窗口的宽高属性
			LinearLayout.LayoutParams params;
			params = (LinearLayout.LayoutParams) dialog_view.getLayoutParams();
			params = (LinearLayout.LayoutParams) dialog_view.getLayoutParams();
			// Width MATCH_PARENT and height WRAP_CONTENT make the dialog span the screen and fit
			// its content.
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A system alert window type lets the dialog appear over other windows even when this
			// view's context is not an activity. The platform requires overlay permission for this
			// type.
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// 初始化控件
			View wx_RL = dialog_view.findViewById(R.id.share_wx_RL);
			View wx_firends_RL = dialog_view.findViewById(R.id.share_wx_friends_RL);
			View qq_RL = dialog_view.findViewById(R.id.share_qq_RL);

			// The three listeners differ only in the share mode extra.
			wx_RL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PipeService.getInstance().screenUnlock();
					Intent intent = new Intent(getContext(), BridgeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("statue", BridgeActivity.WX_SHARE);
					intent.putExtra("lockerMessage", entity);
					// The dialog is dismissed before the activity starts, and
					// FLAG_ACTIVITY_NEW_TASK allows starting it from a context that may not be an
					// activity.
					dialog_share.dismiss();
					getContext().startActivity(intent);
				}
			});
			wx_firends_RL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PipeService.getInstance().screenUnlock();
					Intent intent_f = new Intent(getContext(), BridgeActivity.class);
					intent_f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_f.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_f.putExtra("statue", BridgeActivity.WX_F_SHARE);
					intent_f.putExtra("lockerMessage", entity);
					dialog_share.dismiss();
					getContext().startActivity(intent_f);
				}
			});
			qq_RL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					PipeService.getInstance().screenUnlock();
					Intent intent_qq = new Intent(getContext(), BridgeActivity.class);
					intent_qq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_qq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_qq.putExtra("statue", BridgeActivity.QQ_SHARE);
					intent_qq.putExtra("lockerMessage", entity);
					dialog_share.dismiss();
					getContext().startActivity(intent_qq);
				}
			});

			if (dialog_share != null) {
				dialog_share.show();
			}
		} catch (Exception e) {
			if (e != null) {
				Logger.e("pipeapplayout", e.getMessage());
			}
		}
	}

	/**
	 * Until the screen is opened, returning false keeps every touch from reaching the children and
	 * reports it as unhandled to the parent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!screenOpened) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Intercepts every touch while the screen is closed; once it is open, children receive events
	 * normally.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!screenOpened) {
			return true;
		}
		return false;
	}

}
