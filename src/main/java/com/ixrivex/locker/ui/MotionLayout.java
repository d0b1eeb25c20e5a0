/*
 * Implements a lock-screen layer that the user drags with one finger on the clock area. Dragging
 * up slides the whole layout upward; past a threshold it plays an exit animation and posts an
 * unlock message to PipeAppLayout's handler. Dragging down fades in a camera panel, and releasing
 * there launches the system image-capture activity. The clock layout's touch listener fixes the
 * gesture axis on the first move, feeds each move to onTouchDirection and the release to
 * onTouchUp, and forwards down, horizontal-move, cancel and up events to the clock's view pager.
 * The view's Y offset is the shared state: zero means resting, and any other value means partly
 * slid.
 */
package com.ixrivex.locker.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ImageLoaderAction;
import com.ixrivex.locker.action.MotionBackgroundAction;
import com.ixrivex.locker.api.domain.LockerBackground;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "ResourceAsColor", "NewApi" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MotionLayout extends RelativeLayout implements Animation.AnimationListener {


    // Kept so onTouchUp can start the camera activity after construction.
    private Context context;
    private Resources res;
    // Its value is only the PointF's default; no shown code assigns it.
    private PointF motionCenterPoint = new PointF();
    // Captured from the inflated mask view so that onTouchUp can restore it after a drag has
    // darkened the mask.
    private float maskLayoutDefaultAlpha = 0.0f;
    // Recomputed on every layout pass and used as the full-scale distance in onTouchDirection; it
    // stays 0 until the first layout.
    private float motionRadius = 0.0f;
    private float pipe_lock_radius_margin = 0.0f;
    // Minimum vertical travel in pixels, from a dimension resource, that a release must exceed or
    // equal to count as an unlock swipe.
    private int touchUpDistance =0;

    private BackgroundV3ImageView backgroundV3ImageView;
    private RelativeLayout motionLayer;
    private RelativeLayout cameraLayout;
    private View maskLayout;
    private PipeClcokLayout pipeClcokLayout;

    private MotionImageView centerImage;
    private MotionImageView leftImage;
    private MotionImageView topImage;
    private MotionImageView rightImage;
    private MotionImageView bottomImage;

    private Animation animationOut;

    private ValueAnimator animationIn;

    private LockerBackground lockerBackground;

    private ColorDrawable backgroundDrawable;
    private int backgroundColor;


    private Timer timer;
    // Runs on the Timer's background thread, not the UI thread. A TimerTask can be scheduled only
    // once, so onAttachedToWindow builds a fresh one whenever it must recreate the timer.
    private TimerTask backgroundTimerTask = new TimerTask() {
        @Override
        public void run() {
            MotionBackgroundAction action = new MotionBackgroundAction(MotionLayout.this);
            action.start();
        }
    };

    private ViewPager viewPager;
    // Points at the most recently constructed MotionLayout so the static handler can reach a live
    // view; volatile because it is written on the UI thread and may be read from other threads.
    private static volatile MotionLayout instance;

    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        this.context = context;
        this.res = context.getResources();
        timer = new Timer();
        // The same Animation object is compared by identity in onAnimationEnd to tell the unlock
        // animation apart from others.
        animationOut = AnimationUtils.loadAnimation(context,R.anim.pipe_touchup_anim_out);
        animationOut.setAnimationListener(this);

        LayoutInflater.from(context).inflate(R.layout.motion_layout, this);
        this.backgroundV3ImageView = (BackgroundV3ImageView) findViewById(R.id.background_imageview);
        this.motionLayer = (RelativeLayout) findViewById(R.id.pipe_motion_framelayer);
        this.cameraLayout = (RelativeLayout) findViewById(R.id.pipe_unlock_camera_layout);
        this.maskLayout = findViewById(R.id.pipe_mask_layout);
        // Read right after inflation, before any touch changes the mask's alpha.
        maskLayoutDefaultAlpha = maskLayout.getAlpha();
        touchUpDistance = (int)res.getDimension(R.dimen.pipe_lock_touchup_distance);
        this.pipeClcokLayout = (PipeClcokLayout) findViewById(R.id.pipe_lock_clock_layout);
        backgroundDrawable = new ColorDrawable();
        pipe_lock_radius_margin = res.getDimension(R.dimen.pipe_lock_radius_margin);
        backgroundColor = res.getColor(R.color.pipe_backcolor);

        // One params object is shared by all five images; they are added with WRAP_CONTENT size,
        // and all start GONE.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        centerImage = new MotionImageView(context);
        centerImage.setLayoutParams(params);
        centerImage.setImageResource(R.drawable.pipe_lock);
        centerImage.setClickable(true);
        centerImage.setVisibility(View.GONE);
        motionLayer.addView(centerImage);

        leftImage = new MotionImageView(context);
        leftImage.setLayoutParams(params);
        leftImage.setImageResource(R.drawable.pipe_left);
        leftImage.setClickable(true);
        leftImage.setVisibility(View.GONE);
        motionLayer.addView(leftImage);

        topImage = new MotionImageView(context);
        topImage.setLayoutParams(params);
        topImage.setImageResource(R.drawable.pipe_up);
        topImage.setClickable(true);
        topImage.setVisibility(View.GONE);
        motionLayer.addView(topImage);

        rightImage = new MotionImageView(context);

        rightImage.setLayoutParams(params);
        rightImage.setImageResource(R.drawable.pipe_right);
        rightImage.setClickable(true);
        rightImage.setVisibility(View.GONE);
        motionLayer.addView(rightImage);

        bottomImage = new MotionImageView(context);
        bottomImage.setLayoutParams(params);
        bottomImage.setImageResource(R.drawable.pipe_down);
        bottomImage.setClickable(true);
        bottomImage.setVisibility(View.GONE);
        motionLayer.addView(bottomImage);

        // The listener sits on the clock layout, not on this view, so gestures start only when the
        // finger lands on the clock area.
        pipeClcokLayout.setOnTouchListener(new OnTouchListener() {

            // Gesture axis locked on the first ACTION_MOVE after a down: 0 means not yet decided.
            // This way a drag cannot switch between sliding and paging midway.
            private int orientation = 0;
            private static final int ORIENTATION_VERTICAL = 1;
            private static final int ORIENTATION_HORIZONTAL = 2;
            private PointF downPoint = new PointF();
            // The down finger's id; later events are acted on only while that pointer is still
            // present, so findPointerIndex returning -1 skips them.
            private int pointerId = -1;

            public boolean onTouch(View view, MotionEvent event) {
                // Multi-touch is refused outright; returning false leaves the event unhandled.
                if(event.getPointerCount() > 1){
                    return false;
                }
                boolean handled = false;
                switch (event.getActionMasked()) {
                    // 手指按下屏幕
                case MotionEvent.ACTION_DOWN:
                    orientation = 0;
                    dispatchViewPagerTouchEvent(event);
                    handled = true;
                    // Raw (screen) coordinates are used so that moving this layout with setY
                    // during the drag does not shift the reference point.
                    downPoint.set(event.getRawX(), event.getRawY());
                    centerImage.setImageResource(R.drawable.pipe_lock_pressed);

                    // 调用按下响应接口
                    onTouchDown();
                    setDirectionVisibility(View.VISIBLE);
                    // 记录按下的手指ID
                    pointerId = event.getPointerId(0);
                    //显示网络加载框
                    pipeClcokLayout.setWebContentVisibility(View.VISIBLE);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = event.findPointerIndex(pointerId);
                    if(pointerIndex != -1){
                        handled = true;
                        PointF nowPoint = new PointF(event.getRawX(),event.getRawY());
                        float distance = (float) distancePoint(downPoint, nowPoint);
                        centerImage.setImageResource(R.drawable.pipe_lock_pressed);
                        float moveX = event.getRawX() - downPoint.x;
                        float moveY = event.getRawY() - downPoint.y;
                        TouchDirection touchDirection = null;
                        // The axis is the larger of the two offsets. For example, moveX -30 and
                        // moveY 10 choose horizontal, LEFT; a tie goes vertical.
                        if(orientation == 0){
                            if(Math.abs(moveX) > Math.abs(moveY)){
                                orientation = ORIENTATION_HORIZONTAL;
                            }else{
                                orientation = ORIENTATION_VERTICAL;
                            }
                            // Horizontal paging is allowed only while the layout rests at Y 0;
                            // once it has slid, even a horizontal first move is treated as
                            // vertical.
                            if(getY() == 0 && orientation == ORIENTATION_HORIZONTAL){
                                touchDirection = moveX < 0 ? TouchDirection.LEFT : TouchDirection.RIGHT;
                                dispatchViewPagerTouchEvent(event);
                                onTouchDirection(touchDirection, moveX, motionRadius);
                            }else{
                                touchDirection = moveY < 0 ? TouchDirection.UP : TouchDirection.DOWN;
                                onTouchDirection(touchDirection, moveY, motionRadius);
                            }

                        }else if(orientation == ORIENTATION_VERTICAL){
                            touchDirection = moveY < 0 ? TouchDirection.UP : TouchDirection.DOWN;
                            onTouchDirection(touchDirection, moveY, motionRadius);
                        }else{
                            touchDirection = moveX < 0 ? TouchDirection.LEFT : TouchDirection.RIGHT;
                            dispatchViewPagerTouchEvent(event);
                            onTouchDirection(touchDirection, moveX, motionRadius);
                        }

                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    int cancelPointerIndex = event.findPointerIndex(pointerId);
                    if(cancelPointerIndex != -1){
                        orientation = 0;
                        dispatchViewPagerTouchEvent(event);
                        // A cancelled drag that left the layout shifted is animated back to rest.
                        if(getY() != 0){
                            animIn();
                        }
                        handled = true;
                        centerImage.setImageResource(R.drawable.pipe_lock_normal);
                    }
                    break;
                    // 手指离开屏幕
                case MotionEvent.ACTION_UP:
                    int upPointerIndex = event.findPointerIndex(pointerId);
                    if(upPointerIndex != -1){
                        dispatchViewPagerTouchEvent(event);
                        handled = true;
                        centerImage.setImageResource(R.drawable.pipe_lock_normal);

                        setDirectionVisibility(View.GONE);
                        PointF upPoint = new PointF(event.getX(),event.getY());
                        float upDistance = (float) distancePoint(downPoint, upPoint);
                        float moveX = event.getRawX() - downPoint.x;
                        float moveY = event.getRawY() - downPoint .y;
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        TouchDirection touchDirection = null;
                        //根据最后抬起的点，判断方向
                        //未上滑时，判断抬起点落在哪个方向图片上
                        if(getY() == 0){
                            if(isTouchPointInView(leftImage, rawX, rawY)){
                                setViewPagerSwitch(false);
                                touchDirection = TouchDirection.LEFT;
                            }else if(isTouchPointInView(rightImage, rawX, rawY)){
                                touchDirection = TouchDirection.RIGHT;
                                setViewPagerSwitch(true);
                            }else if(isTouchPointInView(bottomImage, rawX, rawY)){
                               touchDirection = TouchDirection.DOWN;
                            }else{
                                touchDirection= null;
                            }
                        }else{
                            // When slid, only the vertical travel counts. For example, with
                            // touchUpDistance 200, moveY -250 gives |250| >= 200, so the release
                            // is UP; -150 leaves the direction null.
                            if(Math.abs(moveY) >= touchUpDistance){
                                touchDirection = TouchDirection.UP;
                            }
                        }
                        // 调用抬起响应接口
                        onTouchUp(touchDirection);
                    }

                    break;
                }
                return handled;
            }

        });
        setDirectionVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot be reused, so after a detach both the timer and a new task are
        // built here.
        if(timer == null){
            timer = new Timer();
            backgroundTimerTask = new TimerTask() {
                @Override
                public void run() {
                    MotionBackgroundAction action = new MotionBackgroundAction(MotionLayout.this);
                    action.start();
                }
            };
        }
        // First run is immediate, then every 3,600,000 ms, which is one hour.
        timer.schedule(backgroundTimerTask, 0, 60*60*1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        if(timer != null){
            // Stops the hourly task while the view is off screen; nulling lets the next attach
            // recreate it.
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private void dispatchViewPagerTouchEvent(MotionEvent event){
        // The view pager is reached through the clock layout and may be absent, so each forwarded
        // event is dropped quietly in that case.
        if(pipeClcokLayout != null && pipeClcokLayout.getShortContentViewPager() != null){
            pipeClcokLayout.getShortContentViewPager().dispatchTouchEvent(event);
        }
    }

    private void setViewPagerSwitch(boolean isNext){

        if(viewPager == null){
            return;
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The vertical drag's full distance, as LockLayout's unlock radius: width 320 and margin
        // 16 give 144.
        motionRadius = (right - left) / 2 - pipe_lock_radius_margin;
    }

    /**
     *计算一个圆弧上的点
     */
    private PointF arcPoint(PointF centerPoint ,double radius ,double angle){
        PointF point = new PointF(0, 0);
        point.x = (int)(centerPoint.x + Math.cos(Math.toRadians(angle)) * radius);
        point.y = (int)(centerPoint.y + Math.sin(Math.toRadians(angle)) * radius);

        return point;
    }

     private double distancePoint(PointF startPoint,PointF endPoint){
         // Euclidean distance, for example (0,0) to (3,4) gives 5.
         float xAxisDistance = Math.abs(startPoint.x - endPoint.x);
         float yAxisDistance = Math.abs(startPoint.y - endPoint.y);
         return Math.sqrt(Math.pow(xAxisDistance, 2) + Math.pow(yAxisDistance, 2));
     }
     /***
      * 设置莫扎背景透明度
      */
     public void setBackgroundAlpha(float alpha){
         // Reuses one ColorDrawable, recoloured each call. Alpha is expected in 0..1 and is scaled
         // to 0..255, so 0.5 gives 127 after the int cast.
         if(backgroundDrawable != null){
             backgroundDrawable.setColor(backgroundColor);
             backgroundDrawable.setAlpha((int) (255*alpha));
             setBackground(backgroundDrawable);
         }
         
     }

    public void setDirectionVisibility(int visibility){

    }

    /**
     * 设置四周方向的图片透明度
     */
    public void setDirectionAlpha(float alpha){
        leftImage.setAlpha(alpha);
        rightImage.setAlpha(alpha);
        topImage.setAlpha(alpha);
        bottomImage.setAlpha(alpha);
    }

    // Bounds are inclusive on all sides and in screen coordinates, matching getRawX/getRawY. A
    // view that has not been measured has zero size, so it only matches its exact top-left point.
    private boolean isTouchPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }
    public enum  TouchDirection{
        LEFT,UP,RIGHT,DOWN;
    }

    /**
     * 手指触摸下去回调
     */
    public boolean onTouchDown(){

        return true;
    }

    /**
     * 手指触摸到上下左右方向某一个偏移回调
     */
    public boolean onTouchDirection(TouchDirection touchDirection,float currentDistance,float totalDistance){
        // Only vertical directions change anything here; LEFT and RIGHT return true with no
        // effect.
        if(touchDirection == TouchDirection.DOWN || touchDirection == TouchDirection.UP){
            float alpha = 0.8f;
            float absCurrent = Math.abs(currentDistance);
            // The mask darkens linearly up to 0.8 over totalDistance and stays at 0.8 beyond it.
            // For example, totalDistance 144 and a 72 px drag give 0.4.
            if(absCurrent <= totalDistance){
                alpha = absCurrent/totalDistance * 0.8f;
            }
            maskLayout.setAlpha(alpha);
            if(touchDirection == TouchDirection.DOWN){
                
                // currentDistance is positive for DOWN, so the camera panel fades in from 0 and
                // reaches full opacity at totalDistance.
                cameraLayout.setAlpha(currentDistance/totalDistance);
                cameraLayout.setVisibility(View.VISIBLE);
                // A downward drag never moves the layout; it stays at Y 0.
                MotionLayout.this.setY(0);
            }else{
                // For UP, currentDistance is the negative moveY, so the layout follows the finger
                // upward one-for-one.
                MotionLayout.this.setY(currentDistance);
                cameraLayout.setVisibility(View.GONE);
            }
            
        }
        return true;
    }

    /**
     * 手指离开回调
     */
    public boolean onTouchUp(TouchDirection touchDirection){
        // The camera panel is hidden on every release, whatever the direction.
        cameraLayout.setVisibility(View.GONE);
        if(touchDirection == TouchDirection.UP){
            // The layout is not moved back here: onAnimationEnd parks it above the screen and
            // triggers the unlock.
            startAnimation(animationOut);
        }else{
            maskLayout.setAlpha(maskLayoutDefaultAlpha);
            // A partial upward slide that fell short of touchUpDistance springs back. The camera
            // launches only when the layout was at rest and the release landed on the bottom
            // image.
            if(getY() != 0){
                animIn();
            }else if(touchDirection == TouchDirection.DOWN){
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The new-task flag is required when the context is not an Activity, since
                // startActivity from a non-Activity context throws without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        return true;
    }

    private void animIn(){
        // Animates the "y" property from wherever the drag left it back to 0 over 200 ms. Each
        // call replaces the previous animator reference.
        animationIn = ObjectAnimator.ofFloat(this,"y",new float[]{this.getY(),0});
        animationIn.setDuration(200);
        animationIn.start();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation == animationOut){
            // Moving the layout up by its full measured height keeps it off screen once the view
            // animation stops applying its transform.
            this.setY(-this.getMeasuredHeight());
            // The unlock itself is left to PipeAppLayout's static handler, which receives only the
            // message code.
            PipeAppLayout.handler.sendEmptyMessage(PipeAppLayout.HANDLER_UNLOCK);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    public static final int HANDLER_BACKGROUND = 1;
    public static final int HANDLER_HIDE_MOTION = 2;
    public static final int HANDLER_SHOW_MOTION = 3;

    // Created when the class loads and shared by all instances; it reaches a view only through the
    // static instance field.
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_HIDE_MOTION:
                    if(instance != null){
                    }
                    break;
                case HANDLER_SHOW_MOTION:
                    if(instance != null){
                    }
                    
                    break;
            }
            super.handleMessage(msg);
        }
        
    };

    public LockerBackground getLockerBackground() {
        return lockerBackground;
    }

    public void setLockerBackground(final LockerBackground lockerBackground) {
        // A new load starts only for a non-null background whose URL differs from the current one,
        // so repeating the same URL is a no-op.
        if(lockerBackground != null && (this.lockerBackground == null || !this.lockerBackground.getUrl().equals(lockerBackground.getUrl()))){
            ImageLoaderAction action = new ImageLoaderAction(lockerBackground.getUrl(), new ImageLoaderAction.OnLoadedListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // The field is updated only after a bitmap arrives. A failed load (null
                    // bitmap) leaves the old background recorded, so a later call with the same
                    // URL retries.
                    if(bitmap != null && backgroundV3ImageView != null){
                        backgroundV3ImageView.setImageBitmap(bitmap);
                        MotionLayout.this.invalidate();
                        MotionLayout.this.lockerBackground = lockerBackground;
                    }
                }
            });
            action.start();

        }
       
    }

    
}
