package com.ixrivex.locker;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import com.ixrivex.locker.ui.VreaderSettingActivity;
import com.ixrivex.locker.util.VReaderRecommendSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * VreaderSettingActivity, the VReader lock's "load images" switch (its VReader lock is built
 * by nothing: the activity is started as the system starts a declared activity).
 */
@RunWith(RobolectricTestRunner.class)
public class VReaderSettingTest extends AppTestSupport {

	@Test
	public void loadImagesSwitchIsStored() throws Exception {
		Activity activity = Robolectric.buildActivity(VreaderSettingActivity.class).setup().get();
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.veader_setting_togglebutton);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("vreader", Context.MODE_PRIVATE);
		assertEquals("关", toggle.getText().toString());
		assertFalse(VReaderRecommendSharedPreferencesUtil.getLoadImageview());

		toggle.performClick();
		assertEquals("开", toggle.getText().toString());
		assertEquals("true", stored.getString(VReaderRecommendSharedPreferencesUtil.VREADER_FIRST_IMAGEVIEW, null));
		assertTrue(VReaderRecommendSharedPreferencesUtil.getLoadImageview());
		// opened again, the switch shows what is stored
		Activity again = Robolectric.buildActivity(VreaderSettingActivity.class).setup().get();
		assertEquals("开", ((ToggleButton) again.findViewById(R.id.veader_setting_togglebutton)).getText().toString());

		toggle.performClick();
		assertEquals("关", toggle.getText().toString());
		assertEquals("false", stored.getString(VReaderRecommendSharedPreferencesUtil.VREADER_FIRST_IMAGEVIEW, null));
		assertFalse(VReaderRecommendSharedPreferencesUtil.getLoadImageview());
	}
}
