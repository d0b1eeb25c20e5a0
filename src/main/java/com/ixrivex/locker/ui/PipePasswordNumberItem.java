/*
 * Digit key of the number pad, made clickable so taps reach the click listener the number layout
 * sets on it.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixrivex.locker.ui.v4.V4MainLayout;

public class PipePasswordNumberItem extends TextView {

    public PipePasswordNumberItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sends HANDLER_DISPATCH_OFF to V4MainLayout's handler when a press starts and
        // HANDLER_DISPATCH_ON when it ends or is cancelled. The normal dispatch then still runs,
        // so the click fires as usual.
        if (event != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_OFF);
                    break;
                case MotionEvent.ACTION_UP:
                    V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
