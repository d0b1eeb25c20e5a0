/*
 * Fetches the user's account from UserAccountApi and writes its balance and accumulated winnings
 * into two text views inside the given view. onExecute stores the account and reports whether one
 * came back, and updateUI reads that stored account.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.sapi.UserAccountApi;

/**
 * 首页用户财力action
 */
public class HomeAccountAction extends BaseAction {

	private Context context;
	private UserAccount userAccount;
	private View view;

	public HomeAccountAction(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	boolean onExecute() {

		UserAccountApi api = UserAccountApi.getInstance();
		userAccount = api.selectUserAccount();

		if (userAccount != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (view != null) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.home_blance = (TextView) view
					.findViewById(R.id.home_blance);// 九宫格余额
			viewHolder.home_total_money = (TextView) view
					.findViewById(R.id.home_total_money);// 九宫格总积累

			// Each text view is filled only if the layout contains its id, so a layout without one
			// of them just skips that line.
			if (viewHolder.home_blance != null) {
				viewHolder.home_blance.setText(String.valueOf(userAccount
						.getBalance()));// 余额
			}
			if (viewHolder.home_total_money != null) {
				// The total is the label, then getLotteryamount, then 元; an amount of 12.5 becomes
				// 累计中奖金额12.5元.
				viewHolder.home_total_money.setText("累计中奖金额"
						+ userAccount.getLotteryamount() + "元");// 总积累
			}
		}
	}

	class ViewHolder {
		TextView home_blance;
		TextView home_total_money;
	}

}
