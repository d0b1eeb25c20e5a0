/*
 * Full-screen lock layer that inflates its own child views, shows or hides the password pad and
 * two guide overlays from stored settings, and hides the navigation bar through system UI flags.
 * Other classes reach the most recently constructed instance through the static handler, whose
 * message codes trigger a password-type reload, last-app tip text and quick-app hooks. Visibility
 * requests become GONE during a phone call or an alarm. On devices with a navigation bar,
 * measuring reuses the tallest height seen, so the content does not shrink when the bar appears.
 */
package com.ixrivex.locker.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.receiver.AlarmStateReceiver;
import com.ixrivex.locker.util.SettingsUtil;

import java.lang.reflect.Method;

public class PipeTouchLayout extends RelativeLayout implements PipePasswordLayout.OnPasswordListener,
        PipeLockerGuideLayout.OnBelowEventListener, View.OnClickListener {

    /**
     * Message codes for the static handler, read there as msg.what; an unknown code reaches only
     * the base Handler.
     */
    public static final int HANDLER_PASSWORD_CHANGED = 0x1;
    public static final int HANDLER_LAST_APP_SELECTED = 0x2;
    public static final int HANDLER_LAST_APP_UNSELECTED = 0x3;
    public static final int HANDLER_LAST_APP_CHANGED = 0x4;
    public static final int HANDLER_QUICK_PHONE_SELECTED = 0x5;
    public static final int HANDLER_QUICK_PHONE_UNSELECTED = 0x6;

    /**
     * Quick-app kinds for quickAppType, which starts as QUICK_APP_TYPE_NONE.
     */
    public static final int QUICK_APP_TYPE_NONE = 0x0;
    public static final int QUICK_APP_TYPE_LAST = 0x1;
    public static final int QUICK_APP_TYPE_PHONE = 0x2;

    private ObjectAnimator animOpen;

    private TelephonyManager telephonyManager;
    /**
     * Set to the last constructed layout; the handler delivers messages only to it and drops them
     * while it is null.
     */
    private static PipeTouchLayout instance;
    private RelativeLayout lastAppTipsLayout;
    private TextView lastAppTipsTextView;
    private PipePasswordLayout passwordLayout;
    private PipeLockerGuideLayout lockerGuideLayout;
    private LinearLayout lockerGuideAppLayout;

    /**
     * Tallest height the parent has offered in onMeasure; it starts at 0, so the first measure
     * pass always records its offer.
     */
    private int maxHeight = 0;
    private int quickAppType = QUICK_APP_TYPE_NONE;

    /**
     * Static, so other classes can post codes without holding a view reference; created with the
     * no-argument constructor, it runs on the looper of the thread that first initializes this
     * class.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PASSWORD_CHANGED: {
                    if (instance != null) {
                        instance.setPasswordType(SettingsUtil.getSettingPasswordType());
                    }
                    break;
                }
                case HANDLER_LAST_APP_SELECTED: {
                    if (instance != null) {
                        instance.onLastAppSelected(true);
                    }
                    break;
                }
                case HANDLER_LAST_APP_UNSELECTED: {
                    if (instance != null) {
                        instance.onLastAppSelected(false);
                    }
                    break;
                }
                case HANDLER_LAST_APP_CHANGED: {
                    if (instance != null) {
                        // String.valueOf turns any obj into text, so a null obj arrives as the
                        // string "null" rather than as null.
                        instance.onLastAppChanged(String.valueOf(msg.obj));
                    }
                    break;
                }
                case HANDLER_QUICK_PHONE_SELECTED: {
                    if (instance != null) {
                        instance.onQuickPhoneSelected(true);
                    }
                    break;
                }
                case HANDLER_QUICK_PHONE_UNSELECTED: {
                    if (instance != null) {
                        instance.onQuickPhoneSelected(false);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public PipeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces any earlier instance, so after the layout is rebuilt the handler talks only to
        // the newest one.
        instance = this;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflation must come first, because every findViewById below looks up children added by
        // this call.
        layoutInflater.inflate(R.layout.pipe_touch_layout, this);
        // the clock screen tells the app screen under it when it has slid off or come back
        final PipeAppLayout appLayout = PipeAppLayout.getInstance();
        PipeClockRecommendLayout.getInstance().setOnLayoutChangeListener(new PipeClockRecommendLayout.OnLayoutFlyingListener() {
            public void onOpenScreen(long duration) {}
            public void onScreenOpened() { appLayout.onScreenOpened(); }
            public void onScreenClosed() { appLayout.onScreenClosed(); }
            public void onFlyingUp(int offset) {}
            public void onScreenOpening(int offset) {}
            public void onYChange(float y) {}
        });
        //apps layout
        lastAppTipsLayout = (RelativeLayout) findViewById(R.id.pipe_last_app_tips_layout);
        //password layout
        lastAppTipsTextView = (TextView) findViewById(R.id.pipe_last_app_tips_textview);
        passwordLayout = (PipePasswordLayout) findViewById(R.id.pipe_password_layout);
        // The stored type is read once here; later changes arrive through
        // HANDLER_PASSWORD_CHANGED, which calls setPasswordType again.
        int passwordType = SettingsUtil.getSettingPasswordType();
        setPasswordType(passwordType);
        //guide layout
        lockerGuideLayout = (PipeLockerGuideLayout) findViewById(R.id.pipe_locker_guide_layout);
        lockerGuideLayout.setOnBelowEventListener(this);
        // Each guide's visibility comes from a stored flag, so a guide that was dismissed stays
        // hidden on later constructions (see onClick for the app guide).
        if (SettingsUtil.getSettingLockerGuide()) {
            lockerGuideLayout.setVisibility(View.VISIBLE);
        } else {
            lockerGuideLayout.setVisibility(View.GONE);
        }
        lockerGuideAppLayout = (LinearLayout) findViewById(R.id.pipe_locker_app_guide_layout);
        if (SettingsUtil.getSettingLockerAppGuide()) {
            lockerGuideAppLayout.setVisibility(View.VISIBLE);
        } else {
            lockerGuideAppLayout.setVisibility(View.GONE);
        }
        lockerGuideAppLayout.setOnClickListener(this);
    }

    /**
     * Shows the pad for any type except PASSWORD_TYPE_NO, passes the type on, and registers this
     * view as the password listener again on every call.
     */
    public void setPasswordType(int passwordType) {
        // type 0 means no password
        if (passwordType == PipePasswordLayout.PASSWORD_TYPE_NO) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
        }
        passwordLayout.setPasswordType(passwordType);
        passwordLayout.setOnPasswordListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //pay attension to virtual menu key
        if (isVirtualMenu()) {
            // With a navigation bar present: a first pass offering 1920 px stores maxHeight 1920;
            // a later pass offering 1776 px still measures the children at 1920, while an offer of
            // 2000 raises maxHeight to 2000.
            int bottomHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (bottomHeight < maxHeight) {
                // EXACTLY makes the children take the full remembered height even though it is
                // larger than the parent's offer.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            } else {
                maxHeight = bottomHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each action branch only breaks, so every event reaches the base dispatch unchanged.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void lockScreen() {
    }

    /**
     * Called with 0 from onAttachedToWindow. The who argument is not read, and each call hides the
     * system UI again and hides the last-app tips.
     */
    public void resetLayout(int who) {
        hideSystemUI();
        lastAppTipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // A missing telephony service counts as no call; a ringing or off-hook state turns any
        // requested visibility into GONE.
        boolean isCalling = telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        if (isCalling) {
            super.setVisibility(View.GONE);
        } else if (AlarmStateReceiver.isAlarming()) { //is alarm on and will show up, hide locker
            super.setVisibility(View.GONE);
        } else {
            // The caller's value applies only when neither a call nor an alarm is active.
            super.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a fresh measure, so onMeasure can record or reuse maxHeight for the new window.
        // resetLayout already hides the system UI; on a nav-bar device the second hideSystemUI
        // call then returns early, because the hide-navigation flag is already set.
        this.requestLayout();
        resetLayout(0);
        hideSystemUI();
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUI() {
        // set the flag to hide all the system UI elements
        try {
            // On a nav-bar device whose hide-navigation flag is already set, nothing is applied
            // again. Any exception from the flag calls is caught and ignored.
            if (isVirtualMenu() && (getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                return;
            }

            // Nav-bar devices and devices at SDK 19 or newer get the non-sticky immersive set; the
            // sticky variant goes to a device without a nav bar below SDK 19.
            if (isVirtualMenu()) {
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                setSystemUiVisibility(uiOptions);
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    @SuppressLint("InlinedApi")
                    int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    setSystemUiVisibility(uiOptions);
                } else {
                    @SuppressLint("InlinedApi")
                    int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    setSystemUiVisibility(uiOptions);
                }
            }
        } catch (Exception ex) {

        }
    }

    private void showVirtualMenu() {
        int t = getSystemUiVisibility();
        // Replaces all flags with a set that omits SYSTEM_UI_FLAG_HIDE_NAVIGATION, so the
        // navigation bar shows while the layout still extends behind it.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private void hideVirtualMenu() {
        int t = getSystemUiVisibility();
        // ORs in hide-navigation and keeps every other flag already set, whereas showVirtualMenu
        // overwrites them.
        t = t | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        setSystemUiVisibility(t);
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
    }

    private boolean isVirtualMenu() {
        return hasNavBar(getContext());
    }

    @SuppressLint("InlinedApi")
    private void showSystemUI() {
        // Keeps the layout full-screen and stable but sets no hide flag, so the system bars become
        // visible.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The default display's metrics size the tips layout to the full screen height, whatever
        // this view's own bounds are.
        WindowManager wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The height is written after super.onLayout and without requestLayout, so it takes effect
        // on the next measure pass.
        lastAppTipsLayout.getLayoutParams().height = dm.heightPixels;
    }

    @Override
    public void onClick(final View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.pipe_locker_app_guide_layout: {
                    lockerGuideAppLayout.setVisibility(View.GONE);
                    // Storing false stops the constructor from showing this guide again.
                    SettingsUtil.setSettingLockerAppGuide(false);
                    break;
                }
            }
        }
    }

    /**
     * Framework resource names, looked up by name in the android package through getIdentifier.
     */
    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
    private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";
    /**
     * Value of the qemu.hw.mainkeys system property read in the static block; it stays null when
     * the property was not read or could not be read.
     */
    private static String sNavBarOverride;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no such bool, which sends the check to
        // the menu-key fallback.
        int resourceId = res.getIdentifier(SHOW_NAV_BAR_RES_NAME, "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // The property overrides the framework value: "1" means no navigation bar, "0" forces
            // one, and null or any other text keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // Without the resource, a device that lacks a permanent menu key is taken to have an
            // on-screen navigation bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getNavigationBarHeight() {
        Context context = getContext();
        Resources res = context.getResources();
        int result = 0;
        // Orientation decides which framework dimension is read; portrait reads
        // navigation_bar_height, any other orientation reads the landscape name.
        boolean mInPortrait = (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= 14) {
            if (hasNavBar(context)) {
                String key;
                if (mInPortrait) {
                    key = NAV_BAR_HEIGHT_RES_NAME;
                } else {
                    key = NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
                }
                return getInternalDimensionSize(res, key);
            }
        }
        // Reached with 0 below SDK 14 or when hasNavBar is false.
        return result;
    }

    static {
        // read the emulator/device override for hardware keys
        if (Build.VERSION.SDK_INT >= 19) {
            // Reflection reaches the hidden SystemProperties.get. Any Throwable, including a
            // missing class or method, leaves the override null, and below SDK 19 the block does
            // not run, so it also stays null.
            try {
                @SuppressLint("PrivateApi")
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }

    }

    private int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        // A dimension that is not found yields id 0, so the result stays 0 instead of a lookup
        // being attempted.
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key branches only break; every key event goes on to the base dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU: {
                    break;
                }
                case KeyEvent.KEYCODE_HOME: {
                    break;
                }
                case KeyEvent.KEYCODE_BACK: {
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void onLastAppSelected(boolean isSelected) {
    }

    private void onQuickPhoneSelected(boolean isSelected) {
    }

    private void onLastAppChanged(String tipName) {
        if (tipName != null) {
            // The resource text serves as the format pattern; both it and the app name are trimmed
            // before String.format inserts the name.
            String tips = getContext().getResources().getString(R.string.pipe_last_app_tips);
            tips = String.format(tips.trim(), tipName.trim());
            lastAppTipsTextView.setText(tips);
        }
    }

    @Override
    public void onBelowTouchEvent(MotionEvent event) {
    }

    /**
     * Compares with the stored value by exact, case-sensitive equality; password must not be null,
     * since equals is called on it.
     */
    @Override
    public boolean onPasswordInput(String password) {
        // The stored password is accepted: the pad goes away and the clock screen slides again.
        if (password.equals(SettingsUtil.getSettingPasswordValue())) {
            passwordLayout.setVisibility(View.GONE);
            return true;
        }
        // A wrong entry leaves the pad visible and reports false to the caller.
        return false;
    }

}
