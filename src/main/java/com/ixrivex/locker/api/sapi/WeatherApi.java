package com.ixrivex.locker.api.sapi;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.util.SettingsUtil;

/**
 * 天气接口: the weather of the city chosen in the position settings.
 */
public class WeatherApi extends BaseApi {
	private static WeatherApi instace = null;

	public static final String METHOD_WEATHER = "locker/weather";

	/**
	 * getWeather answers from the last result for the same city while it is younger than this.
	 */
	private static final long WEATHER_CACHE_TIME = 30 * 60 * 1000L;

	private Weather weather;
	private String weatherCity;
	private long weatherTime;

	public static WeatherApi getInstance() {
		if (instace == null) {
			instace = new WeatherApi();
		}
		return instace;
	}

	/**
	 * The recent weather, fetched again when older than WEATHER_CACHE_TIME or the city changed.
	 */
	public synchronized Weather getWeather() {
		if (weather != null && getCity().equals(weatherCity)
				&& System.currentTimeMillis() - weatherTime < WEATHER_CACHE_TIME) {
			return weather;
		}
		return getWeatherNew();
	}

	/**
	 * Always asks the server; null on failure.
	 */
	public synchronized Weather getWeatherNew() {
		String city = getCity();
		ApiParams params = new ApiParams();
		params.put("city", city);
		TypeToken<ApiResult<Weather>> type = new TypeToken<ApiResult<Weather>>() {
		};
		ApiResult<Weather> result = request(METHOD_WEATHER, params, type);
		if (result != null && result.getErrno() == 0 && result.getData() != null) {
			weather = result.getData();
			weatherCity = city;
			weatherTime = System.currentTimeMillis();
			return weather;
		}
		return null;
	}

	/**
	 * The located city in automatic mode, else the one picked by hand; "" lets the server choose.
	 */
	private String getCity() {
		Context ctx = App.getInstance().getApplicationContext();
		String city = SettingsUtil.getSelectPosition()
				? ctx.getSharedPreferences("autposition", 0).getString("autposition", "")
				: ctx.getSharedPreferences("position", 0).getString("position", "");
		return city == null ? "" : city;
	}
}
