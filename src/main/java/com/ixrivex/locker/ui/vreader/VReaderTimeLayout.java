/*
 * Shows a clock (hour, minute, weekday and date) that refreshes itself while the view is attached.
 * On attach, a Timer runs clockTimerTask every 300 ms on the timer's background thread. The task
 * posts an update to the static handler only when the wall-clock second changes. The posted
 * Runnable then writes each text view on the handler's thread, and only when its text differs.
 * Detaching cancels the timer, and the next attach creates a fresh one.
 */
package com.ixrivex.locker.ui.vreader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.TypefaceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class VReaderTimeLayout extends FrameLayout{

    // With a 300 ms period, a new second is noticed at most about 300 ms after it starts.
    private static final long PRIOD_CLOCK = 300;
    // Formats the date as year/month/day with slashes; month and day are two digits. It is shared
    // by every instance and used only inside posted Runnables.
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    // Indexed by Date.getDay(), which runs from 0 for Sunday to 6 for Saturday, matching this
    // order.
    private static final int[] WeekResList = {
        R.string.pipe_clock_week_sunday,
        R.string.pipe_clock_week_monday,
        R.string.pipe_clock_week_tuesday,
        R.string.pipe_clock_week_wednesday,
        R.string.pipe_clock_week_thursday,
        R.string.pipe_clock_week_friday,
        R.string.pipe_clock_week_saturday
    };
    /**
     * the view display hour or minuts
     */
    private TextView vreader_time_textview,vreader_time_textview_end,vreader_time_maohao; 
    
    private TextView weekTextView;
    private TextView dateTextView;
    /**
     * timer
     */
    private Timer timer = new Timer();
    // The light face is applied only to the hour, minute and separator views; the week and date
    // views keep their layout styling.
    private Typeface typefaceLight;
    
    private Resources res;
    public VReaderTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vreader_clock, this);
        
        res = context.getResources();
        
        typefaceLight = TypefaceUtil.getTypeFace(TypefaceUtil.TYPE_ROBOTO_LIGHT);
        vreader_time_textview = (TextView) findViewById(R.id.vreader_clock_hour_textview);
        vreader_time_textview_end = (TextView) findViewById(R.id.vreader_clock_minute_textview);
        vreader_time_maohao = (TextView) findViewById(R.id.vreader_clock_maohao_textview);
        weekTextView = (TextView) findViewById(R.id.vreader_clock_week_textview);
        dateTextView = (TextView) findViewById(R.id.vreader_clock_date_textview);
        vreader_time_textview.setTypeface(typefaceLight);
        vreader_time_textview_end.setTypeface(typefaceLight);
        vreader_time_maohao.setTypeface(typefaceLight);
    }

    @Override
    protected void onAttachedToWindow (){
        super.onAttachedToWindow();
        // Cancels any earlier timer so that repeated attaches never leave two timers driving the
        // clock.
        timer.cancel();
        timer = new Timer();
        // The first run has zero delay. A fresh wrapper task is scheduled on each attach because a
        // TimerTask can be scheduled only once, while the shared clockTimerTask, and its last-seen
        // second, is reused.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                clockTimerTask.run();
            }
        }, 0, PRIOD_CLOCK);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled Timer accepts no further tasks. A new timer and task are created on each
        // attach.
        timer.cancel();
    }
    // Its handleMessage does nothing with any message; the clock uses it only for post, so updates
    // run on the Looper of the thread that initialised this class.
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            default:
                break;
            }
        }
    };
    
    private TimerTask clockTimerTask = new TimerTask() {
        // The last second for which an update was posted; it persists across detach and reattach.
        private long timespan = 0;
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Example: 12345 ms and 12900 ms both give second 12, so the second tick posts
            // nothing.
            long seconds = currentTime / 1000;
            // refresh the views only once per second
            if(timespan != seconds){
                timespan = seconds;
                // The Date is captured on the timer thread so that the Runnable shows exactly the
                // time that was checked.
                final Date d = new Date(currentTime);
                handler.post(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        try{
                            // getHours gives 0 to 23, so the clock is 24-hour; %02d turns 7 into
                            // "07".
                            String hour = String.format("%02d", d.getHours());
                            String minute = String.format("%02d", d.getMinutes());
                            // Each view is written only when its text differs, so unchanged fields
                            // are not reset every second.
                            if(!hour.equals(vreader_time_textview.getText().toString())){
                                vreader_time_textview.setText(hour);
                            }
                            if(!minute.equals(vreader_time_textview_end.getText().toString())){
                                vreader_time_textview_end.setText(minute);
                            }
                            
                            String week = res.getString(WeekResList[d.getDay()]);
                            if(!week.equals(weekTextView.getText().toString())){
                                weekTextView.setText(week);
                            }
                            
                            String date = dateFormat.format(d);
                            if(!date.equals(dateTextView.getText().toString())){
                                dateTextView.setText(date);
                            }
                        } catch(Exception e){
                        }
                    }
                });
            }
        }
    };
}
