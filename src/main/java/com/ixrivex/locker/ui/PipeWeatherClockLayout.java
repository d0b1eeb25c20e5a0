/*
 * Shows a clock, date, weekday and current weather, and keeps them current while the view is
 * attached to a window. On attach, one java.util.Timer runs two jobs. The clock job checks the
 * time every 300 ms. The weather job fetches the weather once right away and then every hour. Both
 * jobs run on the timer thread and hand their view updates to the static handler. Tapping the
 * weather icon shows a spinning loading panel and fetches fresh weather on an AsyncTask, whose
 * result fills the same views. Detaching cancels the timer.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ImageViewLoaderAction;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.api.sapi.WeatherApi;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.TypefaceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PipeWeatherClockLayout extends RelativeLayout {

	/**
	 * Checking every 300 ms instead of every 1000 ms means a new second is drawn at most about 0.3
	 * s late. The clock task skips the checks that fall inside the same second.
	 */
	private static final long PRIOD_CLOCK = 300;// 300ms刷新一次时间
	private static final long PRIOD_WEATHER = 3600 * 1000;// 1小时刷新一次天气
	/**
	 * Shared by all instances. For 7 March this pattern gives "03月07日".
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
	private Resources res;
	/**
	 * Indexed by Date.getDay(), which returns 0 for Sunday through 6 for Saturday, so this array
	 * must stay in Sunday-first order.
	 */
	private static final int[] WeekResList = new int[] {
		R.string.pipe_clock_week_sunday,
		R.string.pipe_clock_week_monday,
		R.string.pipe_clock_week_tuesday,
		R.string.pipe_clock_week_wednesday,
		R.string.pipe_clock_week_thursday,
		R.string.pipe_clock_week_friday,
		R.string.pipe_clock_week_saturday
	};
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * loads this class. Both timer tasks use it to get their view updates off the timer thread.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private Timer timer;
	private Typeface typeface,typefaceLight;
	private TextView pipe_clock_time_textview;
	private TextView pipe_clock_time_textview_end;
	private TextView pipe_clock_time_maohao;
	private TextView dateTextView;
	private TextView weekTextView;
	private TextView weatherLocationTextView;
	private TextView weatherTextView;
	private ImageView weatherImageView;
	private TextView pipe_temperature_textview;
	private TextView pipe_weather_real_temp_textview;
	private TextView textView_fuhao;
	private RelativeLayout pipe_weather_RL;
	private RelativeLayout  weather_loading;
	private ImageView loadingImage;
	private RotateAnimation loadingAnimation;

	private TimerTask clockTimerTask = new TimerTask() {

		// The last whole second that was drawn. It starts at 0, so the first run always posts an
		// update.
		private long timespan = 0;

		@Override
		public void run() {
			final long now = System.currentTimeMillis();
			// Integer division gives whole seconds. For example, 1700000000400 ms and
			// 1700000000900 ms both become 1700000000, so only the first of those ticks posts.
			long timespanNow = now/1000;
			if (timespan != timespanNow) {
				timespan = timespanNow;
				final Date date = new Date(now);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 时间
						String hour_minute = String.format("%02d:%02d", date.getHours(), date.getMinutes());

						String str = String.format("%02d", date.getHours());
						String str_end = String.format("%02d", date.getMinutes());
						// Each field is compared with what is already on screen, so setText is
						// called only when the hour, minute, weekday or date really changes.
						if (!str.equals(pipe_clock_time_textview.getText().toString())) {
							pipe_clock_time_textview.setText(str);
						}
						if (!str_end.equals(pipe_clock_time_textview_end.getText().toString())) {
							pipe_clock_time_textview_end.setText(str_end);
						}

						// 星期几
						String week = res.getString(WeekResList[date.getDay()]);
						if (!week.equals(weekTextView.getText().toString())) {
							weekTextView.setText(week);
						}

						String dateStr = dateFormat.format(date);
						if (!dateStr.equals(dateTextView.getText().toString())) {
							dateTextView.setText(dateStr);
						}
					}
				});
			}
		}
	};

	private TimerTask weatherTimerTask = new TimerTask() {

		private int maxRetry = 5;

		@Override
		public void run() {
			Weather w = null;
			// Up to five attempts, one straight after another with no delay. If all five return
			// null, nothing is posted and the views keep their old values until the next hourly
			// run.
			for (int i = 0; i < maxRetry; i++) {
				w = WeatherApi.getInstance().getWeather();
				if (w != null) {
					break;
				}
			}

			if (w != null) {
				final Weather weather = w;
				handler.post(new Runnable() {

					@Override
					public void run() {

						// 城市名称
						if (weatherLocationTextView != null) {
							weatherLocationTextView.setText(weather.getLocation());
						}

						// 天气情况
						if (weatherTextView != null) {
							weatherTextView.setText(weather.getWeather());
						}

						// 当前温度
						if (pipe_temperature_textview != null) {
							pipe_temperature_textview.setText(weather.getTemperature());
						}
						// 当前实际温度
						if (pipe_weather_real_temp_textview != null) {
							pipe_weather_real_temp_textview.setTypeface(typeface);
							pipe_weather_real_temp_textview.setText(weather.getReal_temp());
						}

						// 图标
						if (weather.getIcon() != null && !weather.getIcon().isEmpty()) {
							textView_fuhao.setTypeface(typeface);
							textView_fuhao.setText("°C");
							try {
								new ImageViewLoaderAction(weatherImageView, new URL(weather.getIcon())).start();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
			}
		}
	};

	public PipeWeatherClockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		res = context.getResources();

		// The layout must be inflated before any findViewById call below, because every view
		// lookup depends on it.
		LayoutInflater.from(context).inflate(R.layout.pipe_weather_clock_layout, this);

		typeface = TypefaceUtil.getDefaultTypeface();
		typefaceLight = TypefaceUtil.getTypeFace(TypefaceUtil.TYPE_ROBOTO_LIGHT);

		pipe_clock_time_textview = (TextView)findViewById(R.id.pipe_clock_time_textview);

		pipe_clock_time_textview.setTypeface(typeface);
		pipe_clock_time_textview_end = (TextView)findViewById(R.id.pipe_clock_time_textview_end);
		pipe_clock_time_textview_end.setTypeface(typefaceLight);
		pipe_clock_time_maohao = (TextView)findViewById(R.id.pipe_clock_time_textview_maohao);
		pipe_clock_time_maohao.setTypeface(typefaceLight);
		pipe_clock_time_maohao.setVisibility(View.VISIBLE);

		dateTextView = (TextView)findViewById(R.id.pipe_clock_date_textview);
		dateTextView.setTypeface(typefaceLight);

		weekTextView = (TextView)findViewById(R.id.pipe_clock_week_textview);

		weatherLocationTextView = (TextView)findViewById(R.id.pipe_weather_location_textview);

		weatherTextView = (TextView)findViewById(R.id.pipe_weather_textview);

		weatherImageView = (ImageView)findViewById(R.id.pipe_weather_imageview);

		pipe_temperature_textview = (TextView)findViewById(R.id.pipe_temperature_textview);

		pipe_weather_real_temp_textview = (TextView)findViewById(R.id.pipe_weather_real_temp_textview);
		textView_fuhao = (TextView)findViewById(R.id.textView_fuhao);
		textView_fuhao.setTypeface(typeface);

		pipe_weather_RL = (RelativeLayout)findViewById(R.id.pipe_weather_RL);// 天气正常
		weather_loading = (RelativeLayout)findViewById(R.id.weather_loading);//天气加载
		loadingImage=(ImageView)findViewById(R.id.weather_loading_image);
		// 3600 degrees over 20000 ms is ten turns, one every 2 s, pivoting on the image's centre.
		loadingAnimation = new RotateAnimation(0, 3600, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(20000);
		loadingAnimation.setRepeatMode(Animation.INFINITE);
		loadingAnimation.setRepeatCount(Animation.INFINITE);


		weatherImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The manual refresh starts only when DeviceUtil reports a usable network.
				// Otherwise a toast is shown and the weather panel stays as it is.
				if(DeviceUtil.isNetOk(getContext())){
					pipe_weather_RL.setVisibility(GONE);//天气正常RL
					weather_loading.setVisibility(VISIBLE);//天气加载RL
					loadingImage.startAnimation(loadingAnimation);
					// The string is only passed through doInBackground as its return value.
					new AnsyTry().execute("test");
				}else{
					Toast.makeText(getContext(), "无网络", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A new Timer is made on every attach because detaching cancels the old one. Each shared
		// task is wrapped in a fresh TimerTask, since a TimerTask instance can be scheduled only
		// once. This lets the view be attached again.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				clockTimerTask.run();
			}
		},0, PRIOD_CLOCK);
		// Both jobs share the timer's single thread, so while a weather fetch and its retries are
		// running, clock ticks wait.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				weatherTimerTask.run();
			}
		},0, PRIOD_WEATHER);

	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling drops both scheduled jobs. A task that is already running is allowed to
		// finish, so it may still post to the handler after detach.
		timer.cancel();
		super.onDetachedFromWindow();
	}

	/**
	 * 更新网络请求
	 */
	Weather weathernew = null;

	/**
	 * Fetches weather with getWeatherNew off the UI thread and stores it in weathernew.
	 * onPostExecute then reads that field on the UI thread.
	 */
	class AnsyTry extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			weathernew = WeatherApi.getInstance().getWeatherNew();
			return params[0];
		}

		@Override
		protected void onPostExecute(final String param) {
			super.onPostExecute(param);

			// The spinner is hidden and the weather panel restored whatever the result.
			loadingAnimation.cancel();
			pipe_weather_RL.setVisibility(VISIBLE);
			weather_loading.setVisibility(GONE);
			// On a null result the panel comes back showing whatever values it had before the tap.
			if (weathernew == null) {
				Toast.makeText(getContext(), "null", Toast.LENGTH_SHORT).show();
			} else {

				// 城市名称
				if (weatherLocationTextView != null) {
					weatherLocationTextView.setText(weathernew.getLocation());
				}

				// 天气情况
				if (weatherTextView != null) {
					weatherTextView.setText(weathernew.getWeather());
				}

				// 当前温度
				if (pipe_temperature_textview != null) {
					pipe_temperature_textview.setText(weathernew.getTemperature());
				}
				// 当前实际温度
				if (pipe_weather_real_temp_textview != null) {
					pipe_weather_real_temp_textview.setTypeface(typeface);
					pipe_weather_real_temp_textview.setText(weathernew.getReal_temp());
				}

				// 图标
				if (weathernew.getIcon() != null && !weathernew.getIcon().isEmpty()) {
					textView_fuhao.setTypeface(typeface);
					textView_fuhao.setText("°C");
					try {
						new ImageViewLoaderAction(weatherImageView, new URL(weathernew.getIcon())).start();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
}
