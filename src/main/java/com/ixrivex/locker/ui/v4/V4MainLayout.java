/*
 * A full-screen lock-screen view that turns vertical drags into moves between four states: the
 * clock screen, the app layout slid up, the password overlay, and unlocked. Other components send
 * message codes to the static handler, which forwards them to the single live instance. That
 * instance is set in the constructor, so messages do nothing before a layout exists.
 * dispatchTouchEvent decides whether a gesture is vertical, feeds each move to onTouching and the
 * release with its velocity to onTouched, and these start ValueAnimators whose end listeners
 * update touchScreenType. Wallpapers come from downloaded files or bundled resources and advance
 * each time the background pan ends, while a blurred copy fades in over them for the app layout
 * and password screens.
 */
package com.ixrivex.locker.ui.v4;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.domain.V4Background;
import com.ixrivex.locker.api.service.V4BackgroundService;
import com.ixrivex.locker.receiver.AlarmStateReceiver;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.ILockable;
import com.ixrivex.locker.ui.PipeBatteryWaveLayout;
import com.ixrivex.locker.ui.PipePasswordLayout;
import com.ixrivex.locker.ui.QuickAppSettingLayout;
import com.ixrivex.locker.ui.ShareLayout;
import com.ixrivex.locker.util.BlurUtil;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;
import com.ixrivex.locker.util.VectorUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * V4主界面布局：上下滑动开锁、打开应用布局
 */
@SuppressWarnings("deprecation")
public class V4MainLayout extends RelativeLayout implements ILockable,
        V4BackgroundImageView.OnBackgroundListener, V4QuickLayout.OnQuickFlyListener {

    /**
     * The handler sets interceptEvent so dispatchTouchEvent hands every event straight to children
     * during an icon drag, then zeroes the container offset.
     */
    public static final int HANDLER_APP_DRAG_START = 1;//取消壁纸滚动

    /**
     * Undoes the drag-start state: interceptEvent is cleared and the pan restarts, though
     * startTranslateAnimator only restarts it on the first screen.
     */
    public static final int HANDLER_APP_DRAG_END = 2;//启动壁纸滚动

    /**
     * The handler acts on this only while no blur fade is running, so a reset cannot cut into
     * blurIn or blurOut half way.
     */
    public static final int HANDLER_RESETLAYOUT = 20;//复位布局

    /**
     * Handled by resetBackground, which forgets the downloaded list and both indices so the next
     * load starts again from the first image.
     */
    public static final int HANDLER_BACKGROUND_RESET = 8;//复位壁纸

    /**
     * The handler passes a zero velocity, which closeLocker raises to lockerOpenSpeed, so the
     * container returns at the minimum speed.
     */
    public static final int HANDLER_SCREEN_CLOSE = 12;//关锁

    /**
     * openLocker is called with a zero velocity (raised to the minimum speed) and isUp true, so
     * the container slides off the top.
     */
    public static final int HANDLER_SCREEN_OPEN = 11;//开锁

    /**
     * The sender packs the battery status into arg1 and the level into arg2; the handler unpacks
     * them in that order for onBatteryLow.
     */
    public static final int HANDLER_BATTERY_LOW = 21;//电池电量低

    /**
     * onPowerConnected only stores the flag; the battery tip changes on the next checkBatteryLow
     * call.
     */
    public static final int HANDLER_POWER_CONNECTED = 22;//电源已连接

    public static final int HANDLER_POWER_DISCONNECTED = 23;//电源未连接

    /**
     * Forwarded to onScreenOn, which tells the background and app layout that the screen is on.
     */
    public static final int HANDLER_SCREEN_ON = 10010;//开屏

    /**
     * Forwarded to onScreenOff, which also hides guides 4 to 7 and clears passwordSuccess so the
     * next unlock asks for the password again.
     */
    public static final int HANDLER_SCREEN_OFF = 10009;//关屏

    /**
     * The handler ignores the message payload and re-reads the password type from SettingsUtil.
     */
    public static final int HANDLER_PASSWORD_CHANGED = 13;//密码修改

    public static final int HANDLER_PASSWORD_CANCEL = 15;//取消密码

    public static final int HANDLER_PASSWORD_SUCCESS = 16;//密码验证成功

    public static final int HANDLER_PASSWORD_SUCCESS2 = 17;

    /**
     * Opens only when the blur overlay is fully transparent, no blur fade is running and
     * clock_first is not GONE; it hides clock_first, pauses as on screen off, then fades the blur
     * in.
     */
    public static final int HANDLER_EDITSHORTHAND = 18; //显示快捷方式内容

    /**
     * The reverse of the open code: it acts only on a fully opaque overlay with no fade running,
     * then shows clock_first, resumes as on screen on and fades the blur out.
     */
    public static final int HANDLER_EDITSHORTHAND_CLOSE = 19; //隐藏快捷方式内容

    /**
     * Makes the static walletlayout visible if one has been inflated; WALLETLAYOUT_GONE hides it
     * the same way.
     */
    public static final int WALLETLAYOUT_VISIBLE = 3;

    public static final int WALLETLAYOUT_GONE = 4;

    /**
     * Shows the share layout with the push animation through showDialog_share, provided the
     * instance has a share layout.
     */
    public static final int SHARE = 5;

    /**
     * Clears dispEvent, which makes dispatchTouchEvent skip all gesture handling and fall back to
     * default dispatch; it also stops the wallpaper pan.
     */
    public static final int HANDLER_DISPATCH_OFF = 6;

    /**
     * Sets dispEvent back and restarts the pan, which still happens only on the first screen.
     */
    public static final int HANDLER_DISPATCH_ON = 7;

    /**
     * The most recently constructed layout; the static handler and static helpers reach the view
     * through it. It is volatile so a value written on one thread is seen on another.
     */
    private static volatile V4MainLayout instance = null;

    /**
     * Length in milliseconds of each blur overlay fade, in both directions.
     */
    private static final int BLUR_EFFECT_DURATION = 400;//模糊图片效果持续时间

    private static final int BLUR_EFFECT_STEP = 3;//模糊效果迭代步长

    /**
     * Delay in milliseconds before the wallpaper pan restarts after a reset or a wallpaper load;
     * the Timer task posts the restart back to the handler.
     */
    private static final long BACKGROUND_ANIM_TIME = 2000L;//壁纸滚动启动延时

    /**
     * Static so the static handler can show or hide it; the constructor assigns it and starts it
     * GONE.
     */
    public static V4WalletLayout walletlayout;

    /**
     * 当前触摸的界面类型
     */
    private TouchScreenType touchScreenType = TouchScreenType.TYPE_FIRST_SCREEN;

    /**
     * Minimum speed in pixels per second for app-layout slides; slower flings are raised to it,
     * which caps the duration. For example, 1000 px at 2000 px/s gives 500 ms.
     */
    private float appLayoutSpeed = 0f;//应用布局滚动速度

    /**
     * Minimum speed in pixels per second for container slides (unlock, return, quick fly); a zero
     * release velocity is raised to this value before the duration is computed.
     */
    private float lockerOpenSpeed = 0f;// 开关锁最小速度

    /**
     * True after the password has been verified; while set, drags behave as if no password were
     * configured. resetLayout and onScreenOff clear it.
     */
    private boolean passwordSuccess = false;

    /**
     * Smallest drag in pixels that counts as an unlock, a password reveal or a quick-fly open;
     * shorter drags snap back.
     */
    private float lockerOpenDistance = 0f;//开锁时认为拉开距离

    /**
     * Upper bound on how much of the app layout a finger drag can expose before its translation is
     * clamped.
     */
    private float appLayoutMaxDistance;//上滑APPLAYOUT显示最大距离

    private Object blurEffectLocker = new Object();//模糊标识量

    /**
     * Monitor shared by onBackgroundChanged and createBlurestBitmap, so only one blur of the
     * wallpaper is built at a time.
     */
    private Object blurLocker = new Object();//模糊标识量

    private boolean inited = false;//初始化标识

    /**
     * Used by setVisibility to keep the whole layout GONE while a call is ringing or in progress.
     */
    private TelephonyManager telephonyManager;

    /**
     * Battery level in percent; onBatteryLow treats levels strictly below this as low, so 10
     * itself is not low.
     */
    private static int BATTERY_LOW_LEVEL = 10;//电池低电量标识值，低于10%为低电量

    private static final int ORIENTATION_NONE = 0;

    private static final int ORIENTATION_VERTICAL = 1;

    private static final int ORIENTATION_HORIZONTAL = 2;

    /**
     * The axis of the current gesture, decided once per gesture after the finger has moved
     * touchMovingMin; it stays NONE for taps.
     */
    private int orientation = ORIENTATION_NONE;

    /**
     * Raw screen coordinates of ACTION_DOWN; every drag offset is measured from here.
     */
    private PointF downPoint = new PointF();

    /**
     * Id of the pointer that started the gesture; moves whose event no longer contains it are
     * ignored.
     */
    private int pointerId = -1;

    private volatile boolean dispEvent = true;

    private volatile boolean interceptEvent = false;

    /**
     * Distance in pixels the finger must travel before the gesture gets an axis; a release below
     * it is treated as a tap.
     */
    private float touchMovingMin = 0f;

    /**
     * Drag length in pixels beyond which a release opens or closes the app layout instead of
     * snapping it back.
     */
    private float actionMinDistance = 0f;

    /**
     * Cap passed to VelocityTracker.computeCurrentVelocity so extreme flings produce bounded
     * animation speeds.
     */
    private int maxVelocity = 0;

    /**
     * Values of event_direction, which remembers the last drag on the password path so a
     * successful entry can finish that same drag.
     */
    private static final int UP = 2;

    private static final int DOWN = 3;

    /**
     * Current password type; any value other than PASSWORD_TYPE_NO routes first-screen drags to
     * the password overlay until passwordSuccess is set.
     */
    private int passwordType = PipePasswordLayout.PASSWORD_TYPE_NO;

    /**
     * Tallest layout height seen so far; the wallpaper is reloaded only when a layout pass reports
     * a greater height.
     */
    private int onLayoutHeight = 0;

    /**
     * Static, like the battery wave layout, so a value from an earlier instance stays until this
     * constructor reassigns it.
     */
    private static LinearLayout batteryLowLayout;

    private static PipeBatteryWaveLayout pipeBatteryWaveLayout;

    /**
     * One Timer shared by every delayed pan restart; its tasks run on the timer thread and hand
     * the work to the handler.
     */
    private Timer timer = new Timer();

    private V4AppEditLayout v4pipe_app_quicklist_actions_layout;

    private V4PasswordLayout passwordLayout;

    private ImageView animOutImageView;

    private V4BlurEffectImageView blurEffectImageView;

    private V4AppLayout appLayout;

    private V4PromotionLayout v4_promotionlayout;

    private FrameLayout container;

    private boolean isBatteryLow = false;

    private boolean powerConnected = false;

    private V4LockerClockLayout clockLayout;

    private FrameLayout backgroundContainer;

    private V4BackgroundImageView backgroundImageView;

    private QuickAppSettingLayout v4pipe_app_quicklist_layout;

    private V4QuickLayout quickLayout;

    /**
     * Velocity of the last vertical release, kept so that, after the password succeeds, a downward
     * unlock can finish at the speed of the original fling.
     */
    static Velocity velocity_down = null;

    /**
     * Bundled wallpapers, cycled in order when no downloaded backgrounds are available.
     */
    private int[] backgroundRes = {R.drawable.v4_bg1, R.drawable.v4_bg2,
            R.drawable.v4_bg3, R.drawable.v4_bg4, R.drawable.v4_bg5,
            R.drawable.v4_bg6};

    /**
     * Starts at -1 so the first increment selects index 0; the downloaded-list index below works
     * the same way.
     */
    private int backgroundResIndex = -1;

    private int backgroundLocalIndex = -1;

    /**
     * Downloaded wallpapers, fetched lazily from V4BackgroundService; resetBackground sets it to
     * null to force a fresh fetch.
     */
    private List<V4Background> backgroundLocalList;

    private Bitmap localBitmap;

    private Bitmap resBitmap;

    private Bitmap blurEffectCurrentBitmap;

    /**
     * Full-size blurred wallpaper shown in blurEffectImageView; it is replaced on each background
     * change.
     */
    private Bitmap blurEffectBitmap;

    private Bitmap blurFakeBitmap;

    /**
     * Quarter-scale blurred wallpaper produced by createBlurestBitmap and then enlarged into
     * blurEffectBitmap.
     */
    private Bitmap blurestEffectBitmap;

    private FrameLayout frameLayout_guide2;

    private FrameLayout frameLayout_guide3;

    private FrameLayout frameLayout_guide4;

    private FrameLayout frameLayout_guide5;

    private FrameLayout frameLayout_guide6;

    private FrameLayout frameLayout_guide7;

    public ShareLayout shareLayout;

    /**
     * Set to UP or DOWN by onTouching on each vertical move; animSuccessPasswordLayout reads it to
     * decide between unlocking and opening the app layout.
     */
    private int event_direction = 0;

    private MotionEvent downEvent;

    private ViewPager viewflow;

    private boolean interapt = false;

    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * A static Handler bound to the looper of the thread that loads this class. Its messages can
     * arrive before or between layout instances, so each one is routed through the instance field.
     */
    public static Handler handler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            // Without a live layout, every code falls through to the base handler and is dropped.
            if (instance == null || msg == null) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                // 应用图标拖动
                case HANDLER_APP_DRAG_START:
                    // interceptEvent makes dispatchTouchEvent pass events through untouched while
                    // the icon is dragged.
                    instance.interceptEvent = true;
                    instance.backgroundImageView.stopTranslateAnimator();
                    instance.container.setTranslationY(0);
                    break;
                // 应用图标拖动
                case HANDLER_APP_DRAG_END:
                    instance.interceptEvent = false;
                    instance.startTranslateAnimator();
                    instance.container.setTranslationY(0);
                    break;
                case WALLETLAYOUT_VISIBLE:
                    if (walletlayout != null) {
                        walletlayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case WALLETLAYOUT_GONE:
                    if (walletlayout != null) {
                        walletlayout.setVisibility(View.GONE);
                    }
                    break;
                case SHARE:
                    if (instance.shareLayout != null) {
                        showDialog_share();
                    }
                    break;
                case HANDLER_DISPATCH_OFF:
                    // Touch handling stays off until HANDLER_DISPATCH_ON arrives; dispatchKeyEvent
                    // also sends that code when the back key closes the quick app settings.
                    instance.dispEvent = false;
                    if (instance.backgroundImageView != null) {
                        instance.backgroundImageView.stopTranslateAnimator();
                    }
                    break;
                case HANDLER_DISPATCH_ON:
                    instance.dispEvent = true;
                    if (instance.backgroundImageView != null) {
                        instance.startTranslateAnimator();
                    }
                    break;
                // 复位壁纸
                case HANDLER_BACKGROUND_RESET:
                    instance.resetBackground();
                    break;
                // 开锁
                case HANDLER_SCREEN_OPEN:
                    // A fresh Velocity has velocityY 0, which openLocker raises to
                    // lockerOpenSpeed; isUp true sends the container to minus the layout height.
                    instance.openLocker(new Velocity(), true);
                    break;
                // 关锁
                case HANDLER_SCREEN_CLOSE:
                    instance.closeLocker(new Velocity());
                    break;
                // 开屏
                case HANDLER_SCREEN_ON:
                    instance.onScreenOn();
                    break;
                // 关屏
                case HANDLER_SCREEN_OFF:
                    instance.onScreenOff();
                    break;
                case HANDLER_RESETLAYOUT:
                    if (instance != null) {
                        if (instance.blurEffectAnimator == null
                                || !instance.blurEffectAnimator.isRunning()) {
                            // The reset is skipped while the blur animator runs, so the overlay
                            // alpha is not forced to 0 in the middle of a fade.
                            instance.resetLayout(0);
                        }
                    }
                    break;

                //电池电量低
                case HANDLER_BATTERY_LOW:
                    if (instance != null) {
                        // arg1 carries a BatteryManager status and arg2 the level in percent.
                        int status = msg.arg1;
                        int level = msg.arg2;
                        instance.onBatteryLow(status, level);
                    }
                    break;
                //电源已连接
                case HANDLER_POWER_CONNECTED:
                    if (instance != null) {
                        instance.onPowerConnected(true);
                    }
                    break;
                //电源未连接
                case HANDLER_POWER_DISCONNECTED:
                    if (instance != null) {
                        instance.onPowerConnected(false);
                    }
                    break;

                case HANDLER_PASSWORD_CHANGED:
                    instance.onPasswordChanged(SettingsUtil
                            .getSettingPasswordType());
                    break;
                case HANDLER_PASSWORD_CANCEL:
                    instance.cancelPassword();
                    break;
                case HANDLER_PASSWORD_SUCCESS:
                    instance.onPasswordSucessed();
                    break;
                case HANDLER_EDITSHORTHAND://弹出快捷方式编辑界面
                    if (instance != null && instance.clock_first != null) {
                        synchronized (instance) {
                            // The shortcut editor opens only from a fully transparent overlay, so
                            // a repeated message while the blur is already up does nothing.
                            if (instance.blurEffectImageView.getAlpha() == 0f) {
                                if (instance.blurEffectAnimator == null
                                        || !instance.blurEffectAnimator
                                        .isRunning()) {
                                    if (instance.clock_first.getVisibility() != View.GONE) {
                                        instance.clock_first
                                                .setVisibility(View.GONE);
                                        instance.onScreenOff();
                                        instance.blurIn();
                                    }
                                }
                            }
                        }

                    }
                    break;
                case HANDLER_EDITSHORTHAND_CLOSE://还原快捷方式编辑界面
                    if (instance != null && instance.clock_first != null) {
                        synchronized (instance) {
                            // Closing needs a fully opaque overlay, the mirror image of the open
                            // condition above.
                            if (instance.blurEffectImageView.getAlpha() == 1f) {
                                if (instance.blurEffectAnimator == null
                                        || !instance.blurEffectAnimator
                                        .isRunning()) {
                                    instance.clock_first.setVisibility(View.VISIBLE);
                                    instance.onScreenOn();
                                    instance.blurOut();
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Assigns instance before anything else, so handler messages sent during construction reach
     * this layout. Dimensions are read before inflation, and the password type is applied only
     * after passwordLayout has been found, because onPasswordChanged dereferences it.
     */
    public V4MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        setBackgroundResource(R.color.v4_main_background_color);
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        actionMinDistance = context.getResources().getDimension(
                R.dimen.v4_touch_action_min_distance);

        ViewConfiguration.get(context);
        maxVelocity = ViewConfiguration.getMaximumFlingVelocity();
        appLayoutSpeed = context.getResources().getDimension(
                R.dimen.v4_applayout_speed_per_second);
        lockerOpenDistance = context.getResources().getDimension(
                R.dimen.v4_locker_open_distance);
        lockerOpenSpeed = context.getResources().getDimension(
                R.dimen.v4_locker_open_min_speed_per_second);
        appLayoutMaxDistance = context.getResources().getDimension(R.dimen.v4_applayout_touch_max_distance);
        // A hardware layer lets the many translation and alpha animations reuse the rendered layer
        // instead of redrawing the whole tree.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // Being clickable makes the view accept the full down-to-up sequence even when no child
        // consumes it.
        setClickable(true);
        touchMovingMin = context.getResources().getDimension(
                R.dimen.pipe_touch_moving_min);
        LayoutInflater.from(context).inflate(R.layout.v4_main, this);

        frameLayout_guide2 = (FrameLayout) findViewById(R.id.frameLayout_guide2);
        frameLayout_guide3 = (FrameLayout) findViewById(R.id.frameLayout_guide3);
        frameLayout_guide4 = (FrameLayout) findViewById(R.id.frameLayout_guide4);
        frameLayout_guide5 = (FrameLayout) findViewById(R.id.frameLayout_guide5);
        frameLayout_guide6 = (FrameLayout) findViewById(R.id.frameLayout_guide6);
        frameLayout_guide7 = (FrameLayout) findViewById(R.id.frameLayout_guide7);
        animOutImageView = (ImageView) findViewById(R.id.v4_anim_out_imageview);
        quickLayout = (V4QuickLayout) findViewById(R.id.v4_app_quick_layout);
        container = (FrameLayout) findViewById(R.id.v4_container);

        backgroundImageView = (V4BackgroundImageView) findViewById(R.id.v4_main_background_imageview);
        appLayout = (V4AppLayout) findViewById(R.id.v4_app_layout_view);
        v4_promotionlayout = (V4PromotionLayout) appLayout.findViewById(R.id.v4_promotionlayout);
        walletlayout = (V4WalletLayout) findViewById(R.id.v4_main_walletlayout);
        walletlayout.setVisibility(View.GONE);

        // pipeBatteryWaveLayout is static, so at this point it still holds the view from an
        // earlier instance, or null; it is reassigned further down.
        if (PipeBatteryWaveLayout.powerConnected && pipeBatteryWaveLayout != null) {
            pipeBatteryWaveLayout.setVisibility(VISIBLE);
        }
        V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
        shareLayout = (ShareLayout) findViewById(R.id.v4_pipeapplayout_sharelayout);

        clockLayout = (V4LockerClockLayout) findViewById(R.id.lockerlayout);
        clock_first = findViewById(R.id.lockerclocklayout_first);
        clock_two = findViewById(R.id.lockerclocklayout_two);

        blurEffectImageView = (V4BlurEffectImageView) findViewById(R.id.v4_blur_effect_imageview);
        backgroundContainer = (FrameLayout) findViewById(R.id.v4_background_container);
        backgroundImageView.setOnBackgroundListener(this);
        quickLayout.setOnQuickFlyListener(this);
        v4pipe_app_quicklist_actions_layout = (V4AppEditLayout) findViewById(R.id.v4_main_app_edit);
        v4pipe_app_quicklist_layout = (QuickAppSettingLayout) v4pipe_app_quicklist_actions_layout.findViewById(R.id.v4_pipe_quick_app_setting_layout);
        v4pipe_app_quicklist_actions_layout.setAppLayout(appLayout);

        passwordLayout = (V4PasswordLayout) findViewById(R.id.v4_password_layout);
        V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_FIRST_PROMPT);
        // The stored type is pushed into both the field and the password layout, so the two agree
        // from the first drag.
        passwordType = SettingsUtil.getSettingPasswordType();
        onPasswordChanged(passwordType);

        background_mask = (FrameLayout) findViewById(R.id.v4_background_mask);
        pipeBatteryWaveLayout = (PipeBatteryWaveLayout) findViewById(R.id.pipeBatteryWaveLayout);
        batteryLowLayout = (LinearLayout) findViewById(R.id.pipe_battery_low_tips_layout);

        if (PipeBatteryWaveLayout.powerConnected) {
            pipeBatteryWaveLayout.setVisibility(VISIBLE);
        }
        V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
        EventStatService.onPageStart("V4_PIPEFIRSTLAYOUT");
        EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
        // The first-screen guide is shown while the SettingsUtil flag is set; tapping it clears
        // the flag (see onSingleTouchEvent).
        if (SettingsUtil.getNewGuide1()) {
            frameLayout_guide2.setVisibility(View.VISIBLE);
        } else {
            frameLayout_guide2.setVisibility(View.GONE);
        }
        // 显示快捷方式
        if (V4SharedPreferencesUtil.getDisplayShortHand()) {
            V4EditShortHandLayout.handler.sendEmptyMessage(V4EditShortHandLayout.HANDLER_PHONECLOSE);
        }
    }

    /**
     * 获得当前界面类型
     */
    public static TouchScreenType ScreenType() {
        // A static accessor that requires a constructed instance; before one exists, the
        // dereference throws NullPointerException.
        return instance.touchScreenType;
    }

    /**
     * Value of the system property read in the static block; it stays null below API 19 or when
     * the reflective read fails.
     */
    private static String sNavBarOverride;

    static {
        // 系统属性可覆盖导航栏是否存在的配置
        if (Build.VERSION.SDK_INT >= 19) {
            // SystemProperties is a hidden class, so reflection is used; any Throwable leaves the
            // override null and hasNavBar relies on the framework resource alone.
            try {
                Method method = Class.forName("android.os.SystemProperties")
                        .getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                sNavBarOverride = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
    }

    /**
     * The navigation bar is hidden each time the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hideSystemUI();
    }

    /**
     * 复位布局为初始状态
     */
    @Override
    public void resetLayout(int type) {
        passwordSuccess = false;
        touchScreenType = TouchScreenType.TYPE_FIRST_SCREEN;
        appLayout.setTranslationY(getMeasuredHeight());
        passwordLayout.setVisibility(View.GONE);
        blurEffectImageView.setVisibility(View.GONE);
        blurEffectImageView.setAlpha(0f);// code 18 (memo editor) only opens from a clear overlay
        container.setTranslationY(0);
        // This goes through the overridden setVisibility, which still forces GONE during a call or
        // an alarm.
        setVisibility(VISIBLE);
        if (walletlayout != null) {
            walletlayout.setVisibility(View.GONE);
            if (PipeBatteryWaveLayout.powerConnected) {
                pipeBatteryWaveLayout.setVisibility(VISIBLE);
            }
            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
        }
        if (background_mask.getVisibility() == View.GONE) {
            background_mask.setVisibility(View.VISIBLE);
        }
        if (clockLayout.getVisibility() == View.GONE) {
            clockLayout.setVisibility(View.VISIBLE);
        }
        if (clock_first != null && clock_two != null) {
            clock_first.setVisibility(View.VISIBLE);
            clock_two.setVisibility(View.GONE);
        }
        if (quickLayout != null) {
            quickLayout.setVisibility(View.VISIBLE);
        }
        if (shareLayout != null) {
            shareLayout.setVisibility(View.GONE);
        }
        V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_ADD_CLOSE);
        V4WalletLayout.handler.sendEmptyMessage(V4WalletLayout.HANDLER_CLOSE_V4WALLETLAYOUT);
        V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_FIRST_PROMPT);
        // The delayed restart runs on the Timer thread and posts to the handler, so
        // startTranslateAnimator runs on the handler's looper.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startTranslateAnimator();
                    }
                });
            }
        }, BACKGROUND_ANIM_TIME);
        clock_first.setVisibility(View.VISIBLE);
        V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_RESET);
        V4EditShortHandLayout.handler.sendEmptyMessage(V4EditShortHandLayout.HANDLER_HINDEDITSHORTHAND);
        // Runs last, after touchScreenType is back to the first screen, because the low-battery
        // tip is shown only there.
        checkBatteryLow();
    }

    @Override
    public void lockScreen() {
        resetLayout(0);
        EventStatService.onPageEnd("V4_PIPEFIRSTLAYOUT");
        EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (appLayout.getVisibility() == View.GONE) {
            appLayout.setTranslationY(height);
            appLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (onLayoutHeight != (bottom - top)) {
            if ((bottom - top) > onLayoutHeight) {
                onLayoutHeight = bottom - top;
                synchronized (this) {
                    loadBackground();
                }
            }
        }

    }

    /**
     * 加载壁纸
     */
    public void loadBackground() {
        backgroundImageView.finishTranslateAnimator();
        if (backgroundLocalList == null) {
            backgroundLocalList = V4BackgroundService.getBackgroundList();
        }
        if (backgroundLocalList != null && !backgroundLocalList.isEmpty()) {
            loadNextLocalImage();
        } else {
            loadNextResourcesImage();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startTranslateAnimator();
                    }
                });
            }
        }, BACKGROUND_ANIM_TIME);

    }

    /**
     * Advances and wraps backgroundResIndex, decodes that drawable, and hands it to the background
     * view. A decode exception returns early and leaves the previous image showing; resBitmap is
     * updated only when decoding succeeds.
     */
    private void loadNextResourcesImage() {
        if (backgroundRes == null || backgroundRes.length == 0)
            return;

        backgroundResIndex++;
        if (backgroundResIndex < 0 || backgroundResIndex >= backgroundRes.length) {
            backgroundResIndex = 0;
        }
        int resId = backgroundRes[backgroundResIndex];

        Bitmap src = null;

        int inSampleSize = 1;
        if (inSampleSize < 100) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = inSampleSize;
                src = BitmapFactory.decodeResource(getResources(), resId, opts);
            } catch (Exception e) {
                return;
            }
        }
        if (src != null) {
            backgroundImageView.loadBitmap(src);
            resBitmap = src;
        }
    }

    /**
     * Same wrap-around over the downloaded list, decoding the file at the entry's local path.
     * BitmapFactory.decodeFile returns null for an unreadable file, and that null is passed to
     * loadBitmap unchanged. Exceptions leave localBitmap untouched.
     */
    private void loadNextLocalImage() {

        if (backgroundLocalList == null || backgroundLocalList.isEmpty())
            return;

        backgroundLocalIndex++;
        if (backgroundLocalIndex < 0
                || backgroundLocalIndex >= backgroundLocalList.size()) {
            backgroundLocalIndex = 0;
        }
        try {
            V4Background background = backgroundLocalList
                    .get(backgroundLocalIndex);
            String pathName = background.getLocalPath();
            Bitmap src = null;

            int inSampleSize = 1;
            if (inSampleSize < 100) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = inSampleSize;
                src = BitmapFactory.decodeFile(pathName, opts);
            }
            backgroundImageView.loadBitmap(src);
            localBitmap = src;
        } catch (Exception e) {
        }

    }

    /**
     * Clearing the list makes loadBackground fetch it again, and the -1 indices restart both
     * cycles at their first image. The load is posted to the view's handler, so it runs after the
     * current message.
     */
    private void resetBackground() {
        backgroundLocalList = null;
        backgroundResIndex = -1;
        backgroundLocalIndex = -1;

        this.getHandler().post(new Runnable() {

            @Override
            public void run() {
                loadBackground();
            }
        });
    }

    // VIEWFLOW----------------------------------

    private void initViewflowAdapter(Context context, ViewPager viewflow) {
        V4LockerClockLayout clockLayout1 = new V4LockerClockLayout(context,
                null);
        clockLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewflowList.add(clockLayout1);
        viewflow.setAdapter(viewflowAdapter);
    }

    private List<View> viewflowList = new ArrayList<View>();

    private View clock_first;
    private View clock_two;
    private FrameLayout background_mask;

    private PagerAdapter viewflowAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewflowList == null ? 0 : viewflowList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {

            View view = null;
            if (viewflowList != null && position < viewflowList.size()) {
                view = viewflowList.get(position);
                ((ViewPager) container).addView(view);
            }

            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewflowList.get(position));
        }

    };

    // TOUCH----------------------------------

    private ValueAnimator appAnimator;// 应用布局动画

    /**
     * The app layout's translation at ACTION_DOWN; onTouching adds the drag offset to it, so the
     * layout follows the finger from wherever it already was.
     */
    private PointF appLayoutTouchPoint;

    /**
     * Shared by the open and close slides: each frame writes the animated value into the app
     * layout's translationY.
     */
    private ValueAnimator.AnimatorUpdateListener appAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = ((Float) animation.getAnimatedValue()).floatValue();
            appLayout.setTranslationY(f);
        }
    };

    private Animator.AnimatorListener appOpenAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        // The second screen becomes current only when the slide finishes; until then the
        // first-screen rules still apply to new drags.
        @Override
        public void onAnimationEnd(Animator arg0) {
            if (touchScreenType != TouchScreenType.TYPE_SECOND_SCREEN) {
                touchScreenType = TouchScreenType.TYPE_SECOND_SCREEN;
            }
            container.setTranslationY(0);
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    private Animator.AnimatorListener appCloseAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        // Returning to the first screen rechecks the battery tip, which is shown only on that
        // screen.
        @Override
        public void onAnimationEnd(Animator arg0) {
            touchScreenType = TouchScreenType.TYPE_FIRST_SCREEN;
            container.setTranslationY(0);
            checkBatteryLow();
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    private ValueAnimator blurEffectAnimator;// 模糊特效

    /**
     * Each frame copies the animated value into the overlay alpha, skipping frames where it has
     * not changed.
     */
    private ValueAnimator.AnimatorUpdateListener blurEffectAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        private int currRadius = 0;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = ((Float) animation.getAnimatedValue()).floatValue();
            if (alpha != blurEffectImageView.getAlpha()) {
                blurEffectImageView.setAlpha(alpha);
            }

        }
    };

    private Animator.AnimatorListener blurEffectAnimatorListener = new Animator.AnimatorListener() {

        // The pan stops and the overlay is scrolled to the background's current X, so the blurred
        // copy lines up with the wallpaper underneath.
        @Override
        public void onAnimationStart(Animator arg0) {
            backgroundImageView.stopTranslateAnimator();
            blurEffectImageView.scrollTo(backgroundImageView.getScrollX(), 0);

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        // After a fade-out (alpha 0) the pan restarts; after a fade-in it stays stopped behind the
        // opaque overlay.
        @Override
        public void onAnimationEnd(Animator arg0) {
            if (blurEffectImageView.getAlpha() == 0) {
                startTranslateAnimator();
            } else {
                blurEffectImageView.getAlpha();
            }
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    private int backgroundImageViewHeight = 0;

    private int backgroundImageViewWidth = 0;

    /**
     * Half-size snapshot of the outgoing wallpaper, shown by animOutImageView; it is recycled when
     * the next switch replaces it.
     */
    private Bitmap animOutBitmap;//壁纸切换时淡出用的壁纸图片

    private ValueAnimator lockerAnimator;// 零壹屏动画

    /**
     * Drives the container's vertical offset for the unlock, return and quick-fly slides.
     */
    private ValueAnimator.AnimatorUpdateListener lockerAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = ((Float) animation.getAnimatedValue()).floatValue();
            container.setTranslationY(f);
        }
    };

    private Animator.AnimatorListener lockerOpenAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        // When the unlock slide ends, the state becomes unlocked and the whole layout hides, which
        // the setVisibility override also routes through the battery check.
        @Override
        public void onAnimationEnd(Animator arg0) {
            touchScreenType = TouchScreenType.TYPE_UNLOCK_SCREEN;
            setVisibility(View.GONE);
            backgroundImageView.stopTranslateAnimator();

        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    private Animator.AnimatorListener lockerCloseAnimatorListener = new Animator.AnimatorListener() {

        // Visible at the start so a return slide after an unlock or quick fly is drawn.
        @Override
        public void onAnimationStart(Animator arg0) {
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        // On the first screen the layout is fully reset; if the return began on the second screen,
        // that screen is kept.
        @Override
        public void onAnimationEnd(Animator arg0) {
            if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                resetLayout(0);
                startTranslateAnimator();
            } else {
                touchScreenType = TouchScreenType.TYPE_SECOND_SCREEN;
            }
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    /**
     * A velocity in pixels per second taken from VelocityTracker. It is mutable because the slide
     * methods raise velocityY in place to their minimum speed, so the caller's object changes too.
     */
    public static class Velocity {

        private float velocityX;

        private float velocityY;

        public Velocity() {
            super();
        }

        public Velocity(float velocityX, float velocityY) {
            super();
            this.velocityX = velocityX;
            this.velocityY = velocityY;
        }

        /**
         * @return the velocityX
         */
        public float getVelocityX() {
            return velocityX;
        }

        /**
         * @param velocityX the velocityX to set
         */
        public void setVelocityX(float velocityX) {
            this.velocityX = velocityX;
        }

        /**
         * @return the velocityY
         */
        public float getVelocityY() {
            return velocityY;
        }

        /**
         * @param velocityY the velocityY to set
         */
        public void setVelocityY(float velocityY) {
            this.velocityY = velocityY;
        }

    }

    /**
     * The states of the lock screen; most transitions are made in animator end listeners rather
     * than when the finger lifts.
     */
    public enum TouchScreenType {
        TYPE_FIRST_SCREEN, // 首屏
        TYPE_SECOND_SCREEN, // 应用布局界面
        TYPE_UNLOCK_SCREEN, // 已解锁
        TYPE_PASSWORD // 密码界面
    }

    public enum TouchDirection {
        DIRECTION_LEFT, DIRECTION_UP, DIRECTION_RIGHT, DIRECTION_DOWN
    }

    /**
     * The tracker is created lazily on the first event of a gesture and released on up or cancel,
     * so velocities never mix samples from different gestures.
     */
    private void acquireVelocityTracker(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private VelocityTracker velocityTracker;

    /**
     * Clears and recycles the tracker, then nulls it so the next gesture obtains a fresh one.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Set once per gesture when its axis is decided and kept afterwards; resetMult and the
     * password animations read the last value.
     */
    TouchDirection direction = null;

    /**
     * Applies a live vertical drag without animation. y is the current offset from the down point,
     * negative when moving up, and each state moves a different view by it. Release decisions are
     * left to onTouched.
     */
    private void onTouching(TouchDirection direction, PointF srcPoint,
                            PointF dstPoint) {
        if (direction == null) {
            return;
        }

        // Any vertical drag on the first screen brings back the quick layout, and the clock too
        // when the mask is showing.
        if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
            if (background_mask.getVisibility() == View.VISIBLE) {
                clockLayout.setVisibility(View.VISIBLE);
            }
            quickLayout.setVisibility(View.VISIBLE);
        }

        switch (direction) {
            case DIRECTION_UP:
                // ----------------------上滑----------------------------------

                if (frameLayout_guide2.getVisibility() == View.GONE
                        && frameLayout_guide3.getVisibility() == View.GONE) {

                    event_direction = UP;

                    float y = dstPoint.y - srcPoint.y;
                    if (!passwordSuccess
                            && touchScreenType == TouchScreenType.TYPE_PASSWORD) {
                        // The overlay sits centred at init_h and follows the finger from there.
                        // Example: height 1920, overlay 800, so init_h is 560; a drag of -100 puts
                        // it at 460.
                        int init_h = (getMeasuredHeight() - passwordLayout.getMeasuredHeight()) / 2;

                        passwordLayout.setTranslationY(init_h + y);

                    } else if (!passwordSuccess
                            && passwordType != PipePasswordLayout.PASSWORD_TYPE_NO
                            && touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {

                        // With a password set, an upward drag pulls the overlay in from the
                        // bottom: translation = height - |y|, so 1920 - 300 = 1620.
                        int locker_pwd = (int) (getMeasuredHeight() - Math
                                .abs(y));
                        passwordLayout.setTranslationY(locker_pwd);
                        if (passwordLayout.getVisibility() != View.VISIBLE) {
                            passwordLayout.setVisibility(View.VISIBLE);
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_GONE);
                        }
                    } else if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                        // 显示应用布局
                        float f = appLayoutTouchPoint.y + y;
                        float f2 = getMeasuredHeight() - Math.abs(f);
                        if (f2 > appLayoutMaxDistance) {
                            f = getMeasuredHeight() - appLayoutMaxDistance;
                            if (appLayout.getVisibility() != View.VISIBLE) {
                                appLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        appLayout.setTranslationY(f);
                    } else if (touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {

                        if (frameLayout_guide4.getVisibility() == View.GONE
                                && frameLayout_guide5.getVisibility() == View.GONE
                                && frameLayout_guide6.getVisibility() == View.GONE
                                && frameLayout_guide7.getVisibility() == View.GONE) {
                            // On the second screen an upward drag moves the container but is
                            // clamped at 0, so it cannot move down.
                            y = y > 0 ? 0 : y;

                            if (y != container.getTranslationY()) {
                                container.setTranslationY(y);
                                // The edit panel is hidden only when the offset actually changes,
                                // not on every move.
                                v4pipe_app_quicklist_actions_layout.hideAppEdit();
                            }
                        }
                    }
                }
                break;
            case DIRECTION_DOWN:
                // Downward drags are ignored while the app layout is still sliding, so they cannot
                // fight its animator.
                if ((appAnimator == null || !appAnimator.isRunning())
                        && frameLayout_guide2.getVisibility() == View.GONE
                        && frameLayout_guide3.getVisibility() == View.GONE) {

                    event_direction = DOWN;

                    float y = dstPoint.y - srcPoint.y;

                    if (!passwordSuccess
                            && touchScreenType == TouchScreenType.TYPE_PASSWORD) {

                        int init_h = (getMeasuredHeight() - passwordLayout.getMeasuredHeight()) / 2;

                        passwordLayout.setTranslationY(init_h + y);

                    } else if (!passwordSuccess
                            && passwordType != PipePasswordLayout.PASSWORD_TYPE_NO
                            && touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {

                        // The overlay enters from the top, following the finger at translation y.
                        passwordLayout.setTranslationY(y);

                        if (passwordLayout.getVisibility() != View.VISIBLE) {

                            passwordLayout.setVisibility(View.VISIBLE);
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_GONE);

                        }
                        if (batteryLowLayout != null) {
                            batteryLowLayout.setVisibility(View.GONE);
                        }
                    } else if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {

                        // On the first screen without a password, a downward drag slides the
                        // container down; upward offsets are clamped to 0.
                        y = y < 0 ? 0 : y;
                        container.setTranslationY(y);
                    } else if (touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {

                        // 隐藏应用布局
                        float f = getMeasuredHeight() - appLayout.getMeasuredHeight()
                                + y;
                        float f2 = getMeasuredHeight() - Math.abs(f);
                        if (f2 > appLayoutMaxDistance) {
                            f = getMeasuredHeight() - appLayoutMaxDistance;
                        }

                        if (f != appLayout.getTranslationY()) {
                            appLayout.setTranslationY(f);
                            v4pipe_app_quicklist_actions_layout.hideAppEdit();
                        }
                        if (appLayout.getVisibility() != View.VISIBLE) {
                            appLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (touchScreenType == TouchScreenType.TYPE_UNLOCK_SCREEN) {
                        // Upward offsets are kept and downward ones clamped to 0 while unlocked.
                        y = y > 0 ? 0 : y;
                        container.setTranslationY(y);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 触摸事件中单击Action
     *
     * @param event
     */

    private synchronized void onSingleTouchEvent(MotionEvent event) {

        if (blurEffectAnimator != null && blurEffectAnimator.isRunning()) {
            return;
        }
        synchronized (clockLayout) {
            if (clockLayout.getEditShortVisibility() == VISIBLE) {
                return;
            }
        }

        if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
            if (background_mask.getVisibility() == View.VISIBLE) {
                // Widgets are hidden only when no first-screen guide is showing.
                if (frameLayout_guide2.getVisibility() == View.GONE
                        && frameLayout_guide3.getVisibility() == View.GONE) {
                    clockLayout.setVisibility(View.GONE);
                    quickLayout.setVisibility(View.GONE);
                    background_mask.setVisibility(View.GONE);
                    pipeBatteryWaveLayout.setVisibility(View.GONE);
                }
                // Guide chain: tapping guide 2 clears its flag and shows guide 3, and tapping
                // guide 3 hides it. The listeners are set again on every tap.
                if (SettingsUtil.getNewGuide1()) {
                    frameLayout_guide2.setVisibility(View.VISIBLE);
                }

                frameLayout_guide2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SettingsUtil.setNewGuide1(false);
                        frameLayout_guide2.setVisibility(View.GONE);
                        frameLayout_guide3.setVisibility(View.VISIBLE);
                    }
                });
                frameLayout_guide3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        frameLayout_guide3.setVisibility(View.GONE);
                    }
                });
            } else {
                clockLayout.setVisibility(View.VISIBLE);
                clock_first.setVisibility(View.VISIBLE);
                quickLayout.setVisibility(View.VISIBLE);
                background_mask.setVisibility(View.VISIBLE);
                if (PipeBatteryWaveLayout.powerConnected) {
                    pipeBatteryWaveLayout.setVisibility(VISIBLE);
                }
                V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
            }
            startTranslateAnimator();
        }
    }

    /**
     * Decides the outcome of a vertical release from the drag length and the current state,
     * starting the matching animator. It does nothing while the blur fades.
     */
    private synchronized void onTouched(TouchDirection direction,
                                        PointF srcPoint, PointF dstPoint, Velocity velocity) {

        if (blurEffectAnimator != null && blurEffectAnimator.isRunning()) {
            return;
        }
        if (direction == null) {
            if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                startTranslateAnimator();
            }
            return;
        }
        // Kept so that animSuccessPasswordLayout can finish a downward unlock at this release
        // speed.
        velocity_down = velocity;
        switch (direction) {
            case DIRECTION_UP:
                // ----------------------上滑----------------------------------

                if (frameLayout_guide2.getVisibility() == View.GONE
                        && frameLayout_guide3.getVisibility() == View.GONE) {

                    float y = dstPoint.y - srcPoint.y;
                    if (!passwordSuccess
                            && touchScreenType == TouchScreenType.TYPE_PASSWORD) {
                        // On the password screen, a drag of at least lockerOpenDistance in either
                        // direction dismisses the overlay; a shorter one recentres it.
                        if (Math.abs(y) >= lockerOpenDistance) {
                            animClosePasswordLayout(velocity, y, direction);
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
                        } else {
                            animOpenPasswordLayout(velocity);
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_GONE);
                        }
                    } else if (!passwordSuccess
                            && passwordType != PipePasswordLayout.PASSWORD_TYPE_NO
                            && touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                        // With a password pending, only an upward drag of at least
                        // lockerOpenDistance opens the overlay; anything else slides it back out.
                        if (y < 0f && Math.abs(y) >= lockerOpenDistance) {
                            animOpenPasswordLayout(velocity);
                            pipeBatteryWaveLayout.setVisibility(View.GONE);
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_GONE);
                        } else {
                            animClosePasswordLayout(velocity, y, direction);
                        }
                    } else if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {// 显示应用布局

                        // Without a password, an upward drag beyond actionMinDistance opens the
                        // app layout; otherwise it slides back and the first-screen extras and pan
                        // come back.
                        if (y < 0f && Math.abs(y) > actionMinDistance) {
                            openAppLayout(velocity);
                        } else {
                            closeAppLayout(velocity);
                            if (PipeBatteryWaveLayout.powerConnected) {
                                pipeBatteryWaveLayout.setVisibility(VISIBLE);
                            }
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
                            backgroundImageView.startTranslateAnimator();
                        }

                    } else if (touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {

                        if ((frameLayout_guide4.getVisibility() == View.GONE
                                && frameLayout_guide5.getVisibility() == View.GONE
                                && frameLayout_guide6.getVisibility() == View.GONE || frameLayout_guide7
                                .getVisibility() == View.GONE)) {

                            // An upward drag of at least lockerOpenDistance on the second screen
                            // unlocks upwards; a shorter one returns the container to 0.
                            if (y < 0f && Math.abs(y) >= lockerOpenDistance) {
                                EventStatService.pushEvent(
                                        "V4_TWO_OPEN_LOCKER",
                                        null);
                                openLocker(velocity, true);
                            } else {
                                closeLocker(velocity);
                            }

                        }
                    }
                }
                break;
            case DIRECTION_DOWN:
                if ((appAnimator == null || !appAnimator.isRunning())
                        && frameLayout_guide2.getVisibility() == View.GONE
                        && frameLayout_guide3.getVisibility() == View.GONE) {

                    float y = dstPoint.y - srcPoint.y;

                    if (!passwordSuccess
                            && touchScreenType == TouchScreenType.TYPE_PASSWORD) {

                        // The same distance rule applies downward on the password screen, with the
                        // battery wave and quick layout restored on dismissal.
                        if (Math.abs(y) >= lockerOpenDistance) {
                            animClosePasswordLayout(velocity, y, direction);
                            if (PipeBatteryWaveLayout.powerConnected) {
                                pipeBatteryWaveLayout.setVisibility(VISIBLE);
                            }
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
                        } else {
                            animOpenPasswordLayout(velocity);
                            pipeBatteryWaveLayout.setVisibility(View.GONE);
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_GONE);
                        }

                    } else if (!passwordSuccess
                            && passwordType != PipePasswordLayout.PASSWORD_TYPE_NO
                            && touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {

                        // A downward drag of at least lockerOpenDistance, with a password pending,
                        // opens the overlay that followed the finger in from the top.
                        if (y > 0 && Math.abs(y) >= lockerOpenDistance) {
                            backgroundImageView.stopTranslateAnimator();
                            animOpenPasswordLayout(velocity);
                            pipeBatteryWaveLayout.setVisibility(View.GONE);
                        } else {
                            animClosePasswordLayout(velocity, y, direction);
                            if (PipeBatteryWaveLayout.powerConnected) {
                                pipeBatteryWaveLayout.setVisibility(VISIBLE);
                            }
                            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
                        }
                    } else if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                        // Without a password, a downward drag of at least lockerOpenDistance
                        // unlocks downwards; a shorter one returns the container.
                        if (y > 0 && Math.abs(y) >= lockerOpenDistance) {
                            EventStatService.pushEvent(
                                    "V4_FIRST_OPEN_LOCKER", null);
                            openLocker(velocity, false);

                        } else {

                            closeLocker(velocity);
                        }

                    } else if (touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {
                        if (batteryLowLayout != null) {
                            batteryLowLayout.setVisibility(View.GONE);
                        }
                        // On the second screen, a downward drag beyond actionMinDistance closes
                        // the app layout; otherwise it springs back open.
                        if (y > 0f && Math.abs(y) > actionMinDistance) {
                            closeAppLayout(velocity);
                        } else {
                            openAppLayout(velocity);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slides the container off screen, upwards when isUp is true and downwards otherwise. The
     * duration is the remaining distance divided by the speed: from 300 to 1920 at 3000 px/s, 1620
     * px takes 540 ms. Math.abs covers a velocity whose sign differs from the distance. Nothing
     * happens while any of guides 4 to 7 shows.
     */
    private synchronized void openLocker(Velocity velocity, boolean isUp) {

        if (frameLayout_guide4.getVisibility() == View.GONE
                && frameLayout_guide5.getVisibility() == View.GONE
                && frameLayout_guide6.getVisibility() == View.GONE
                && frameLayout_guide7.getVisibility() == View.GONE) {
            EventStatService.onPageEnd("V4_PIPEFIRSTLAYOUT");
            EventStatService.onPageEnd("V4_PIPETWOLAYOUT");

            float translationY = container.getTranslationY();

            float endY = isUp ? -getMeasuredHeight() : getMeasuredHeight();

            float off_y = endY - translationY;

            // 速度过小时按最小开锁速度计算
            if (Math.abs(velocity.velocityY) < lockerOpenSpeed) {
                velocity.setVelocityY(lockerOpenSpeed);
            }

            long duration = (long) ((off_y / velocity.velocityY) * 1000);
            // A running container slide is cancelled first; by Animator's contract, cancel also
            // delivers the old animator's end callback to its listeners.
            if (lockerAnimator != null && lockerAnimator.isRunning()) {
                lockerAnimator.cancel();
                lockerAnimator = null;
            }

            lockerAnimator = ValueAnimator.ofFloat(translationY, endY);
            lockerAnimator.addUpdateListener(lockerAnimatorUpdateListener);

            lockerAnimator.addListener(lockerOpenAnimatorListener);
            lockerAnimator.setInterpolator(accelerateInterpolator);
            lockerAnimator.setDuration(Math.abs(duration));
            lockerAnimator.start();
        }
    }

    /**
     * Returns the container to offset 0 at no less than lockerOpenSpeed; the close listener then
     * decides between a full reset and staying on the second screen.
     */
    private synchronized void closeLocker(Velocity velocity) {

        float translationY = container.getTranslationY();

        float off_y = 0 - translationY;

        if (Math.abs(velocity.velocityY) < lockerOpenSpeed) {
            velocity.setVelocityY(lockerOpenSpeed);
        }

        long duration = (long) ((off_y / velocity.velocityY) * 1000);
        if (lockerAnimator != null && lockerAnimator.isRunning()) {
            lockerAnimator.cancel();
            lockerAnimator = null;
        }

        lockerAnimator = ValueAnimator.ofFloat(translationY, 0f);
        lockerAnimator.addUpdateListener(lockerAnimatorUpdateListener);

        lockerAnimator.addListener(lockerCloseAnimatorListener);
        lockerAnimator.setInterpolator(accelerateInterpolator);
        lockerAnimator.setDuration(Math.abs(duration));
        lockerAnimator.start();

    }

    /**
     * Like an upward unlock, but the end only hides the layout and leaves touchScreenType
     * unchanged.
     */
    private synchronized void openQuick(Velocity velocity) {

        float translationY = container.getTranslationY();

        float endY = -getMeasuredHeight();

        float off_y = endY - translationY;

        if (Math.abs(velocity.velocityY) < lockerOpenSpeed) {
            velocity.setVelocityY(lockerOpenSpeed);
        }

        long duration = (long) ((off_y / velocity.velocityY) * 1000);
        if (lockerAnimator != null && lockerAnimator.isRunning()) {
            lockerAnimator.cancel();
            lockerAnimator = null;
        }

        lockerAnimator = ValueAnimator.ofFloat(translationY, endY);
        lockerAnimator.addUpdateListener(lockerAnimatorUpdateListener);

        lockerAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        lockerAnimator.setInterpolator(accelerateInterpolator);
        lockerAnimator.setDuration(Math.abs(duration));
        lockerAnimator.start();

    }


    /**
     * Brings the container back to 0 after a short quick fly, making the layout visible when the
     * slide starts.
     */
    private synchronized void closeQuick(Velocity velocity) {

        float translationY = container.getTranslationY();

        float off_y = 0 - translationY;

        if (Math.abs(velocity.velocityY) < lockerOpenSpeed) {
            velocity.setVelocityY(lockerOpenSpeed);
        }

        long duration = (long) ((off_y / velocity.velocityY) * 1000);
        if (lockerAnimator != null && lockerAnimator.isRunning()) {
            lockerAnimator.cancel();
            lockerAnimator = null;
        }

        lockerAnimator = ValueAnimator.ofFloat(translationY, 0f);
        lockerAnimator.addUpdateListener(lockerAnimatorUpdateListener);

        lockerAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        lockerAnimator.setInterpolator(accelerateInterpolator);
        lockerAnimator.setDuration(Math.abs(duration));
        lockerAnimator.start();
    }

    /**
     * Order of checks: a visible share layout receives every event on its own; disabled dispatch,
     * icon dragging, an event the clock layout consumes, or a running blur all skip gesture logic
     * and use default dispatch. A second pointer aborts the gesture. Otherwise the single-pointer
     * gesture is tracked here and the event still reaches the children at the end.
     */
    @Override
    public synchronized boolean dispatchTouchEvent(MotionEvent event) {
        if (shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.dispatchTouchEvent(event);
            return false;
        } else if (!dispEvent) {
            return super.dispatchTouchEvent(event);
        } else if (interceptEvent) {
            return super.dispatchTouchEvent(event);
        } else if (clockLayout.dispatchTouchEvent(event)) {
            return super.dispatchTouchEvent(event);
        } else if (blurEffectAnimator != null && blurEffectAnimator.isRunning()) {
            return super.dispatchTouchEvent(event);
        } else if (event.getPointerCount() > 1) {
            // A second finger snaps the active slide back to its resting position and clears the
            // gesture, so later moves are ignored until the next down.
            resetMult();
            orientation = ORIENTATION_NONE;
            pointerId = -1;
            touchDown = false;
            return super.dispatchTouchEvent(event);
        } else {
            acquireVelocityTracker(event);
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    orientation = ORIENTATION_NONE;
                    pointerId = event.getPointerId(0);
                    downPoint.set(event.getRawX(), event.getRawY());
                    // The app layout position is captured at down, so a drag continues from where
                    // an unfinished slide stopped.
                    appLayoutTouchPoint = new PointF(appLayout.getTranslationX(), appLayout.getTranslationY());
                    break;
                case MotionEvent.ACTION_MOVE:

                    // touchDown being false (after a second pointer) or the original pointer
                    // missing makes the move a no-op.
                    if (event.findPointerIndex(pointerId) != -1 && touchDown) {
                        PointF currPoint = new PointF(event.getRawX(), event.getRawY());
                        if (orientation == ORIENTATION_NONE) {
                            // 判断当前方向
                            float distance = VectorUtil.distancePoint(downPoint, currPoint);
                            if (distance < touchMovingMin) {
                                break;
                            }
                            float degree = VectorUtil.arcDegrees(downPoint, currPoint);
                            // The angle is folded into 0 to 180. Values strictly between 30 and
                            // 150 count as vertical; the rest, including exactly 30 and 150, count
                            // as horizontal.
                            degree = Math.abs(degree) % 180;
                            if (degree > 30 && degree < 150) {
                                orientation = ORIENTATION_VERTICAL;
                                direction = currPoint.y < downPoint.y ? TouchDirection.DIRECTION_UP : TouchDirection.DIRECTION_DOWN;
                                if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                                    backgroundImageView.stopTranslateAnimator();
                                    // The pan and the low-battery tip stop for a vertical drag on
                                    // the first screen, so neither moves under the finger.
                                    batteryLowLayout.setVisibility(View.GONE);
                                }
                                // A drawing cache is kept for the app layout during the drag and
                                // turned off again on up or cancel.
                                appLayout.setDrawingCacheEnabled(true);

                            } else {
                                orientation = ORIENTATION_HORIZONTAL;
                                direction = currPoint.x < downPoint.x ? TouchDirection.DIRECTION_LEFT : TouchDirection.DIRECTION_RIGHT;
                                // The deciding move of a horizontal gesture goes only to the
                                // children; later horizontal moves skip onTouching and reach the
                                // children through the final dispatch.
                                super.dispatchTouchEvent(event);
                                return false;
                            }
                        }

                        if (orientation == ORIENTATION_VERTICAL) {
                            onTouching(direction, downPoint, currPoint);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    appLayout.setDrawingCacheEnabled(false);
                    if (touchDown) {
                        if (orientation == ORIENTATION_HORIZONTAL) {
                            super.dispatchTouchEvent(event);
                            releaseVelocityTracker();
                            return false;
                        } else if (orientation == ORIENTATION_NONE && touchDown) {
                            super.dispatchTouchEvent(event);
                            onSingleTouchEvent(event);
                            releaseVelocityTracker();
                            touchDown = false;
                            if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                                backgroundImageView.startTranslateAnimator();
                            }
                            return false;
                        }
                        // Units of 1000 give pixels per second, capped at maxVelocity, matching
                        // the speeds in the dimension resources.
                        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                        Velocity velocity = new Velocity();
                        velocity.setVelocityX(velocityTracker.getXVelocity(pointerId));
                        velocity.setVelocityY(velocityTracker.getYVelocity(pointerId));
                        PointF currPoint = new PointF(event.getRawX(), event.getRawY());
                        onTouched(direction, downPoint, currPoint, velocity);
                        releaseVelocityTracker();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    appLayout.setDrawingCacheEnabled(false);
                    if (orientation == ORIENTATION_HORIZONTAL) {
                        super.dispatchTouchEvent(event);
                        releaseVelocityTracker();
                        return false;
                    } else if (orientation == ORIENTATION_NONE && touchDown) {
                        if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                            backgroundImageView.startTranslateAnimator();
                        }
                    }
                    releaseVelocityTracker();
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Uses Float.MAX_VALUE speeds so the computed duration is 0 ms (for example 1000 / MAX_VALUE *
     * 1000 truncates to 0), which jumps the slide to its rest state.
     */
    private void resetMult() {
        if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
            if (!passwordSuccess && passwordType != PipePasswordLayout.PASSWORD_TYPE_NO) {
                animClosePasswordLayout(new Velocity(Float.MAX_VALUE, Float.MAX_VALUE), 0, direction);
            } else {
                if (direction == TouchDirection.DIRECTION_UP) {
                    closeAppLayout(new Velocity(Float.MAX_VALUE, Float.MAX_VALUE));
                } else if (direction == TouchDirection.DIRECTION_DOWN) {
                    closeLocker(new Velocity(Float.MAX_VALUE, Float.MAX_VALUE));
                }
            }
        } else if (touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {
            if (direction == TouchDirection.DIRECTION_UP) {
                closeLocker(new Velocity(Float.MAX_VALUE, Float.MAX_VALUE));
            } else if (direction == TouchDirection.DIRECTION_DOWN) {
                openAppLayout(new Velocity(Float.MAX_VALUE, Float.MAX_VALUE));
            }
        } else if (touchScreenType == TouchScreenType.TYPE_PASSWORD) {
            animOpenPasswordLayout(new Velocity(Float.MAX_VALUE, Float.MAX_VALUE));
        }
    }

    /**
     * Set on ACTION_DOWN and cleared by a second pointer or a tap release; move and up handling
     * both require it.
     */
    private boolean touchDown = false;

    /**
     * During a vertical drag on the second screen, events are taken from the children so the app
     * grid cannot scroll under the gesture. The password screen lets its layout decide, and a
     * visible share layout is always intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation == ORIENTATION_VERTICAL && touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {
            return true;
        } else if (touchScreenType == TouchScreenType.TYPE_PASSWORD) {
            return passwordLayout.onInterceptTouchEvent(ev);
        } else if (shareLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Becoming visible refreshes the quick layout's last tasks, with failures only printed. During
     * a non-idle call or an active alarm the layout is forced GONE whatever was requested, and the
     * battery tip is rechecked every time.
     */
    @Override
    public void setVisibility(int visibility) {
        if (this.getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                try {
                    quickLayout.initLastTaskApp();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (telephonyManager != null
                && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            super.setVisibility(GONE);
        } else {
            if (AlarmStateReceiver.isAlarming()) {
                super.setVisibility(GONE);
            } else {
                super.setVisibility(visibility);
            }
        }
        checkBatteryLow();
    }

    private boolean isAppLayoutAnimator() {
        return appAnimator != null && appAnimator.isRunning();
    }

    /**
     * Slides the app layout to its open position s - h (1920 - 1000 = 920) at no less than
     * appLayoutSpeed. It fades the blur in when starting from the first screen and, via alpha1_0,
     * swaps in the second-screen widgets. A slide already running is left alone.
     */
    private synchronized void openAppLayout(Velocity velocity) {
        if (isAppLayoutAnimator()) {
            return;
        }
        if (touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
            blurIn();
        }

        float translationY = 0;
        float h = appLayout.getMeasuredHeight();
        float s = getMeasuredHeight();

        translationY = appLayout.getTranslationY();

        float off_y = (s - h) - translationY;

        if (Math.abs(velocity.velocityY) < appLayoutSpeed) {
            velocity.setVelocityY(appLayoutSpeed);
        }

        long duration = (long) ((off_y / velocity.velocityY) * 1000);
        if (appAnimator != null && appAnimator.isRunning()) {
            appAnimator.cancel();
        }
        appAnimator = ValueAnimator.ofFloat(translationY, s - h);
        appAnimator.addUpdateListener(appAnimatorUpdateListener);
        appAnimator.addListener(appOpenAnimatorListener);
        appAnimator.setInterpolator(decelerateInterpolator);
        appAnimator.setDuration(Math.abs(duration));
        appAnimator.start();
        alpha1_0();
    }

    /**
     * The quick layout fades back in even when a slide is already running, because that step comes
     * before the running check.
     */
    private synchronized void closeAppLayout(Velocity velocity) {
        if (quickLayout != null) {
            if (rotateAnimation1_0 == null) {
                rotateAnimation1_0 = AnimationUtils.loadAnimation(getContext(),
                        R.anim.alpha1_0);
            }
            quickLayout.startAnimation(rotateAnimation1_0);
            quickLayout.setVisibility(VISIBLE);
        }

        if (isAppLayoutAnimator()) {
            return;
        }

        // The blur fades out only when leaving the second screen; a first-screen release that
        // merely springs back has no blur to remove.
        if (touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {
            blurOut();
        }

        float translationY = 0;
        float s = getMeasuredHeight();

        translationY = appLayout.getTranslationY();

        // Target s parks the layout just below the bottom edge, where resetLayout also puts it.
        float off_y = s - translationY;

        if (Math.abs(velocity.velocityY) < appLayoutSpeed) {
            velocity.setVelocityY(appLayoutSpeed);
        }

        long duration = (long) ((off_y / velocity.velocityY) * 1000);

        if (appAnimator != null && appAnimator.isRunning()) {
            appAnimator.cancel();
        }
        appAnimator = ValueAnimator.ofFloat(translationY, s);
        appAnimator.addUpdateListener(appAnimatorUpdateListener);
        appAnimator.addListener(appCloseAnimatorListener);
        appAnimator.setInterpolator(decelerateInterpolator);
        appAnimator.setDuration(Math.abs(duration));
        appAnimator.start();
    }

    /**
     * Fades the overlay in from alpha 0 over 400 ms after cancelling any fade in progress, so it
     * always starts from transparent. The analytics page switches to the second page.
     */
    private synchronized void blurIn() {
        EventStatService.onPageEnd("V4_PIPEFIRSTLAYOUT");
        EventStatService.onPageStart("V4_PIPETWOLAYOUT");
        if (blurEffectAnimator != null && blurEffectAnimator.isRunning()) {
            blurEffectAnimator.cancel();
            blurEffectAnimator = null;
        }
        blurEffectImageView.setAlpha(0f);
        blurEffectImageView.setVisibility(View.VISIBLE);
        blurEffectAnimator = ValueAnimator.ofFloat(0, 1);
        blurEffectAnimator.addUpdateListener(blurEffectAnimatorUpdateListener);
        blurEffectAnimator.addListener(blurEffectAnimatorListener);
        blurEffectAnimator.setDuration(BLUR_EFFECT_DURATION);
        blurEffectAnimator.start();
    }

    /**
     * Fades from alpha 1 regardless of the current value; when leaving the second screen it first
     * swaps the first-screen widgets back with alpha0_1.
     */
    private synchronized void blurOut() {
        EventStatService.onPageStart("V4_PIPEFIRSTLAYOUT");
        EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
        if (touchScreenType == TouchScreenType.TYPE_SECOND_SCREEN) {
            alpha0_1();
        }
        if (blurEffectAnimator != null && blurEffectAnimator.isRunning()) {
            blurEffectAnimator.cancel();
            blurEffectAnimator = null;
        }
        blurEffectAnimator = ValueAnimator.ofFloat(1f, 0f);
        blurEffectAnimator.addUpdateListener(blurEffectAnimatorUpdateListener);
        blurEffectAnimator.addListener(blurEffectAnimatorListener);
        blurEffectAnimator.setDuration(BLUR_EFFECT_DURATION);
        blurEffectAnimator.start();
    }


    /**
     * Loaded on first use and then shared across views; the names say rotate, but the resources
     * are the alpha fades.
     */
    Animation rotateAnimation1_0, rotateAnimation0_1;

    /**
     * Also dismisses any second-screen guide, so it does not reappear when the screen turns on.
     */
    private void onScreenOff() {
        if (frameLayout_guide4 != null) {
            if (frameLayout_guide4.getVisibility() == View.VISIBLE
                    || frameLayout_guide5.getVisibility() == View.VISIBLE
                    || frameLayout_guide6.getVisibility() == View.VISIBLE
                    || frameLayout_guide7.getVisibility() == View.VISIBLE) {
                frameLayout_guide4.setVisibility(View.GONE);
                frameLayout_guide5.setVisibility(View.GONE);
                frameLayout_guide6.setVisibility(View.GONE);
                frameLayout_guide7.setVisibility(View.GONE);
            }
        }
        passwordSuccess = false;
        EventStatService.onPageStart("V4_PIPEFIRSTLAYOUT");
        EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
        if (backgroundImageView != null) {
            backgroundImageView.onScreen(false);
        }
        appLayout.onScreen(false);
    }

    private void onScreenOn() {
        EventStatService.onPageStart("V4_PIPEFIRSTLAYOUT");
        EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
        if (backgroundImageView != null) {
            backgroundImageView.onScreen(true);
        }
        appLayout.onScreen(true);
    }

    /**
     * Switches to the second-screen widgets. The quick layout fades out, the wallet fades in,
     * clock_first gives way to clock_two, and the promotion shows with its visibility lock opened
     * around the change. The guide chain starts once, and its flag is cleared straight away so it
     * will not show again.
     */
    public void alpha1_0() {
        if (rotateAnimation1_0 == null) {
            rotateAnimation1_0 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.alpha1_0);
        }
        if (rotateAnimation0_1 == null) {
            rotateAnimation0_1 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.alpha0_1);
        }
        if (quickLayout != null) {
            quickLayout.startAnimation(rotateAnimation1_0);
            quickLayout.setVisibility(GONE);
        }
        if (walletlayout != null) {
            if (walletlayout.getVisibility() == View.GONE) {

                walletlayout.setAnimation(rotateAnimation0_1);
                walletlayout.setVisibility(VISIBLE);
                pipeBatteryWaveLayout.setVisibility(View.GONE);
            }
        }
        if (clock_two != null && clock_first != null) {
            clockLayout.setVisibility(View.VISIBLE);
            clock_first.setVisibility(View.GONE);
            pipeBatteryWaveLayout.setVisibility(View.GONE);
            clock_two.startAnimation(rotateAnimation0_1);
            clock_two.setVisibility(View.VISIBLE);
        }
        if (v4_promotionlayout != null) {
            v4_promotionlayout.startAnimation(rotateAnimation0_1);
            V4PromotionLayout.setVisibleLock(false);
            v4_promotionlayout.setVisibility(View.VISIBLE);
            V4PromotionLayout.setVisibleLock(true);
        }
        V4WalletLayout.handler.sendEmptyMessage(V4WalletLayout.HANDLER_LOTTERY_TODAY);
        if (SettingsUtil.getNewGuide2()) {
            frameLayout_guide4.setVisibility(View.VISIBLE);
            SettingsUtil.setNewGuide2(false);

            frameLayout_guide4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SettingsUtil.setNewGuide2(false);
                    frameLayout_guide4.setVisibility(View.GONE);
                    frameLayout_guide5.setVisibility(View.VISIBLE);

                }
            });
            frameLayout_guide5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    frameLayout_guide5.setVisibility(View.GONE);
                    frameLayout_guide6.setVisibility(View.VISIBLE);

                }
            });
            frameLayout_guide6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    frameLayout_guide6.setVisibility(View.GONE);
                    frameLayout_guide7.setVisibility(View.VISIBLE);

                }
            });
            frameLayout_guide7.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    frameLayout_guide7.setVisibility(View.GONE);

                }
            });
        }
        V4SecondLockerLayout.setVisibilityOn(false);
    }

    /**
     * The reverse swap. clock_first comes back only when the mask is visible, which keeps the
     * bare-wallpaper state a tap may have chosen. Guides left open are dismissed and their flag
     * cleared.
     */
    public void alpha0_1() {
        if (rotateAnimation1_0 == null) {
            rotateAnimation1_0 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.alpha1_0);
        }
        if (rotateAnimation0_1 == null) {
            rotateAnimation0_1 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.alpha0_1);
        }
        if (walletlayout != null) {
            walletlayout.setAnimation(rotateAnimation1_0);
            walletlayout.setVisibility(View.GONE);
            if (PipeBatteryWaveLayout.powerConnected) {
                pipeBatteryWaveLayout.setVisibility(VISIBLE);
            }
            V4QuickLayout.handler.sendEmptyMessage(V4QuickLayout.HANDLER_LOCKER_UP_VISIBLE);
        }
        if (quickLayout != null) {
            quickLayout.setAnimation(rotateAnimation0_1);
            quickLayout.setVisibility(VISIBLE);
        }
        if (clock_first != null && clock_two != null) {
            clock_two.startAnimation(rotateAnimation1_0);
            clock_two.setVisibility(View.GONE);
            if (background_mask.getVisibility() == View.VISIBLE) {
                clock_first.startAnimation(rotateAnimation0_1);
                clock_first.setVisibility(View.VISIBLE);
            }
        }
        if (v4_promotionlayout != null) {
            v4_promotionlayout.startAnimation(rotateAnimation1_0);
            V4PromotionLayout.setVisibleLock(false);
            v4_promotionlayout.setVisibility(View.GONE);
            V4PromotionLayout.setVisibleLock(true);
        }
        V4WalletLayout.handler.sendEmptyMessage(V4WalletLayout.HANDLER_CLOSE_V4WALLETLAYOUT);
        if (frameLayout_guide4.getVisibility() == View.VISIBLE
                || frameLayout_guide5.getVisibility() == View.VISIBLE
                || frameLayout_guide6.getVisibility() == View.VISIBLE
                || frameLayout_guide7.getVisibility() == View.VISIBLE) {
            SettingsUtil.setNewGuide2(false);
            frameLayout_guide4.setVisibility(View.GONE);
            frameLayout_guide5.setVisibility(View.GONE);
            frameLayout_guide6.setVisibility(View.GONE);
            frameLayout_guide7.setVisibility(View.GONE);
        }
        V4SecondLockerLayout.setVisibilityOn(true);
    }


    /**
     * Shrinks the image to a quarter on each side (1/16 of the pixels, e.g. 1080x1920 to 270x480)
     * before blurring at radius 25, and recycles the intermediate. If scaling or blurring throws,
     * it returns whatever blurestEffectBitmap held from an earlier call.
     */
    private Bitmap createBlurestBitmap(Bitmap src) {
        Matrix matrix = new Matrix();

        matrix.postScale(0.25f, 0.25f);

        Bitmap bitmap = null;

        synchronized (blurLocker) {
            if (src != null && !src.isRecycled()) {
                try {
                    bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                            src.getHeight(), matrix, true);
                    if (bitmap == null) {
                        return null;
                    }

                    blurestEffectBitmap = BlurUtil.fastblur(getContext(),
                            bitmap, 25);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                } catch (Exception e) {
                }
                return blurestEffectBitmap;
            }
            return null;
        }
    }

    /**
     * Builds the overlay image for a new wallpaper: blur at quarter size, scale by 4 back to
     * roughly full size, release the old image from the view, recycle the quarter-size copy, then
     * queue loadBlurEffectImageView.
     */
    @Override
    public void onBackgroundChanged(Bitmap drawable) {
        if (drawable == null || drawable.isRecycled()) {
            return;
        }

        synchronized (blurLocker) {
            Bitmap bluredBitmap = createBlurestBitmap(drawable);
            if (bluredBitmap == null || bluredBitmap.isRecycled()) {
                return;
            }

            Matrix matrix = new Matrix();

            matrix.postScale(4f, 4f);

            if (blurEffectBitmap != null) {

                // The old bitmap is only detached from the image view on the UI thread here; this
                // method does not recycle it.
                final Bitmap toRecycleBitmap = blurEffectBitmap;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (blurEffectImageView) {
                            synchronized (toRecycleBitmap) {
                                if (blurEffectImageView.getDrawable() != null) {
                                    blurEffectImageView.getDrawable()
                                            .setCallback(null);
                                }
                                blurEffectImageView.setImageBitmap(null);
                            }
                        }
                    }
                });
            }

            blurEffectBitmap = Bitmap.createBitmap(bluredBitmap, 0, 0, bluredBitmap.getWidth(),
                    bluredBitmap.getHeight(), matrix, true);

            if (bluredBitmap != null) {
                synchronized (bluredBitmap) {
                    if (!bluredBitmap.isRecycled()) {
                        bluredBitmap.recycle();
                    }
                }
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    loadBlurEffectImageView();
                }
            });
        }
    }

    /**
     * Posted through the static handler and then the view's handler, so on the same looper it runs
     * after the detach runnable queued earlier by onBackgroundChanged. The new bitmap is set only
     * when it is not recycled, and scrolled to match the wallpaper.
     */
    private void loadBlurEffectImageView() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // 设置效果图像
                if (blurEffectBitmap != null) {
                    synchronized (blurEffectBitmap) {
                        if (!blurEffectBitmap.isRecycled()) {
                            blurEffectImageView.setImageBitmap(blurEffectBitmap);
                            blurEffectImageView.scrollTo(backgroundImageView.getScrollX(), 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * A no-op off the first screen, so callers in any state can call it freely.
     */
    private void startTranslateAnimator() {
        if (backgroundImageView != null && touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
            backgroundImageView.startTranslateAnimator();
        }
    }

    private boolean isVirtualMenu() {

        return hasNavBar(getContext());

    }

    @SuppressLint("InlinedApi")
    private void showSystemUI() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 隐藏导航栏，已隐藏时不处理
     */
    @SuppressLint("InlinedApi")
    private void hideSystemUI() {
        try {

            // Returns early when a navigation bar exists and is already hidden, so the flags are
            // not reapplied.
            if (isVirtualMenu()
                    && (getSystemUiVisibility() & SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                return;
            }

            if (isVirtualMenu()) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE
                        | SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE
                            | SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("InlinedApi")
    private void showVirtualMenu() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void hideVirtualMenu() {
        int systemUi = getSystemUiVisibility();
        systemUi |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        setSystemUiVisibility(systemUi);

    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
    }

    /**
     * Reads the framework bool config_showNavigationBar, then lets the system property override
     * it: "1" means no bar and "0" means a bar. Without that resource, a bar is assumed when the
     * device has no permanent menu key.
     */
    @TargetApi(14)
    private boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool",
                "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag (see static block)
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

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

    private int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";

    private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";

    private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";


    @Override
    public void onAnimatorStart() {

    }

    @Override
    public void onAnimatorPause() {

    }

    /**
     * Runs when a wallpaper pan finishes. A half-size snapshot of the current wallpaper goes into
     * the fade-out image and starts its fade, the previous snapshot is recycled, and then the next
     * wallpaper loads. The snapshot comes first so the fade covers the old image while the new one
     * loads.
     */
    @Override
    public void onAnimatorEnd() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    synchronized (backgroundImageView) {
                        // If the cache is null, createScaledBitmap throws; the exception is
                        // swallowed and the fade-out image is cleared with null.
                        backgroundImageView.setDrawingCacheEnabled(true);
                        try {
                            Bitmap cacheBitmap = backgroundImageView.getDrawingCache();
                            bitmap = Bitmap.createScaledBitmap(cacheBitmap, cacheBitmap.getWidth() / 2, cacheBitmap.getHeight() / 2, true);
                        } catch (Exception ex) {
                        }
                        backgroundImageView.setDrawingCacheEnabled(false);
                    }
                    animOutImageView.setImageBitmap(bitmap);
                    Animation anim = AnimationUtils.loadAnimation(getContext(),
                            R.anim.v4_background_out);
                    animOutImageView.startAnimation(anim);

                    final Bitmap recycleBitmap = animOutBitmap;
                    if (recycleBitmap != null) {
                        synchronized (recycleBitmap) {
                            if (!recycleBitmap.isRecycled()) {
                                try {
                                    recycleBitmap.recycle();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }

                    animOutBitmap = bitmap;
                    loadBackground();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * The container follows an upward quick-fly drag when no password is pending; it returns true
     * only when it moved the container.
     */
    @Override
    public synchronized boolean onQuickFlying(View v, int y) {

        if (blurEffectAnimator != null && blurEffectAnimator.isRunning()) {
            return false;
        } else if (passwordSuccess || passwordType == PipePasswordLayout.PASSWORD_TYPE_NO) {
            // Only upward movement moves the container, and only when no password is needed (none
            // is set, or it has been entered).
            float translationY = y >= 0 ? 0 : y;
            container.setTranslationY(translationY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * On release, an upward drag of at least lockerOpenDistance slides the container off the top
     * and returns true; otherwise the container returns to 0 and the method returns false.
     */
    @Override
    public synchronized boolean onQuickFlyed(View v, int y, Velocity velocity) {

        if (blurEffectAnimator != null && blurEffectAnimator.isRunning()) {
            return false;
        } else if (passwordSuccess || passwordType == PipePasswordLayout.PASSWORD_TYPE_NO) {
            if (y < 0f && Math.abs(y) >= lockerOpenDistance) {
                openQuick(velocity);
                return true;
            } else {
                closeQuick(velocity);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A back key press is handed to whichever of the quick app settings or share layout is
     * visible, and default key dispatch still runs afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 返回键关闭快捷应用设置和分享界面
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (v4pipe_app_quicklist_layout != null && v4pipe_app_quicklist_layout.getVisibility() == View.VISIBLE) {
                v4pipe_app_quicklist_layout.dispatchKeyEvent(event);
                V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_ADD_CLOSE);
                handler.sendEmptyMessage(HANDLER_DISPATCH_ON);
            }
            if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                shareLayout.dispatchKeyEvent(event);
                V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_ADD_CLOSE);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Static entry used by the SHARE message; it does nothing when no instance or share layout
     * exists.
     */
    public static void showDialog_share() {
        if (instance != null) {
            if (instance.shareLayout != null) {
                Animation animation = AnimationUtils.loadAnimation(App.getInstance().getApplicationContext(), R.anim.push_top);
                instance.shareLayout.setAnimation(animation);
                instance.shareLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //设置分享内容
    public static void setShowDialog_share(LockerMessageEntity lockerMessage) {
        // Requires a constructed instance, since it dereferences instance without a check.
        instance.shareLayout.setEntity(lockerMessage);
    }

    /**
     * Shared by the open, success and close slides of the password overlay; each one cancels the
     * previous animator before starting.
     */
    private ValueAnimator passwordAnimator;

    // ////////////////////////密码相关//////////////////////////////////////
    private void animOpenPasswordLayout(Velocity velocity) {

        if (batteryLowLayout != null) {
            batteryLowLayout.setVisibility(GONE);
        }
        if (passwordAnimator != null && passwordAnimator.isRunning()) {
            passwordAnimator.cancel();
        }
        int start_h = (int) passwordLayout.getTranslationY();
        int mHeight = passwordLayout.getMeasuredHeight();
        int init_h = getMeasuredHeight();
        int end_h = (init_h - mHeight) / 2;

        passwordAnimator = ValueAnimator.ofInt(start_h, end_h);
        passwordAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                backgroundImageView.stopTranslateAnimator();
                clockLayout.setVisibility(View.GONE);
                if (touchScreenType != TouchScreenType.TYPE_PASSWORD) {
                    blurIn();

                }

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchScreenType = TouchScreenType.TYPE_PASSWORD;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        passwordAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int f = (Integer) animation.getAnimatedValue();
                        passwordLayout.setTranslationY(f);
                    }
                });
        passwordAnimator.start();
    }

    private void animSuccessPasswordLayout() {
        if (passwordAnimator != null && passwordAnimator.isRunning()) {
            passwordAnimator.cancel();
        }
        int start_h = (int) passwordLayout.getTranslationY();
        // Off the password screen, an upward gesture sends the overlay below the bottom and a
        // downward one above the top; on the password screen it is the other way round.
        int end_h = direction != TouchDirection.DIRECTION_UP ? -passwordLayout
                .getMeasuredHeight() : getMeasuredHeight();
        if (touchScreenType == TouchScreenType.TYPE_PASSWORD) {
            end_h = direction == TouchDirection.DIRECTION_UP ? -passwordLayout
                    .getMeasuredHeight() : getMeasuredHeight();
        }

        passwordAnimator = ValueAnimator.ofInt(start_h, end_h);
        passwordAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The state is set to the first screen before the follow-up, so openAppLayout
                // still runs its blur-in path.
                touchScreenType = TouchScreenType.TYPE_FIRST_SCREEN;
                passwordLayout.setVisibility(View.GONE);
                if (direction == TouchDirection.DIRECTION_UP) {
                    passwordLayout.setTranslationY(0);
                } else {
                    passwordLayout.setTranslationY(getMeasuredHeight());
                }

                passwordLayout.resetPassword();
                // The drag that revealed the password is finished: DOWN unlocks downward at the
                // stored release velocity, and UP opens the app layout at the minimum speed.
                if (event_direction == DOWN) {
                    openLocker(velocity_down, false);
                } else if (event_direction == UP) {
                    openAppLayout(new Velocity());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        passwordAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int f = (Integer) animation.getAnimatedValue();
                        passwordLayout.setTranslationY(f);
                    }
                });
        passwordAnimator.start();
    }

    /**
     * Slides the overlay out using the same target rule as the success slide. The direction
     * parameter shadows the field so the end listener uses this call's value. The blur fades out
     * only if the password screen had faded it in, and the clock and battery tip return.
     */
    private void animClosePasswordLayout(Velocity velocity, float y,
                                         final TouchDirection direction) {
        if (PipeBatteryWaveLayout.powerConnected) {
            pipeBatteryWaveLayout.setVisibility(VISIBLE);
        }
        if (passwordAnimator != null && passwordAnimator.isRunning()) {
            passwordAnimator.cancel();
        }
        final int start_h = (int) passwordLayout.getTranslationY();
        int end_h = direction != TouchDirection.DIRECTION_UP ? -passwordLayout
                .getMeasuredHeight() : getMeasuredHeight();
        if (touchScreenType == TouchScreenType.TYPE_PASSWORD) {
            end_h = direction == TouchDirection.DIRECTION_UP ? -passwordLayout
                    .getMeasuredHeight() : getMeasuredHeight();
        }

        passwordAnimator = ValueAnimator.ofInt(start_h, end_h);
        passwordAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (touchScreenType == TouchScreenType.TYPE_PASSWORD) {
                    blurOut();
                }
                touchScreenType = TouchScreenType.TYPE_FIRST_SCREEN;
                passwordLayout.setVisibility(View.GONE);

                if (direction == TouchDirection.DIRECTION_UP) {
                    // After an upward exit the overlay is parked at translation 0; after any other
                    // exit it sits one full height down.
                    passwordLayout.setTranslationY(0);
                } else {
                    passwordLayout.setTranslationY(getMeasuredHeight());
                }

                passwordLayout.resetPassword();

                clockLayout.setVisibility(View.VISIBLE);

                checkBatteryLow();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        passwordAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int f = (Integer) animation.getAnimatedValue();
                        passwordLayout.setTranslationY(f);
                    }
                });
        passwordAnimator.start();

    }

    /**
     * Dismisses the overlay as an upward exit; the 1f offset is not read by
     * animClosePasswordLayout.
     */
    private void cancelPassword() {
        this.animClosePasswordLayout(new Velocity(), 1f,
                TouchDirection.DIRECTION_UP);
    }

    /**
     * Keeps the field and the password layout in step, since drag routing reads the field and the
     * layout formats its input from the type.
     */
    private void onPasswordChanged(int passwordType) {
        this.passwordType = passwordType;
        passwordLayout.setPasswordType(passwordType);
    }

    /**
     * Marks the password as verified on instance before sliding the overlay out, so the follow-up
     * unlock or app-layout open is no longer blocked.
     */
    private void onPasswordSucessed() {
        instance.passwordSuccess = true;
        instance.animSuccessPasswordLayout();
    }

    /**
     * 检查电池电量低对界面显示的影响
     */
    private void checkBatteryLow() {
        if (powerConnected) {
            batteryLowLayout.setVisibility(View.GONE);
        } else {
            if (isBatteryLow
                    && touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN) {
                batteryLowLayout.setVisibility(View.VISIBLE);
            } else {
                batteryLowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the flag only; the tip is updated by the next checkBatteryLow call.
     */
    private void onPowerConnected(boolean connected) {
        this.powerConnected = connected;
    }

    /**
     * A level below BATTERY_LOW_LEVEL, not charging or full, and the first screen current sets the
     * low flag and shows the tip; any other case clears both. Example: level 9 while discharging
     * on the second screen clears the flag, so returning to the first screen shows nothing until
     * the next battery message.
     */
    private void onBatteryLow(int status, int level) {
        try {
            if (batteryLowLayout != null) {
                if (level < BATTERY_LOW_LEVEL) {
                    if ((status != BatteryManager.BATTERY_STATUS_CHARGING
                            && status != BatteryManager.BATTERY_STATUS_FULL && touchScreenType == TouchScreenType.TYPE_FIRST_SCREEN)) {
                        isBatteryLow = true;
                        batteryLowLayout.setVisibility(View.VISIBLE);
                    } else {
                        isBatteryLow = false;
                        batteryLowLayout.setVisibility(View.GONE);
                    }
                } else {
                    isBatteryLow = false;
                    batteryLowLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
