package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.fragment.PositionSelectionFragment;
import com.ixrivex.locker.ui.fragment.V4AddressFragment;
import com.ixrivex.locker.ui.v4.V4LockerClockLayout;
import com.ixrivex.locker.util.SettingsUtil;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择 (citypicker of positionselect_dialog): province, city and district wheels filled from
 * res/raw/citys_weather. The dialog's select_position button stores the choice by
 * PositionSelectionFragment.POSITION_NUM: 100 the weather city, 200 the delivery region.
 */
public class CityPicker extends LinearLayout implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private final Map<String, LinkedHashMap<String, List<String>>> provinces;
	private final NumberPicker province, city, district;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		provinces = new Gson().fromJson(new InputStreamReader(getResources()
				.openRawResource(R.raw.citys_weather), Charset.forName("UTF-8")),
				new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
				}.getType());
		province = (NumberPicker) findViewById(R.id.province);
		city = (NumberPicker) findViewById(R.id.city);
		district = (NumberPicker) findViewById(R.id.couny);
		province.setOnValueChangedListener(this);
		city.setOnValueChangedListener(this);
		fill(province, new ArrayList<String>(provinces.keySet()));
		fillCities();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((View) getParent()).findViewById(R.id.select_position).setOnClickListener(this);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == province) {
			fillCities();
		} else {
			fillDistricts();
		}
	}

	private void fillCities() {
		fill(city, new ArrayList<String>(provinces.get(selected(province)).keySet()));
		fillDistricts();
	}

	private void fillDistricts() {
		fill(district, provinces.get(selected(province)).get(selected(city)));
	}

	private static void fill(NumberPicker picker, List<String> names) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.size() - 1);
		picker.setDisplayedValues(names.toArray(new String[names.size()]));
		picker.setValue(0);
	}

	private static String selected(NumberPicker picker) {
		return picker.getDisplayedValues()[picker.getValue()];
	}

	@Override
	public void onClick(View v) {
		Context context = App.getInstance().getApplicationContext();
		switch (PositionSelectionFragment.POSITION_NUM) {
		case 100:// 天气城市
			SharedPreferences position = context.getSharedPreferences("position", Context.MODE_PRIVATE);
			position.edit().putString("position", selected(city)).commit();
			SettingsUtil.setSelectPosition(false);
			PositionSelectionFragment.handler.sendEmptyMessage(PositionSelectionFragment.HANDLER_HAND_POSITION);
			SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.HANDLER_HAND_POSITION);
			V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_WEATHER_CHANGED);
			break;
		case 200:// 收货地区
			SharedPreferences address = context.getSharedPreferences("address_position", Context.MODE_PRIVATE);
			address.edit().putString("address_position",
					selected(province) + " " + selected(city) + " " + selected(district)).commit();
			V4AddressFragment.handler.sendEmptyMessage(V4AddressFragment.HANDLER_ADDRESS_POSITION);
			break;
		default:
			break;
		}
	}
}
