/*
 * Builds a V4MainLayout in code with no attributes, sizes it to fill its parent, and makes it the
 * activity's whole content view.
 */
package com.ixrivex.locker.ui.v4;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

public class MainActivity extends Activity {
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		V4MainLayout mainLayout = new V4MainLayout(this, null);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		setContentView(mainLayout);
	}
}
