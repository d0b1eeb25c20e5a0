package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.AccountSecondAction;
import com.ixrivex.locker.api.service.UserService;

/**
 * Account header of the V4 lock's first screen (second_locker_usericon, _nickname, _money, filled
 * by AccountSecondAction). V4MainLayout hides it while the second screen is open.
 */
public class V4SecondLockerLayout extends LinearLayout {

	private static V4SecondLockerLayout instance;

	public V4SecondLockerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refresh();
	}

	/**
	 * Shows (and refreshes) or hides the latest header; nothing happens before one exists.
	 */
	public static void setVisibilityOn(boolean on) {
		if (instance == null) {
			return;
		}
		instance.setVisibility(on ? View.VISIBLE : View.GONE);
		if (on) {
			instance.refresh();
		}
	}

	/**
	 * Loads the account into the header; logged out, it asks to log in.
	 */
	public void refresh() {
		if (UserService.getInstance().isLogined()) {
			new AccountSecondAction(getContext(), this).start();
		} else {
			((ImageView) findViewById(R.id.second_locker_usericon))
					.setImageResource(R.drawable.user_icon_default);
			findViewById(R.id.second_locker_nickname).setVisibility(View.GONE);
			((TextView) findViewById(R.id.second_locker_money)).setText("登录后可抢红包");
		}
	}
}
