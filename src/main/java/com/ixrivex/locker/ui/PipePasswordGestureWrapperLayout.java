/*
 * Shows the title above the gesture pattern view and changes its text and color as the pattern
 * view reports input. The constructor inflates the layout, finds the title and the
 * PipePasswordGestureLayout, and registers itself as that layout's status listener, so the same
 * INPUT_* codes the number pad uses drive this title. Password listener calls pass straight
 * through to the inner layout, which holds the listener.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;

/**
 * 一个图形的密码基础布局
 */
public class PipePasswordGestureWrapperLayout extends RelativeLayout implements PipePasswordNumberLayout.OnPasswordStatusChangeListener {

    /**
     * Text set through setTitle lasts only until the next status report, which rewrites it.
     */
    private TextView titleTextView;

    private PipePasswordGestureLayout passwordGestureLayout;

    private Resources res;

    public PipePasswordGestureWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        res = context.getResources();
        // Inflation must come first, because both findViewById calls search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.password_gesture_wrapper_layout, this);
        titleTextView = (TextView) findViewById(R.id.pipe_gesture_password_title_textview);
        passwordGestureLayout = (PipePasswordGestureLayout) findViewById(R.id.pipe_password_gesture_layout);
        passwordGestureLayout.setOnPasswordStatusChangeListener(this);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public String getTitle() {
        return titleTextView.getText().toString();
    }

    public PipePasswordLayout.OnPasswordListener getOnPasswordListener() {
        return passwordGestureLayout.getOnPasswordListener();
    }

    public void setOnPasswordListener(PipePasswordLayout.OnPasswordListener onPasswordListener) {
        passwordGestureLayout.setOnPasswordListener(onPasswordListener);
    }

    /**
     * Number of left-right swings in the error shake.
     */
    public static final int SHAKE_TIMES = 3;

    /**
     * Builds a horizontal shake that moves 0 to 10 pixels. CycleInterpolator(counts) runs that
     * through counts sine cycles, so with 3 the view swings between +10 and -10 three times in 500
     * ms and ends at rest.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    public void onPasswordStatusChange(String password) {
        // Restores the default title and color on any input change, whatever the text, so an error
        // title lasts only until the next change is reported.
        titleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_color));
        titleTextView.setText(R.string.pipe_gesture_password_title);
    }

    @Override
    public void onPasswordInputStatus(int status) {
        // Pending codes restore the normal color, error codes switch to the error color and shake
        // the title, and any other code leaves the title as it is.
        switch (status) {
            case PipePasswordNumberLayout.INPUT_STATUS_PENDING:
                titleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_color));
                titleTextView.setText(R.string.pipe_gesture_password_title);
                break;
            case PipePasswordNumberLayout.INPUT_STATUS_ERROR:
                titleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_error_color));
                titleTextView.setText(R.string.pipe_gesture_password_error_title);
                titleTextView.setAnimation(shakeAnimation(SHAKE_TIMES));
                break;
            case PipePasswordNumberLayout.INPUT_AGAIN_PENDING:
                titleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_color));
                titleTextView.setText("请再次绘制图案");
                break;
            case PipePasswordNumberLayout.INPUT_AGAIN_ERROR:
                titleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_error_color));
                titleTextView.setText("两次绘制图案不一致，请重新绘制！");
                titleTextView.setAnimation(shakeAnimation(SHAKE_TIMES));
                break;
        }
    }
}
