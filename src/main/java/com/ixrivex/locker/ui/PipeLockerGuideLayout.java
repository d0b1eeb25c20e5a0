/*
 * Runs a first-run swipe tutorial laid over the locker screen. It tracks one finger, sorts each
 * swipe into up, down, left or right, and moves through the steps left swipe, right swipe,
 * recommend (down) and camera (down) as each matching swipe ends. switchStep shows one step view
 * at a time and sets the static step. For the recommend and camera steps it also starts a looping
 * hint animation, which reads that static step to know when to stop. The guide ends on a downward
 * swipe in the camera step: the locker-guide setting is cleared and the view is hidden.
 */
package com.ixrivex.locker.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.SettingsUtil;
import com.ixrivex.locker.util.VectorUtil;

public class PipeLockerGuideLayout extends RelativeLayout {
    
    /**
     * Both values are in milliseconds: each hint slides for AnimatorDuration, then waits
     * ANIM_DELAY before it starts again, so one hint cycle takes about two seconds.
     */
    private static final int ANIM_DELAY = 1000;
    private static final int AnimatorDuration = 1000;
    /**
     * Values 1 to 4 follow the order of stepLayoutArr, and each has a step view. STEP_FINISH_SWIPE
     * has no view and marks the guide as done.
     */
    public  static final int STEP_LEFT_SWIPE      = 1;
    public  static final int STEP_RIGHT_SWIPE     = 2;
    public  static final int STEP_RECOMMEND_SWIPE = 3;
    public  static final int STEP_CAMERA_SWIPE    = 4;
    public  static final int STEP_UNLOCK_SWIPE    = 5;
    public  static final int STEP_FINISH_SWIPE    = 8;
    /**
     * Static, so every instance posts its hint-loop restarts on this one handler.
     */
    private static Handler     handler     = new Handler();
    /**
     * Static, so every instance shares it. switchStep and the guide's end set it, and a changed
     * layout resets it to the left swipe step.
     */
    private static int         step        = PipeLockerGuideLayout.STEP_LEFT_SWIPE;
    private ImageView          leftSwipeImageView;
    private ImageView          rightSwipeImageView;
    private ObjectAnimator     swipeAnimator;
    /**
     * Raw screen position of the last ACTION_DOWN. Every move is measured against it for both
     * distance and direction.
     */
    private PointF             downPoint   = new PointF();
    /**
     * Id of the first pointer at ACTION_DOWN, or -1 before any touch; moves are read only while
     * this pointer is still present.
     */
    private int                pointerId   = -1;
    /**
     * Minimum travel from downPoint, read from a dimension resource, before a move counts as a
     * swipe.
     */
    private float              touchMovingMin = 0;
    /**
     * The step views switchStep toggles; at most one of them is visible at a time.
     */
    private int[]              stepLayoutArr = new int[] {R.id.pipe_locker_guide_step_left_swipe,
            R.id.pipe_locker_guide_step_right_swipe, R.id.pipe_locker_guide_step_recommend_swipe,
            R.id.pipe_locker_guide_step_camera_swipe};
    /**
     * Reset to UNKNOW on each ACTION_DOWN, set on each move past the threshold, and read at
     * ACTION_UP to decide whether the step advances.
     */
    private Direction          direction   = Direction.UNKNOW;
    private OnBelowEventListener    onBelowEventListener;
    
    /**
     * Inflates the guide views into this layout. Making it clickable means super.onTouchEvent
     * consumes ACTION_DOWN, so the rest of the gesture keeps coming here.
     */
    public PipeLockerGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pipe_locker_guide_layout, this);
        touchMovingMin = context.getResources().getDimension(R.dimen.pipe_touch_moving_min);
        setClickable(true);
    }
    
    /**
     * The return value starts as super's result, which is true for a clickable view. A move past
     * the threshold replaces it with dispatchDirectionEvent's result, which is false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            pointerId = event.getPointerId(0);
            downPoint.set(event.getRawX(), event.getRawY());
            direction = Direction.UNKNOW;
            dispatchBelowTouchEvent(event);
            break;
        case MotionEvent.ACTION_CANCEL:
            dispatchBelowTouchEvent(event);
            break;
        case MotionEvent.ACTION_MOVE:
            // findPointerIndex returns -1 once the tracked pointer has left the event, so such
            // moves are ignored.
            int index = event.findPointerIndex(pointerId);
            if (index == -1) {
                return result;
            }
            PointF p = new PointF(event.getRawX(), event.getRawY());
            // Below touchMovingMin the gesture is not yet a swipe, and direction keeps its current
            // value.
            if (VectorUtil.distancePoint(downPoint, p) < touchMovingMin) {
                dispatchBelowTouchEvent(event);
                return result;
            }
            // The absolute angle is folded into 0 to 180. Strictly between 60 and 120 is vertical,
            // and the y comparison picks UP or DOWN; anything else is horizontal. For example, a
            // folded 90 with p.y above downPoint gives UP, and a folded 170 with p.x left of
            // downPoint gives LEFT.
            float degree = VectorUtil.arcDegrees(downPoint, p);
            degree = Math.abs(degree) % 180;
            if (degree > 60 && degree < 120) {
                if (p.y < downPoint.y) {
                    direction = Direction.UP;
                } else {
                    direction = Direction.DOWN;
                }
            } else {
                if (p.x < downPoint.x) {
                    direction = Direction.LEFT;
                } else {
                    direction = Direction.RIGHT;
                }
            }
            result = dispatchDirectionEvent(direction, event);
            break;
        case MotionEvent.ACTION_UP:
            // A release counts only if a swipe direction was recognized; a tap or a short drag
            // leaves direction as UNKNOW.
            if (direction != Direction.UNKNOW) {
                dispatchBelowTouchEvent(event);
            }
            // Each step moves on only for its own direction: LEFT leads to the right step, RIGHT
            // to recommend, DOWN to camera, and DOWN again ends the guide. Any other direction
            // leaves the step unchanged, so the user can retry.
            if (step == STEP_LEFT_SWIPE) {
                if (direction == Direction.LEFT) {
                    switchStep(R.id.pipe_locker_guide_step_right_swipe);
                }
            } else if (step == STEP_RIGHT_SWIPE) {
                if (direction == Direction.RIGHT) {
                    switchStep(R.id.pipe_locker_guide_step_recommend_swipe);
                }
            } else if (step == STEP_RECOMMEND_SWIPE) {
                if (direction == Direction.DOWN) {
                    switchStep(R.id.pipe_locker_guide_step_camera_swipe);
                }
            } else if (step == STEP_CAMERA_SWIPE) {
                if (direction == Direction.DOWN) {
                    // Leaving the camera step first, so the hint loop that the cancel below ends
                    // does not start again on the hidden view.
                    step = STEP_FINISH_SWIPE;
                    if (swipeAnimator != null) {
                        swipeAnimator.cancel();
                    }
                    // Clearing the setting and hiding the view ends the guide.
                    SettingsUtil.setSettingLockerGuide(false);
                    setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
        return result;
    }
    
    /**
     * Matches the swipe against the current step. The recommend step also needs the swipe to have
     * started inside the hint band: with top 200 and height 100, a down at y 250 qualifies and a
     * down at y 320 does not. This band test only affects this forwarding, not the step change at
     * ACTION_UP.
     */
    private boolean dispatchDirectionEvent(Direction direction, MotionEvent event) {
        switch (step) {
        case STEP_LEFT_SWIPE:
            if (direction == Direction.LEFT) {
                dispatchBelowTouchEvent(event);
            }
            break;
        case STEP_RIGHT_SWIPE:
            if (direction == Direction.RIGHT) {
                dispatchBelowTouchEvent(event);
            }
            break;
        case STEP_RECOMMEND_SWIPE:
            Resources res = getContext().getResources();
            float top = res.getDimension(R.dimen.pipe_locker_guide_recommend_top);
            float height = res.getDimension(R.dimen.pipe_locker_guide_recommend_hint_height);
            if (direction == Direction.DOWN && downPoint.y >= top && downPoint.y <= top + height) {
                dispatchBelowTouchEvent(event);
            }
            break;
        default:
            break;
        }
        return false;
    }
    
    private void dispatchBelowTouchEvent(MotionEvent event) {
    }
    
    /**
     * Shows the view whose id equals stepId, hides the other listed views, and sets step from the
     * shown id. Ids that this layout does not contain are skipped.
     */
    private void switchStep(int stepId) {
        if (stepLayoutArr == null || stepLayoutArr.length == 0) {
            return;
        }
        for (int id : stepLayoutArr) {
            View v = findViewById(id);
            if (v != null) {
                if (id == stepId) {
                    v.setVisibility(View.VISIBLE);
                    if (id == R.id.pipe_locker_guide_step_left_swipe) {
                        step = PipeLockerGuideLayout.STEP_LEFT_SWIPE;
                    } else if (id == R.id.pipe_locker_guide_step_right_swipe) {
                        step = PipeLockerGuideLayout.STEP_RIGHT_SWIPE;
                    } else if (id == R.id.pipe_locker_guide_step_recommend_swipe) {
                        step = PipeLockerGuideLayout.STEP_RECOMMEND_SWIPE;
                        // step is set before the init call because both hint initializers run only
                        // when step already names their own step.
                        initStepRecommendSwipe();
                    } else if (id == R.id.pipe_locker_guide_step_camera_swipe) {
                        step = PipeLockerGuideLayout.STEP_CAMERA_SWIPE;
                        initStepCameraSwipe();
                    } else {
                        step = STEP_FINISH_SWIPE;
                    }
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only layout passes whose bounds changed restart the guide, so the first step is shown
        // once the view has a size.
        if (changed) {
            initLayout();
        }
    }
    
    private void initLayout() {
        switchStep(R.id.pipe_locker_guide_step_left_swipe);
    }
    
    /**
     * One pass slides the recommend hint image down by the hint height, and onAnimationEnd
     * schedules the next pass. The step check at the top is what ends the loop once the step has
     * moved on.
     */
    private void initStepRecommendSwipe() {
        if (step == PipeLockerGuideLayout.STEP_RECOMMEND_SWIPE) {
            final Resources res = getContext().getResources();
            final float top = res.getDimension(R.dimen.pipe_locker_guide_recommend_top);
            final float height = res.getDimension(R.dimen.pipe_locker_guide_recommend_hint_height);
            final ImageView recommendImageView = (ImageView) findViewById(R.id.pipe_locker_guide_recommend_swipe_imageview);
            // The image is put back at the top before each pass, so every slide starts from the
            // same place.
            recommendImageView.setY(top);
            // Cancelling an animator also invokes its listener's onAnimationEnd. The restart
            // posted from there re-enters an initializer whose step check fails, so the old loop
            // stops.
            if (swipeAnimator != null && swipeAnimator.isRunning()) {
                swipeAnimator.cancel();
            }
            // Animates the view's y property from top to top + height; for example, with top 200
            // and height 100 the image moves from 200 to 300.
            swipeAnimator = ObjectAnimator
                    .ofFloat(recommendImageView, "y", top, top + height);
            swipeAnimator.setDuration(AnimatorDuration);
            swipeAnimator.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                    // The image stays selected only while it slides, then drops back for the
                    // pause.
                    recommendImageView.setSelected(true);
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    recommendImageView.setSelected(false);
                    Resources res = getContext().getResources();
                    final float top = res.getDimension(R.dimen.pipe_locker_guide_recommend_top);
                    final float height = res.getDimension(R.dimen.pipe_locker_guide_recommend_hint_height);
                    final ImageView recommendImageView = (ImageView) findViewById(R.id.pipe_locker_guide_recommend_swipe_imageview);
                    recommendImageView.setY(top);
                    // Restarts after ANIM_DELAY. By then the step may have changed, in which case
                    // the re-entered method does nothing.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            initStepRecommendSwipe();
                        }
                    }, ANIM_DELAY);
                    
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }
            });
            swipeAnimator.start();
        }
    }
    
    /**
     * Same loop as the recommend hint, but it uses the camera dimensions and image and stops once
     * step is no longer STEP_CAMERA_SWIPE.
     */
    private void initStepCameraSwipe() {
        if (step == PipeLockerGuideLayout.STEP_CAMERA_SWIPE) {
            Resources res = getContext().getResources();
            final float top = res.getDimension(R.dimen.pipe_locker_guide_camera_top);
            final float height = res.getDimension(R.dimen.pipe_locker_guide_camera_hint_height);
            final ImageView cameraImageView = (ImageView) findViewById(R.id.pipe_locker_guide_camera_swipe_imageview);
            cameraImageView.setY(top);
            
            if (swipeAnimator != null && swipeAnimator.isRunning()) {
                swipeAnimator.cancel();
            }
            // Slides the camera image from top to top + height over AnimatorDuration;
            // onAnimationEnd resets it and schedules the next pass.
            swipeAnimator = ObjectAnimator.ofFloat(cameraImageView, "y", top, top + height);
            swipeAnimator.setDuration(AnimatorDuration);
            swipeAnimator.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                    cameraImageView.setSelected(true);
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    cameraImageView.setSelected(false);
                    Resources res = getContext().getResources();
                    final float top = res.getDimension(R.dimen.pipe_locker_guide_camera_top);
                    final float height = res.getDimension(R.dimen.pipe_locker_guide_camera_hint_height);
                    final ImageView cameraImageView = (ImageView) findViewById(R.id.pipe_locker_guide_camera_swipe_imageview);
                    cameraImageView.setY(top);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            initStepCameraSwipe();
                        }
                    }, ANIM_DELAY);
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }
            });
            swipeAnimator.start();
        }
    }
    
    /**
     * UNKNOW means no swipe has passed the distance threshold since the last ACTION_DOWN.
     */
    public enum Direction {UP, DOWN, LEFT, RIGHT, UNKNOW}
    
    public OnBelowEventListener getOnBelowEventListener() {
        return onBelowEventListener;
    }
    
    public void setOnBelowEventListener(OnBelowEventListener onBelowTouchEventListener) {
        this.onBelowEventListener = onBelowTouchEventListener;
    }

    public static interface OnBelowEventListener {
        void onBelowTouchEvent(MotionEvent event);
    }
}
