package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebBrowser that reports its scroll position to a ScrollInterface (title bar fading, shadows).
 */
public class WebBrowserScroll extends WebBrowser {

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollInterface scrollInterface;

	public WebBrowserScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.scrollInterface = scrollInterface;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollInterface != null) {
			scrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}
}
