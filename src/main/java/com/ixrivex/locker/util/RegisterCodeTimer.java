/*
 * Counts down and, on every tick and at the end, posts localized resend-countdown text for a
 * verification code to a Handler.
 */
package com.ixrivex.locker.util;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;

public class RegisterCodeTimer extends CountDownTimer{

    public final static int IN_RUNNING = 1001;
    public static int END_RUNNING = 1002;

    /**
     * Static, so every instance shares one handler and the newest constructor call decides where
     * all running timers post.
     */
    private static Handler mHandler;

    Resources res;
    
    public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        res = App.getInstance().getApplicationContext().getResources();
        mHandler = handler;
    }

    @Override
    public void onFinish() {
        if(mHandler != null)
            mHandler.obtainMessage(END_RUNNING, res.getString(R.string.Get_verification_code)).sendToTarget()
;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division gives whole seconds: 59999 ms left shows 59.
        if(mHandler != null)
            mHandler.obtainMessage(IN_RUNNING, res.getString(R.string.After_the_retransmission_1) + millisUntilFinished / 1000 + res.getString(R.string.After_the_retransmission_2)).sendToTarget();
    }
}
