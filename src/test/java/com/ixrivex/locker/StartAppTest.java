package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTestSupport {

	@Test
	public void launcherOpensGuideThenMainApp() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcherIntent()).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		settle(100);
		View icon = ((View) pager.getChildAt(2)).findViewById(R.id.image_ic);
		icon.performClick();
		SlideMenuActivity main = follow(welcome, SlideMenuActivity.class).get();
		settle(3000);
		System.out.println("TEXTS " + visibleTexts(main.getWindow().getDecorView()));
	}
}
