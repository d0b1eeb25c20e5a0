package com.ixrivex.locker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.ixrivex.locker.R;
import com.ixrivex.locker.util.VReaderRecommendSharedPreferencesUtil;

public class VreaderSettingActivity extends Activity implements View.OnClickListener{
	
	
	ToggleButton toggleButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vreader_xml);
		toggleButton = (ToggleButton) findViewById(R.id.veader_setting_togglebutton);
		toggleButton.setChecked(VReaderRecommendSharedPreferencesUtil.getLoadImageview());
		toggleButton.setOnCheckedChangeListener(listener);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		}
	}
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				toggleButton.setClickable(true);
				VReaderRecommendSharedPreferencesUtil.setLoadImageview(true);
			}else {
				toggleButton.setClickable(true);
				VReaderRecommendSharedPreferencesUtil.setLoadImageview(false);
			}
		}
	};
}
