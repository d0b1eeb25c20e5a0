package com.ixrivex.locker.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixrivex.locker.api.service.NotificationItem;
import com.ixrivex.locker.ui.PipeBatteryWaveLayout;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.SettingsUtil;
import com.lorronex.downloadsdk.receiver.AppPackageChangedReceiver;
import com.lorronex.downloadsdk.receiver.ConnectChangeReceiver;

/**
 * Lock service: keeps the V4 lock (V4MainLayout) in a full-screen system-alert window, shows it
 * when the screen goes off (while the locker setting is on) and gets it out of the way for calls
 * and for everything the lock launches. It also forwards screen and battery events to the lock
 * views and disables the system keyguard while the locker is on.
 */
public class PipeService extends Service {

	/**
	 * Message for handler: hide the lock. SettingsActivity sends it when it opens as a plain
	 * settings screen, so the screen it starts is not covered by the lock.
	 */
	public static final int HANDLER_SCREEN_UNLOCK = 2;

	private static PipeService instance = null;

	/**
	 * Usable before onCreate (SettingsActivity dispatches to it right after startService);
	 * messages act on the running service and are dropped while there is none.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SCREEN_UNLOCK:
				if (instance != null) {
					instance.screenUnlock();
				}
				break;
			default:
				break;
			}
		}
	};

	private WindowManager windowManager;

	private WindowManager.LayoutParams lockWindowParams;

	private ILockable lockable;

	private View lockView;

	private KeyguardManager.KeyguardLock keyguardLock;

	private TelephonyManager telephonyManager;

	/** While false a screen-off neither relocks nor resets the lock (a web page is open in it). */
	private boolean lockAllowed = true;

	/** The lock was showing when a call came in, so it comes back when the call ends. */
	private boolean lockedBeforeCall = false;

	/** Battery level below which V4MainLayout shows its low-battery tip. */
	private static final int BATTERY_LOW_LEVEL = 10;

	/** Plug state of the last battery broadcast, -1 before the first one. */
	private int lastPlugged = -1;

	private ConnectChangeReceiver connectChangeReceiver = new ConnectChangeReceiver();

	private AppPackageChangedReceiver appPackageChangedReceiver = new AppPackageChangedReceiver();

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_SCREEN_OFF);
				if (lockAllowed && SettingsUtil.getSettingLockerService()) {
					screenLock();
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_SCREEN_ON);
			}
		}
	};

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int percent = scale > 0 ? level * 100 / scale : level;
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				// The first (sticky) broadcast tells whether the charger is already in; later
				// changes come as ACTION_POWER_CONNECTED/DISCONNECTED.
				if (lastPlugged == -1 && plugged != 0) {
					onPowerConnected(true);
				}
				lastPlugged = plugged;
				PipeBatteryWaveLayout.handler.sendMessage(PipeBatteryWaveLayout.handler
						.obtainMessage(PipeBatteryWaveLayout.HANDLER_BATTER_CHANGE, status, percent));
				// While low, every change goes to the lock: it shows the tip when discharging
				// and clears it once charging.
				if (percent < BATTERY_LOW_LEVEL) {
					V4MainLayout.handler.sendMessage(V4MainLayout.handler
							.obtainMessage(V4MainLayout.HANDLER_BATTERY_LOW, status, percent));
				}
			} else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
				onPowerConnected(true);
			} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
				onPowerConnected(false);
			}
		}
	};

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (lockedBeforeCall) {
					lockedBeforeCall = false;
					screenLock();
				}
			} else {
				// Ringing or in a call: the lock must not cover the phone app.
				if (isScreenLocked()) {
					lockedBeforeCall = true;
					screenUnlock();
				}
			}
		}
	};

	public static PipeService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		V4MainLayout mainLayout = new V4MainLayout(getApplicationContext(), null);
		lockable = mainLayout;
		lockView = mainLayout;
		// The app targets SDK 22, where a system-alert window needs only SYSTEM_ALERT_WINDOW.
		lockWindowParams = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				PixelFormat.TRANSLUCENT);
		// Hidden until the screen goes off; a GONE root leaves the window invisible and
		// untouchable.
		lockView.setVisibility(View.GONE);
		addLockWindow();

		enableKeyguardLock(!SettingsUtil.getSettingLockerService());

		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screenFilter);

		IntentFilter batteryFilter = new IntentFilter();
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(batteryReceiver, batteryFilter);

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		connectChangeReceiver.register(this);
		appPackageChangedReceiver.register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		unregisterReceiver(batteryReceiver);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		connectChangeReceiver.unregister(this);
		appPackageChangedReceiver.unregister(this);
		removeLockWindow();
		enableKeyguardLock(true);
		instance = null;
		super.onDestroy();
	}

	private void onPowerConnected(boolean connected) {
		V4MainLayout.handler.sendEmptyMessage(connected ? V4MainLayout.HANDLER_POWER_CONNECTED
				: V4MainLayout.HANDLER_POWER_DISCONNECTED);
		PipeBatteryWaveLayout.handler.sendEmptyMessage(connected
				? PipeBatteryWaveLayout.HANDLER_POWER_CONNECTED
				: PipeBatteryWaveLayout.HANDLER_POWER_DISCONNECTED);
	}

	private void addLockWindow() {
		if (lockView.getWindowToken() == null) {
			windowManager.addView(lockView, lockWindowParams);
		}
	}

	/**
	 * Takes the lock window off the screen; screenLock puts it back.
	 */
	public void removeLockWindow() {
		if (lockView != null && lockView.getWindowToken() != null) {
			windowManager.removeView(lockView);
		}
	}

	/**
	 * True re-enables the system keyguard; false disables it, so that only this locker shows
	 * (SettingsUtil passes !lockerOn).
	 */
	@SuppressWarnings("deprecation")
	public void enableKeyguardLock(boolean enable) {
		if (keyguardLock == null) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
		}
		if (enable) {
			keyguardLock.reenableKeyguard();
		} else {
			keyguardLock.disableKeyguard();
		}
	}

	/**
	 * Shows the lock on its first screen.
	 */
	public void screenLock() {
		addLockWindow();
		lockable.lockScreen();
	}

	/**
	 * Hides the lock; the window stays, so screenLock shows it again.
	 */
	public void screenUnlock() {
		lockView.setVisibility(View.GONE);
	}

	public boolean isScreenLocked() {
		return lockView != null && lockView.getWindowToken() != null
				&& lockView.getVisibility() == View.VISIBLE;
	}

	public void setLockable(boolean lockable) {
		this.lockAllowed = lockable;
	}

	/**
	 * True takes the user to the home screen (the lock's "go to desktop", after screenUnlock).
	 */
	public void setInLauncherHome(boolean inLauncherHome) {
		if (inLauncherHome) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
		}
	}

	/**
	 * Starts an activity for a lock view: the lock is hidden first so the activity can be seen. A
	 * SlideMenuActivity that already exists also runs its one-shot routing at once (message 12).
	 */
	public void sechduleIntent(Intent intent) {
		screenUnlock();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return;
		}
		ComponentName component = intent.getComponent();
		if (component != null && SlideMenuActivity.class.getName().equals(component.getClassName())
				&& SlideMenuActivity.getInstance() != null) {
			SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.INTENT);
		}
	}

	/**
	 * Opens a notification for a lock view, the lock hidden first.
	 */
	public void sechduleNotificationItem(NotificationItem item) {
		screenUnlock();
		item.performClick(this);
	}
}
