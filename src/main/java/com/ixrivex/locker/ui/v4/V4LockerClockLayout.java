package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ImageViewLoaderAction;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.api.sapi.WeatherApi;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Header of the V4 lock: clock, date and weather, the account header and the memo on the first
 * screen (lockerclocklayout_first), a smaller clock on the second screen (lockerclocklayout_two),
 * the memo editor and a short prompt. Other classes drive it through the static handler.
 */
public class V4LockerClockLayout extends FrameLayout {

	/** The memo icon was tapped: open the memo editor. */
	public static final int HANDLER_EDITSHORTHAND = 1;
	/** Reset (lock reset or editor closed): editor and prompt hidden, account header shown. */
	public static final int HANDLER_RESET = 2;
	/** The memo was saved: editor hidden, the memo text shown. */
	public static final int HANDLER_SHORTHAND_SAVED = 3;
	/** The location mode changed: weather fetched again. */
	public static final int HANDLER_WEATHER_CHANGED = 5;
	/** A lottery spin started: the prompt goes away. */
	public static final int HANDLER_LOTTERY_START = 6;
	/** A wallpaper was applied: the header is brought up to date for the next lock. */
	public static final int HANDLER_BACKGROUND_CHANGED = 100;
	/** The user or the account changed: the account header reloads. */
	public static final int HANDLER_ACCOUNT_CHANGED = 1001;
	/** Prompt: no network. */
	public static final int HANDLER_NO_NETWORK = 1002;
	/** Prompt: log in first. */
	public static final int HANDLER_NEED_LOGIN = 1003;

	private static final long PROMPT_TIME = 2000L;

	private static final long WEATHER_PERIOD = 3600 * 1000L;

	private static final int[] WEEK_RES = new int[] { R.string.pipe_clock_week_sunday,
			R.string.pipe_clock_week_monday, R.string.pipe_clock_week_tuesday,
			R.string.pipe_clock_week_wednesday, R.string.pipe_clock_week_thursday,
			R.string.pipe_clock_week_friday, R.string.pipe_clock_week_saturday };

	private static V4LockerClockLayout instance;

	/**
	 * Acts on the most recently built header; messages are dropped while there is none. Bound to
	 * the main looper, so any thread may send.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (instance == null) {
				return;
			}
			switch (msg.what) {
			case HANDLER_EDITSHORTHAND:
				instance.editShortHandLayout.setVisibility(View.VISIBLE);
				break;
			case HANDLER_RESET:
				instance.editShortHandLayout.setVisibility(View.GONE);
				instance.hidePrompt();
				V4SecondLockerLayout.setVisibilityOn(true);
				break;
			case HANDLER_SHORTHAND_SAVED:
				instance.editShortHandLayout.setVisibility(View.GONE);
				instance.showShortHandText();
				break;
			case HANDLER_WEATHER_CHANGED:
				instance.loadWeather(true);
				break;
			case HANDLER_LOTTERY_START:
				instance.hidePrompt();
				break;
			case HANDLER_BACKGROUND_CHANGED:
				instance.updateClock();
				instance.loadWeather(false);
				break;
			case HANDLER_ACCOUNT_CHANGED:
				instance.secondLockerLayout.refresh();
				break;
			case HANDLER_NO_NETWORK:
				instance.showPrompt(instance.getResources().getString(R.string.Network_is_not_connected));
				break;
			case HANDLER_NEED_LOGIN:
				instance.showPrompt(instance.getResources().getString(R.string.account_no_login));
				break;
			default:
				break;
			}
		}
	};

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

	/** Clock and weather views: index 0 on the first screen, 1 on the second. */
	private TextView[] hourViews, minuteViews, dateViews, weekViews, locationViews, weatherViews,
			temperatureViews, realTempViews;

	private ImageView[] weatherIconViews;

	private View editShortHandLayout;

	private V4SecondLockerLayout secondLockerLayout;

	private TextView shortHandTextView;

	private CharSequence shortHandDefaultText;

	private View promptLayout;

	private TextView promptTextView;

	private Timer weatherTimer;

	private Runnable clockTick = new Runnable() {
		@Override
		public void run() {
			updateClock();
			handler.postDelayed(this, 1000);
		}
	};

	private Runnable hidePromptRunnable = new Runnable() {
		@Override
		public void run() {
			hidePrompt();
		}
	};

	public V4LockerClockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.v4_locker_clock_layout, this);
		instance = this;

		hourViews = textViews(R.id.pipe_clock_time_textview, R.id.pipe_clock_time_textview_two);
		minuteViews = textViews(R.id.pipe_clock_time_textview_end, R.id.pipe_clock_time_textview_end_two);
		dateViews = textViews(R.id.pipe_clock_date_textview, R.id.pipe_clock_date_textview_two);
		weekViews = textViews(R.id.pipe_clock_week_textview, R.id.pipe_clock_week_textview_two);
		locationViews = textViews(R.id.pipe_weather_location_textview,
				R.id.pipe_weather_location_textview_two);
		weatherViews = textViews(R.id.pipe_weather_textview, R.id.pipe_weather_textview_two);
		temperatureViews = textViews(R.id.pipe_temperature_textview,
				R.id.pipe_temperature_textview_two);
		realTempViews = textViews(R.id.pipe_weather_real_temp_textview,
				R.id.pipe_weather_real_temp_textview_two);
		weatherIconViews = new ImageView[] { (ImageView) findViewById(R.id.pipe_weather_imageview),
				(ImageView) findViewById(R.id.pipe_weather_imageview_two) };

		editShortHandLayout = findViewById(R.id.v4_locker_clock_edit_shorthandler);
		secondLockerLayout = (V4SecondLockerLayout) findViewById(R.id.second_locker);
		shortHandTextView = (TextView) findViewById(R.id.v4_shorthand_text);
		shortHandDefaultText = shortHandTextView.getText();
		promptLayout = findViewById(R.id.linear_toast);
		promptTextView = (TextView) findViewById(R.id.prompt);
		updateClock();
	}

	private TextView[] textViews(int firstId, int twoId) {
		return new TextView[] { (TextView) findViewById(firstId), (TextView) findViewById(twoId) };
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(clockTick);
		handler.post(clockTick);
		weatherTimer = new Timer();
		weatherTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				showWeather(WeatherApi.getInstance().getWeather());
			}
		}, 0, WEATHER_PERIOD);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(clockTick);
		if (weatherTimer != null) {
			weatherTimer.cancel();
			weatherTimer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * VISIBLE while the memo editor is open.
	 */
	public int getEditShortVisibility() {
		return editShortHandLayout.getVisibility();
	}

	/**
	 * V4MainLayout asks this first for every touch: true means the header takes the touch (a view
	 * of it is touched, or the memo editor is open) and the lock does no swipe tracking for it.
	 * A hidden header takes nothing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getVisibility() != View.VISIBLE) {
			return false;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		return handled || editShortHandLayout.getVisibility() == View.VISIBLE;
	}

	private void updateClock() {
		Calendar calendar = Calendar.getInstance();
		String hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.format("%02d", calendar.get(Calendar.MINUTE));
		String date = dateFormat.format(new Date(calendar.getTimeInMillis()));
		String week = getResources().getString(WEEK_RES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		for (int i = 0; i < 2; i++) {
			setText(hourViews[i], hour);
			setText(minuteViews[i], minute);
			setText(dateViews[i], date);
			setText(weekViews[i], week);
		}
	}

	/** Text is set only when it changes, so the header is not laid out again every second. */
	private static void setText(TextView view, CharSequence text) {
		if (view != null && text != null && !text.toString().equals(view.getText().toString())) {
			view.setText(text);
		}
	}

	/**
	 * Fetches the weather off the main thread; fresh asks the server even when the last answer is
	 * recent.
	 */
	private void loadWeather(final boolean fresh) {
		new Thread() {
			@Override
			public void run() {
				showWeather(fresh ? WeatherApi.getInstance().getWeatherNew()
						: WeatherApi.getInstance().getWeather());
			}
		}.start();
	}

	/** Any thread; null (no answer) leaves the shown weather. */
	private void showWeather(final Weather weather) {
		if (weather == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 2; i++) {
					setText(locationViews[i], weather.getLocation());
					setText(weatherViews[i], weather.getWeather());
					setText(temperatureViews[i], weather.getTemperature());
					setText(realTempViews[i], weather.getReal_temp());
					if (weather.getIcon() != null && !weather.getIcon().isEmpty()) {
						try {
							new ImageViewLoaderAction(weatherIconViews[i], new URL(weather.getIcon()))
									.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	private void showShortHandText() {
		String text = V4SharedPreferencesUtil.getShortHandText();
		shortHandTextView.setText(text != null && !text.isEmpty() ? text : shortHandDefaultText);
	}

	private void showPrompt(String text) {
		promptTextView.setText(text);
		promptLayout.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hidePromptRunnable);
		handler.postDelayed(hidePromptRunnable, PROMPT_TIME);
	}

	private void hidePrompt() {
		handler.removeCallbacks(hidePromptRunnable);
		promptLayout.setVisibility(View.GONE);
	}
}
