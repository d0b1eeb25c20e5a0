/*
 * Number pad that collects digits up to passwordMaxSize and reports progress to a status listener.
 * Each digit tap or delete updates the buffer and calls onPasswordStatusChange with the current
 * text so the tip dots follow, then sends one of the INPUT_* codes. A full entry goes to the
 * OnPasswordListener, and SettingsLockFragment.firstpassword, shared static state, decides whether
 * it counts as a first entry or as a confirmation compared against that value.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.fragment.SettingsLockFragment;

/**
 * 一个数字密码的实现
 */
public class PipePasswordNumberLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Digits entered so far; cleared after every full-length entry, whatever the outcome.
     */
    private StringBuffer password = new StringBuffer();

    /**
     * Entry length at which the listener is called and further digits are ignored.
     */
    private int passwordMaxSize = 4;

    private PipePasswordLayout.OnPasswordListener onPasswordListener;

    private GridLayout passwordNumberGridLayout;

    private OnPasswordStatusChangeListener onPasswordStatusChangeListener;

    public PipePasswordNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pipe_password_number_layout, this);
        passwordNumberGridLayout = (GridLayout) findViewById(R.id.pipe_password_number_gridlayout);
        View passwordNumberItemView;
        int childCount = passwordNumberGridLayout.getChildCount();
        int index = 1;
        // Labels PipePasswordNumberItem children in order 1 to 9 and the tenth 0; other child
        // types are skipped without using up a number. For example, ten items get 1 through 9 and
        // then 0. The loop stops at the tenth, so any later item gets neither a label nor the
        // click listener.
        for (int i = 0; i < childCount; i++) {
            passwordNumberItemView = passwordNumberGridLayout.getChildAt(i);
            if (passwordNumberItemView instanceof PipePasswordNumberItem) {
                passwordNumberItemView.setOnClickListener(this);
                if (index == 10) {
                    index = 0;
                    ((PipePasswordNumberItem) passwordNumberItemView).setText(String.valueOf(index));
                    break;
                } else {
                    ((PipePasswordNumberItem) passwordNumberItemView).setText(String.valueOf(index));
                }
                index++;
            }
        }
        View passwordNumberDeleteView = findViewById(R.id.pipe_password_number_delete_imageview);
        // The delete view is optional in the layout; without it, digits can only be added.
        if (passwordNumberDeleteView != null) {
            passwordNumberDeleteView.setOnClickListener(this);
        }
    }

    public static final int INPUT_STATUS_PENDING = 1;

    public static final int INPUT_STATUS_ERROR = 2;

    public static final int INPUT_AGAIN_PENDING = 3;

    public static final int INPUT_AGAIN_ERROR = 4;

    @Override
    public void onClick(View v) {
        if (v instanceof PipePasswordNumberItem) {
            // Taps past the maximum are dropped, so the buffer never exceeds four digits.
            if (password.length() < passwordMaxSize) {
                PipePasswordNumberItem passwordNumberItem = (PipePasswordNumberItem) v;
                password.append(passwordNumberItem.getText().toString());
                changePasswordTipsStatus();
                if (onPasswordListener != null && password.length() == passwordMaxSize) {
                    // The listener runs before firstpassword is read below, so any change it makes
                    // to that shared value decides which branch follows.
                    if (onPasswordListener.onPasswordInput(password.toString())) {
                        // A stored first password makes this entry the confirmation: a match
                        // reports INPUT_AGAIN_PENDING and a mismatch INPUT_AGAIN_ERROR. With none
                        // stored, an accepted entry is cleared without any status code.
                        if (SettingsLockFragment.firstpassword.length() > 0) {
                            //再次输入密码，校验是否与第一次输入一致
                            if (SettingsLockFragment.firstpassword.toString().equals(password.toString()) ||
                                    password.length() <= 0) {
                                changePasswordTipsStatus();
                                if (password.length() > 0) {
                                    password.delete(0, password.length());
                                }
                                onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_PENDING);
                            } else {
                                if (password.length() > 0) {
                                    password.delete(0, password.length());
                                }
                                changePasswordTipsStatus();
                                onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_ERROR);
                            }
                            if (password.length() > 0) {
                                password.delete(0, password.length());
                            }
                            changePasswordTipsStatus();
                        }
                        password.delete(0, password.length());
                    } else {
                        // A rejected entry is cleared and reported as INPUT_STATUS_ERROR.
                        if (password.length() > 0) {
                            password.delete(0, password.length());
                        }
                        changePasswordTipsStatus();
                        onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_STATUS_ERROR);
                    }
                    if (password.length() > 0) {
                        password.delete(0, password.length());
                    }
                    // Every full-entry path ends with an empty buffer and the tips reset to zero
                    // digits.
                    changePasswordTipsStatus();
                } else if (onPasswordListener != null) {
                    // While the entry is partial, a first password of four or more characters
                    // shows the confirm prompt; otherwise the first-entry prompt is shown.
                    if (SettingsLockFragment.firstpassword.length() >= 4) {
                        onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_PENDING);
                    } else {
                        onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_STATUS_PENDING);
                    }
                }
            }
        } else if (v.getId() == R.id.pipe_password_number_delete_imageview) {
            // Delete on an empty buffer does nothing. Otherwise the last digit is removed and the
            // prompt is sent again, choosing confirm mode when firstpassword is non-empty.
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                changePasswordTipsStatus();
                if (onPasswordStatusChangeListener != null) {
                    if (SettingsLockFragment.firstpassword.length() > 0) {
                        onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_PENDING);
                    } else {
                        onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_STATUS_PENDING);
                    }
                }
            }
        }
    }

    /**
     * Skipped when no status listener is set.
     */
    private void changePasswordTipsStatus() {
        if (onPasswordStatusChangeListener != null) {
            onPasswordStatusChangeListener.onPasswordStatusChange(password.toString());
        }
    }

    public OnPasswordStatusChangeListener getOnPasswordStatusChangeListener() {
        return onPasswordStatusChangeListener;
    }

    public void setOnPasswordStatusChangeListener(OnPasswordStatusChangeListener onPasswordStatusChangeListener) {
        this.onPasswordStatusChangeListener = onPasswordStatusChangeListener;
    }

    public PipePasswordLayout.OnPasswordListener getOnPasswordListener() {
        return onPasswordListener;
    }

    public void setOnPasswordListener(PipePasswordLayout.OnPasswordListener onPasswordListener) {
        this.onPasswordListener = onPasswordListener;
    }

    public interface OnPasswordStatusChangeListener {

        void onPasswordStatusChange(String password);

        void onPasswordInputStatus(int status);
    }
}
