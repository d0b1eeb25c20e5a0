/*
 * Hosts a `LockLayoutV3` as the activity's whole content. It is built in code with no attribute
 * set and fills the screen in both directions.
 */
package com.ixrivex.locker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

public class PipeV3Activity extends Activity {
	
	private LockLayoutV3 container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		container = new LockLayoutV3(this, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(container, layoutParams);
	}
	
}
