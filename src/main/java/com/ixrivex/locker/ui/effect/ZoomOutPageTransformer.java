package com.ixrivex.locker.ui.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer: pages leaving the centre shrink (down to 85 %) and fade (down to 50 %);
 * pages further than one page away are hidden.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
			return;
		}
		float offset = Math.abs(position);
		float scale = 1f - (1f - MIN_SCALE) * offset;
		// Keep the shrunk page next to the centre one instead of leaving a gap.
		float margin = page.getWidth() * (1f - scale) / 2;
		page.setTranslationX(position < 0 ? margin : -margin);
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
	}
}
