package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.AccountFragmentAction;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WinningFragment;
import com.ixrivex.locker.ui.WithdrawalsFragment;

/**
 * 我的账户: the balance and totals (filled by AccountFragmentAction) and the entries to the
 * bills, withdrawals, winnings, orders and cash-out screens.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

	/** The shown account screen, or null; the static handler refreshes it. */
	private static AccountFragment current;

	/**
	 * Message 1 reloads the account on the shown screen (sent after a share or a lottery). Made
	 * at class load, so it can be used before any account screen exists.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && current != null) {
				current.refresh();
			}
		}
	};

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.account_layout, container, false);
		EventStatService.onPageStart("ACCOUNT");

		view.findViewById(R.id.title_left_IV).setVisibility(View.VISIBLE);
		TextView title_center = (TextView) view.findViewById(R.id.title_center_TV);
		title_center.setVisibility(View.VISIBLE);
		title_center.setText("我的账户");

		view.findViewById(R.id.account_bill).setOnClickListener(this);
		view.findViewById(R.id.account_withdrawals).setOnClickListener(this);
		view.findViewById(R.id.account_winning_record).setOnClickListener(this);
		view.findViewById(R.id.relativeLayout_order_manage).setOnClickListener(this);
		view.findViewById(R.id.account_button).setOnClickListener(this);

		current = this;
		refresh();
		return view;
	}

	/**
	 * Loads the account and fills the screen.
	 */
	public void refresh() {
		if (view != null && getActivity() != null) {
			new AccountFragmentAction(getActivity(), view).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_bill:
			SlideMenuActivity.getInstance().switchFragment(AccountBillFragment.class, null);
			break;
		case R.id.account_withdrawals:
			SlideMenuActivity.getInstance().switchFragment(WithdrawalsFragment.class, null);
			break;
		case R.id.account_winning_record:
			SlideMenuActivity.getInstance().switchFragment(WinningFragment.class, null);
			break;
		case R.id.relativeLayout_order_manage:
			SlideMenuActivity.getInstance().switchFragment(OrderManageFragment.class, null);
			break;
		case R.id.account_button:
			// 提现
			SlideMenuActivity.getInstance().switchFragment(PresentFragment.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("ACCOUNT");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (current == this) {
			current = null;
		}
		view = null;
	}
}
