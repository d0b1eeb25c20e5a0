/*
 * Shows a lock-screen clock, date, weekday, weather and a short HTML message, refreshed by a
 * background loop while the view is attached. onAttachedToWindow looks up the child views, sets
 * fonts and the slogan text, marks the view ready and starts the loop thread, and
 * onDetachedFromWindow stops it. On each pass the loop posts a clock message to the handler,
 * fetches weather and sleeps 350 ms, and the handler redraws through setClockText. The fetched
 * weather and the cached icon drawable are fields shared between the loop thread and the UI side,
 * and other code replaces the message through switchShortContent on the static instance.
 */
package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ImageViewLoaderAction;
import com.ixrivex.locker.action.ShortContentSwitchAction;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.api.sapi.WeatherApi;
import com.ixrivex.locker.util.TypefaceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class UnlockInfoView extends RelativeLayout implements Runnable {
	/**
	 * Set by each constructor call, so it holds the most recently built view; null until one is
	 * built.
	 */
	private static UnlockInfoView instance;
	private static final int HANDLER_CLOCK = 0x01;
	/**
	 * Static, so one switcher is shared by every instance and outlives detach; onAttachedToWindow
	 * starts a new one only when none exists or the last one reports STATUS_DONE.
	 */
	private static ShortContentSwitchAction shortContentAction = null;
	/**
	 * False until onAttachedToWindow has looked up the child views; until then setClockText
	 * returns at once.
	 */
	private boolean inited = false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private Weather weather;
	/**
	 * Time of the last weather display in epoch milliseconds; zero makes the next check pass at
	 * once.
	 */
	long weatherTime = 0;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the minimum gap between weather label updates.
	 */
	long weatherTimespan = 5 * 60 * 1000;
	ImageView unlock_info_weather_imageview;
	TextView unlock_info_weather;
	TextView unlock_info_weather_location;
	TextView unlock_info_time_hour;
	TextView unlock_info_time_minute;
	TextView unlock_info_time_split;
	TextView unlock_info_date;
	TextView unlock_info_week;
	HtmlTextView unlock_info_push_news;
	LinearLayout weather_layout;
	/**
	 * Last icon drawable seen by the loop, applied again when the view is attached again.
	 */
	private Drawable unlock_info_weather_drawable;
	Resources res;

	/**
	 * Created on the constructing thread, so clock messages sent from the loop thread are handled
	 * on that thread's looper, where the views are updated.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CLOCK:
				Date now = new Date();
				setClockText(now);
				break;
			case -1:
				break;
			}
		};
	};
	private boolean loop = true;

	public UnlockInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
	}

	Typeface typeface = TypefaceUtil.getDefaultTypeface();
	private Thread thread = new Thread(this);

	/**
	 * Writes the time, date and weekday on every call, and the weather at most once per
	 * weatherTimespan, and only when a weather value exists.
	 */
	@SuppressLint("NewApi") private void setClockText(Date date) {
		if (inited == false) {
			return;
		}
		if (unlock_info_time_hour != null) {
			// %02d pads to two digits, so 9 becomes 09.
			unlock_info_time_hour.setText(String.format("%02d", date.getHours
					()));
		}
		if (unlock_info_time_minute != null) {
			unlock_info_time_minute.setText(String.format("%02d",
					date.getMinutes()));
		}
		res = getResources();
		String week = "";
		// getDay counts from 0 for Sunday to 6 for Saturday; any other value leaves week empty.
		switch (date.getDay()) {
		case 0:
			week = String.valueOf(res.getText(R.string
					.pipe_clock_week_sunday));
			break;
		case 1:
			week = String.valueOf(res.getText(R.string
					.pipe_clock_week_monday));
			break;
		case 2:
			week = String.valueOf(res.getText(R.string
					.pipe_clock_week_tuesday));
			break;
		case 3:
			week = String.valueOf(res.getText(R.string
					.pipe_clock_week_wednesday));
			break;
		case 4:
			week = String.valueOf(res.getText(R.string
					.pipe_clock_week_thursday));
			break;
		case 5:
			week = String.valueOf(res.getText(R.string
					.pipe_clock_week_friday));
			break;
		case 6:
			week = String.valueOf(res.getText(R.string
					.pipe_clock_week_saturday));
			break;
		}
		if (unlock_info_date != null) {
			unlock_info_date.setText(dateFormat.format(date));
		}
		if (unlock_info_week != null) {
			unlock_info_week.setText(week);
		}

		// weather is refreshed at most once per weatherTimespan
		long now = System.currentTimeMillis();
		// With weatherTime at 0 the first non-null weather shows at once; after a display at time
		// t, the next waits until now passes t + 300000. Math.abs also lets the check pass when
		// the clock has moved back by more than the span.
		if (Math.abs(now - weatherTime) > weatherTimespan && weather != null) {
			weatherTime = now;
			if (unlock_info_weather_location != null) {
				unlock_info_weather_location.setText(weather.getLocation());
			}
			if (unlock_info_weather != null) {
				unlock_info_weather.setText(weather.getWeather());
			}
			// The icon is loaded only for a non-empty string that parses as a URL; a parse failure
			// is printed and the labels set above remain.
			if (weather.getIcon() != null && weather.getIcon().isEmpty() == false) {
				try {
					 ImageViewLoaderAction iviewLoaderT = new ImageViewLoaderAction(unlock_info_weather_imageview, new URL(weather.getIcon()));
					 iviewLoaderT.start();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		try {
			requestLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Child views are looked up on attach, not in the constructor; setClockText and onLayout
		// depend on these fields.
		unlock_info_weather_imageview = (ImageView) findViewById(R.id
				.unlock_info_weather_imageview);
		unlock_info_weather = (TextView) findViewById(R.id.unlock_info_weather);
		unlock_info_weather_location = (TextView) findViewById(R.id
				.unlock_info_weather_location);
		unlock_info_time_hour = (TextView) findViewById(R.id.unlock_info_time_hour);
		unlock_info_time_minute = (TextView) findViewById(R.id
				.unlock_info_time_minute);
		unlock_info_time_split = (TextView) findViewById(R.id
				.unlock_info_time_split);
		unlock_info_date = (TextView) findViewById(R.id.unlock_info_date);
		unlock_info_week = (TextView) findViewById(R.id.unlock_info_week);
		unlock_info_push_news = (HtmlTextView) this.findViewById(R.id.unlock_info_push_news);
		weather_layout = (LinearLayout) findViewById(R.id.weather_layout);

		// The clock, date and message views must exist in the layout, because these calls have no
		// null checks.
		unlock_info_time_hour.setTypeface (typeface);
		unlock_info_time_minute.setTypeface (typeface);
		unlock_info_time_split.setTypeface (typeface);
		Typeface typefaceIta = TypefaceUtil.getTypeFace (TypefaceUtil.TYPE_ROBOTO_LIGHT );
		unlock_info_date.setTypeface(typefaceIta);
		String sss = getContext().getResources().getString(R.string.app_slogan);
		unlock_info_push_news.setHtmlFromString (sss,true); 
		if (unlock_info_weather_drawable != null) {
			unlock_info_weather_imageview
					.setImageDrawable(unlock_info_weather_drawable);
		}
		// Setting inited before the thread starts lets the loop's first clock message draw at
		// once.
		inited = true;
		loop = true;
		// A new Thread is created on each attach, because a Thread can be started only once.
		thread = new Thread(this);
		thread.start();
		if (shortContentAction == null) {
			shortContentAction = new ShortContentSwitchAction();
			shortContentAction.start();
		} else if (shortContentAction.getStatus() == ShortContentSwitchAction.STATUS_DONE) {
			shortContentAction = new ShortContentSwitchAction();
			shortContentAction.start();
		}
	}

	/**
	 * Reads the location label and the weather layout found in onAttachedToWindow, so both must
	 * exist in the layout.
	 */
	@Override protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		super.onLayout(changed, l, t, r, b);
		// Keeps the location label and the weather layout the same width. A narrower label is
		// stretched to the layout; a wider label widens the layout; equal widths change nothing.
		if (unlock_info_weather_location.getMeasuredWidth() < weather_layout
				.getMeasuredWidth()) {
			unlock_info_weather_location.setWidth(weather_layout
					.getMeasuredWidth());
		} else if (unlock_info_weather_location.getMeasuredWidth() > weather_layout
				.getMeasuredWidth()) {
			weather_layout.getLayoutParams().width = unlock_info_weather_location
					.getMeasuredWidth();
		}

	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			Thread.interrupted();
			thread.stop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		thread = null;
		// Clearing loop ends the while loop in run; clearing weather makes run reset weatherTime,
		// so after the next attach the first fetched weather shows at once.
		loop = false;
		weather = null;
	}

	@SuppressWarnings("deprecation")
	@Override public void run() {
		while (loop) {
			// One clock message per pass, so the screen updates about every 350 ms plus the time
			// the weather fetch takes.
			handler.sendEmptyMessage(HANDLER_CLOCK);
			if (weather == null) {
				// With no weather, the timer is reset so that the first successful fetch shows on
				// the next clock tick.
				weatherTime = 0;
			}
			// Remembers the current icon so that onAttachedToWindow can show it again after a
			// re-attach.
			if (unlock_info_weather_imageview.getDrawable() != null) {
				unlock_info_weather_drawable = unlock_info_weather_imageview
						.getDrawable();
			}
			Thread thread = new Thread() {
				@Override public void run() {
					try {
						// A thrown exception is printed and leaves the previous weather in place.
						weather = WeatherApi.getInstance().getWeather();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			// runs synchronously on this loop's thread
			thread.run();
			try {
				Thread.sleep(350);
			} catch (InterruptedException e) {
			}
		}
	}

	public  void switchShortContent (String html)
	{
		// Ignores null or empty html and calls made before the message view is found; the text is
		// trimmed before it is rendered.
		if (unlock_info_push_news != null && html != null && !html.isEmpty()) {
			String tmpHtml = html.trim();
			unlock_info_push_news.setHtmlFromString (tmpHtml, true);
		}
	}
	
	/**
	 * Returns the last constructed instance, which may already be detached, or null if none was
	 * built.
	 */
	public static UnlockInfoView getInstance() {
		return instance;
	}
}
