/*
 * Adapts a single UserAccount into one row of the slide_main layout, showing mobile, balance,
 * recommend count, liked count, coupon status and last lottery amount. The account is swapped in
 * through setUserAccount, and getCount reports one row unless it is null, so getView only runs
 * with an account set. A ViewHolder on the row's tag caches the text views, so a recycled row
 * skips the lookups. Binding also writes the last lottery amount into the shared Constant.NICKNAME
 * field.
 */
package com.ixrivex.locker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.ui.SlideMenuActivity;

/**
 * 个人账户信息适配器
 */
public class UserAccountInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts as an empty account, so the list shows one row before any real account is set.
	 */
	private UserAccount userAccount = new UserAccount();

	public UserAccountInfoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// There is at most one row, and getItem hands back the same account for any position.
		return userAccount == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {

		return userAccount;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated and its views cached on the tag; a recycled row reuses that
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.slide_main, null);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.layout_menu_phone);
			viewHolder.country = (TextView) convertView
					.findViewById(R.id.layout_menu_country);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.layout_menu_money);
			viewHolder.recommend = (TextView) convertView
					.findViewById(R.id.layout_menu_recommend_recommend);
			viewHolder.collection = (TextView) convertView
					.findViewById(R.id.layout_menu_collection_recommend);
			viewHolder.accountinfo = (TextView) convertView
					.findViewById(R.id.layout_menu_accountinfo_recommend);
			viewHolder.moneywrapped = (TextView) convertView
					.findViewById(R.id.layout_menu_moneywrapped);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each field is reset to "" when empty, so a recycled row never keeps a value from an
		// earlier bind; the mobile must not be null here.
		if (!userAccount.getMobile().isEmpty()) {
			viewHolder.phone.setText(userAccount.getMobile());
		} else {
			viewHolder.phone.setText("");
		}
		if (!"".equals(userAccount.getBalance())) {
			viewHolder.money.setText(String.valueOf(userAccount.getBalance()));
		} else {
			viewHolder.money.setText("");
		}
		if ("".equals(userAccount.getRecommend_num()) && userAccount.getRecommend_num().isEmpty()) {
			viewHolder.recommend.setText("");
		} else {
			viewHolder.recommend.setText(userAccount.getRecommend_num());
		}
		if ("".equals(userAccount.getLiked_num()) && userAccount.getLiked_num().isEmpty()) {
			viewHolder.collection.setText("");
		} else {
			viewHolder.collection.setText(userAccount.getLiked_num());
		}
		if ("".equals(userAccount.getCoupon_num()) && userAccount.getCoupon_num().isEmpty()) {
			viewHolder.moneywrapped.setText("");
		} else {
			// When the expiring count is "0" the total coupon count is shown; otherwise the
			// expiring count is shown in color8 with a suffix, e.g. "2" becomes "2张即将到期".
			if (userAccount.getCoupon_expiry_num().equals("0")) {
				viewHolder.moneywrapped.setText(userAccount.getCoupon_num());
			} else {
				// Needs a live SlideMenuActivity instance to resolve the color.
				viewHolder.moneywrapped.setTextColor(SlideMenuActivity
						.getInstance().getResources().getColor(R.color.color8));
				viewHolder.moneywrapped.setText(userAccount
						.getCoupon_expiry_num() + "张即将到期");
			}
		}
		if ("".equals(userAccount.getLast_lottery_amount()) && userAccount.getLast_lottery_amount().isEmpty()) {
			viewHolder.accountinfo.setText("");
		} else {
			// Side effect shared with other code: the last lottery amount is stored in
			// Constant.NICKNAME.
			Constant.NICKNAME=userAccount.getLast_lottery_amount();
			viewHolder.accountinfo.setText(userAccount
					.getLast_lottery_amount());
		}

		return convertView;

	}

	class ViewHolder {
		TextView phone, country, money, recommend, collection, accountinfo,
				moneywrapped, setting;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	/**
	 * The list only redraws after the caller notifies the adapter of the change.
	 */
	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}
}
