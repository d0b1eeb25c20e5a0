package com.ixrivex.locker.api.domain;

/**
 * The weather of a city (locker/weather); icon is an image URL.
 */
public class Weather extends BaseEntity {
	private String location;
	private String weather;
	private String temperature;
	private String real_temp;
	private String icon;

	public String getLocation() {
		return location;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getReal_temp() {
		return real_temp;
	}

	public String getIcon() {
		return icon;
	}
}
