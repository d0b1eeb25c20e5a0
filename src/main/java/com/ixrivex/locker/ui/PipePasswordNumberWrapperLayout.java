/*
 * Number-password section: a title, a row of tip images, and the number pad beneath them. It
 * registers itself as the pad's status listener. onPasswordStatusChange lights one tip image per
 * entered digit, and onPasswordInputStatus sets the title text and color for each INPUT_* code,
 * shaking the title on errors. Password listener calls pass through to the pad.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字密码外层布局
 */
public class PipePasswordNumberWrapperLayout extends RelativeLayout implements PipePasswordNumberLayout.OnPasswordStatusChangeListener {

    private LinearLayout passwordNumberTipsLayout;

    private PipePasswordNumberLayout pipePasswordNumberLayout;

    /**
     * ImageView children of the tips row in layout order; the i-th one stands for the i-th digit.
     */
    private List<ImageView> tipsViewList = new ArrayList<>();

    private TextView passwordTitleTextView;

    private Resources res;

    public PipePasswordNumberWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Kept for the color lookups in onPasswordInputStatus.
        res = context.getResources();

        LayoutInflater.from(context).inflate(R.layout.password_number_wrapper_layout, this);
        pipePasswordNumberLayout = (PipePasswordNumberLayout) findViewById(R.id.pipe_password_number_layout);
        passwordNumberTipsLayout = (LinearLayout) findViewById(R.id.pipe_password_number_tips_layout);
        passwordTitleTextView = (TextView) findViewById(R.id.pipe_gesture_password_title_textview);
        View tipsItemView;
        int childCount = passwordNumberTipsLayout.getChildCount();
        // Children that are not ImageView are left out, so other views in the tips row do not
        // shift the digit positions.
        for (int i = 0; i < childCount; i++) {
            tipsItemView = passwordNumberTipsLayout.getChildAt(i);
            if (tipsItemView instanceof ImageView) {
                tipsViewList.add((ImageView) tipsItemView);
            }
        }
        pipePasswordNumberLayout.setOnPasswordStatusChangeListener(this);
    }

    @Override
    public void onPasswordStatusChange(String password) {
        // Selects the first passLen tips and clears the rest. For example, with four tips and
        // "12", tips 0 and 1 are selected and tips 2 and 3 are not. Digits beyond the number of
        // tips select nothing more.
        int passLen = password.length();
        ImageView tipsImageView;
        for (int i = 0; i < tipsViewList.size(); i++) {
            tipsImageView = tipsViewList.get(i);
            if (i < passLen) {
                if (!tipsImageView.isSelected()) {
                    tipsImageView.setSelected(true);
                }
            } else {
                if (tipsImageView.isSelected()) {
                    tipsImageView.setSelected(false);
                }
            }
        }
    }

    public PipePasswordLayout.OnPasswordListener getOnPasswordListener() {
        return pipePasswordNumberLayout.getOnPasswordListener();
    }

    public void setOnPasswordListener(PipePasswordLayout.OnPasswordListener onPasswordListener) {
        pipePasswordNumberLayout.setOnPasswordListener(onPasswordListener);
    }

    /**
     * Number of swings in the error shake; the same value as the gesture wrapper's public
     * constant.
     */
    private static final int SHAKE_TIMES = 3;

    @Override
    public void onPasswordInputStatus(int status) {
        // Codes outside the four constants leave the title unchanged. Pending codes restore the
        // normal color, and error codes switch to the error color and shake the title.
        switch (status) {
            case PipePasswordNumberLayout.INPUT_STATUS_PENDING:
                passwordTitleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_color));
                passwordTitleTextView.setText(R.string.pipe_number_password_title);
                break;
            case PipePasswordNumberLayout.INPUT_STATUS_ERROR:
                passwordTitleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_error_color));
                passwordTitleTextView.setText(R.string.pipe_number_password_error_title);
                passwordNumberTipsLayout = (LinearLayout) findViewById(R.id.pipe_password_number_tips_layout);
                passwordTitleTextView.setAnimation(shakeAnimation(SHAKE_TIMES));
                break;
            case PipePasswordNumberLayout.INPUT_AGAIN_PENDING:
                passwordTitleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_color));
                passwordTitleTextView.setText("请再次输入密码");
                break;
            case PipePasswordNumberLayout.INPUT_AGAIN_ERROR:
                passwordTitleTextView.setTextColor(res.getColor(R.color.pipe_gesture_password_title_error_color));
                passwordTitleTextView.setText("两次密码输入不一致，请重新输入！");
                passwordNumberTipsLayout = (LinearLayout) findViewById(R.id.pipe_password_number_tips_layout);
                passwordTitleTextView.setAnimation(shakeAnimation(SHAKE_TIMES));
                break;
        }
    }

    /**
     * Same shake as the gesture wrapper's: 0 to 10 pixels horizontally, run through counts sine
     * cycles by CycleInterpolator over 500 ms, ending at rest. For example, counts 3 gives three
     * swings.
     */
    public Animation shakeAnimation(int counts){
        Animation translateAnimation = new TranslateAnimation(0,10,0,0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }
}
