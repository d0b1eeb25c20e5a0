/*
 * Inflates a home-screen account row, starts a HomeAccountAction bound to this view, and on a tap
 * records a statistics event and switches the slide menu to the account fragment.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.HomeAccountAction;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.fragment.AccountFragment;

public class HomeAccountEntry extends RelativeLayout{
	private RelativeLayout relativeLayout_home_account;

	public HomeAccountEntry(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.homeaccountentry, this);
		relativeLayout_home_account = (RelativeLayout) findViewById(R.id.relativeLayout_home_account);
		// The action starts after inflation and the child lookup, so it receives a view whose
		// children already exist.
		new HomeAccountAction(context,this).start();
		
		relativeLayout_home_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventStatService.pushEvent("V4_HOME_MY_ACCOUNT", null);
				// The event is pushed before the fragment switch, and the switch goes through the
				// SlideMenuActivity singleton, so that activity must exist whenever the row is
				// tapped.
				SlideMenuActivity.getInstance().switchFragment(AccountFragment.class, null);
			}
		});
	}
}
