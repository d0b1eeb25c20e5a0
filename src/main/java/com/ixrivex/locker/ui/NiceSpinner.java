package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The address screen's region picker field (province, city, district): a TextView that shows
 * the chosen entry.
 */
public class NiceSpinner extends TextView {

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
