/*
 * Shows the current time and a date with a weekday name inside an inflated unlock_info layout. run
 * loops forever, posting HANDLER_CLOCK about every 380 ms, so setClockText runs on the handler's
 * thread, where it can touch the views. Because run never returns, it has to be started on a
 * thread of its own.
 */
package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ClockView extends FrameLayout implements Runnable{

	private static final int HANDLER_CLOCK = 1;//时钟Handler通信id
	private static Typeface typeface = null;
	/**
	 * SimpleDateFormat is not thread-safe; both formatters are used only from setClockText, which
	 * only the handler calls.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd");
	private TextView timeTextView;
	private TextView dateTextView;

	Resources res ;
			
	@SuppressLint("NewApi")
	public ClockView(Context context){
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.unlock_info,null);
		addView(view);
	}
	
	float clock_date_margin_left =  0;
	float clock_date_margin_top = 0;
	float clock_date_size = 0;
	/**
	 * Created during construction, so it is bound to the constructing thread's looper;
	 * HANDLER_CLOCK is the only code it handles.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLER_CLOCK:
				Date date = new Date();
				setClockText(date);
				break;
			}
		}
	};
	
	private void setClockText(Date date){
		timeTextView.setText(timeFormat.format(date));
		res = getResources();
		String week ;
		// getDay returns 0 for Sunday through 6 for Saturday; a Wednesday gives 3 and picks the
		// Wednesday string.
		switch(date.getDay()){
		case 0:week = String.valueOf(res.getText(R.string.pipe_clock_week_sunday));break;
		case 1:week = String.valueOf(res.getText(R.string.pipe_clock_week_monday));break;
		case 2:week = String.valueOf(res.getText(R.string.pipe_clock_week_tuesday));break;
		case 3:week = String.valueOf(res.getText(R.string.pipe_clock_week_wednesday));break;
		case 4:week = String.valueOf(res.getText(R.string.pipe_clock_week_thursday));break;
		case 5:week = String.valueOf(res.getText(R.string.pipe_clock_week_friday));break;
		case 6:week = String.valueOf(res.getText(R.string.pipe_clock_week_saturday));break;
		default:week = "";
		}
		// For 5 March this sets "03 05 " followed by the weekday string.
		dateTextView.setText(dateFormat.format(date)+" "+week);
		requestLayout();
	}

	@Override
	public void run() {
		while(true){
			// Each tick posts a message rather than touching the views from this thread.
			handler.sendEmptyMessage(HANDLER_CLOCK);
			try {
				Thread.sleep(380);
			} catch (InterruptedException e) {
				// ignored, keep ticking
			}
			
		}
	}
}
