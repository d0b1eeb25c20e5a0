/*
 * Fills the slide menu's account panel. onExecute loads the user account and the weather into
 * fields. updateUI reads those fields without fetching, so it must come after onExecute. It looks
 * up the panel views, fills avatar, phone, balance, counts and account text, and copies several
 * values into static Constant fields.
 */
package com.ixrivex.locker.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.api.sapi.UserAccountApi;
import com.ixrivex.locker.api.sapi.WeatherApi;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.widget.CircleImageView;
import com.ixrivex.locker.util.TypefaceUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用户[个人中心]属性
 */
@TargetApi(9)
public class UserAccountInfoAction extends BaseAction{

	Context context;
	View view;
	
	/**
	 * onExecute returns false when this is null.
	 */
	UserAccount userAccount;
	Weather weather;
	
	
	public UserAccountInfoAction(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	
	@Override
	boolean onExecute() {
		UserAccountApi api = UserAccountApi.getInstance();
		userAccount = api.selectUserAccount();
		weather = WeatherApi.getInstance().getWeather();
		return userAccount != null;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// With no root view, only the base updateUI runs.
		if(view != null){
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (CircleImageView) view.findViewById(R.id.layout_menu_icon);
			viewHolder.phone = (TextView) view.findViewById(R.id.layout_menu_phone);
			viewHolder.country = (TextView) view.findViewById(R.id.layout_menu_country);
			viewHolder.money = (TextView) view.findViewById(R.id.layout_menu_money);
			viewHolder.recommend = (TextView) view.findViewById(R.id.layout_menu_recommend_recommend);
			viewHolder.moneywrapped = (TextView) view.findViewById(R.id.layout_menu_moneywrapped);
			viewHolder.collection = (TextView) view.findViewById(R.id.layout_menu_collection_recommend);
			viewHolder.accountinfo = (TextView) view.findViewById(R.id.layout_menu_accountinfo_recommend);
			viewHolder.money.setTypeface(TypefaceUtil.getTypeFace(TypefaceUtil.TYPE_ROBOTO_LIGHT));
			//加载用户头像
			if(!userAccount.getAvatar_url().isEmpty()){
				// The avatar is a web address: it is fetched, as UserInfoAction does.
				try {
					// A malformed address is caught and ignored, leaving the icon unchanged.
					new ImageViewLoaderAction(viewHolder.icon, new URL(userAccount.getAvatar_url())).start();
				} catch (MalformedURLException e) {
				}
			}else{
				viewHolder.icon.setImageResource(R.drawable.home_slide_icon);
			}
			//用户手机号
			if(!userAccount.getMobile().isEmpty()){
				viewHolder.phone.setText(userAccount.getMobile());
			}else{
				viewHolder.phone.setText("");
			}
			//用户余额
			if(!"".equals(userAccount.getBalance())){
				// The balance string is kept in Constant and parsed as a float to show two
				// decimals, e.g. "12.5" shows as 12.50; a non-numeric string makes Float.valueOf
				// throw NumberFormatException.
				Constant.ACCOUNT_BALANCE = userAccount.getBalance();
				viewHolder.money.setText(String.format("%.2f",Float.valueOf(Constant.ACCOUNT_BALANCE)));
			}else{
				viewHolder.money.setText("");
			}
			//用户推荐数
			if(!"".equals(userAccount.getRecommend_num()) || !userAccount.getRecommend_num().isEmpty()){
				Constant.ACCOUNT_RECOMMEND = userAccount.getRecommend_num();
				viewHolder.recommend.setText(String.valueOf(Constant.ACCOUNT_RECOMMEND));
			}else{
				viewHolder.recommend.setText("");
			}
			//用户红包
			if(!"".equals(userAccount.getCoupon_num()) || !userAccount.getCoupon_num().isEmpty()){
				Constant.MONEYWRAPPED = userAccount.getCoupon_num();
				// A coupon_expiry_num of "0" shows the coupon count. Any other value, e.g. "2",
				// colors the text color8 and shows "2张即将到期" (about to expire) in place of the
				// count, which is still stored in Constant.MONEYWRAPPED.
				if(userAccount.getCoupon_expiry_num().equals("0")){
					viewHolder.moneywrapped.setText(String.valueOf(Constant.MONEYWRAPPED));
				}else{
					viewHolder.moneywrapped.setTextColor(SlideMenuActivity.getInstance().getResources().getColor(R.color.color8));
					viewHolder.moneywrapped.setText(userAccount.getCoupon_expiry_num() + "张即将到期");
				}
			}else{
				viewHolder.moneywrapped.setText("");
			}
			//用户收藏
			if(!"".equals(userAccount.getLiked_num()) || !userAccount.getLiked_num().isEmpty()){
				Constant.ACCOUNT_COLLECTION = userAccount.getLiked_num();
				viewHolder.collection.setText(String.valueOf(Constant.ACCOUNT_COLLECTION));
			}else{
				viewHolder.collection.setText("");
			}
			//用户帐户信息
			if(new UserService().isLogined()){
				Constant.MOBILE = userAccount.getMobile();
				viewHolder.accountinfo.setText(userAccount.getMobile());
				if(weather != null){
					viewHolder.country.setText(weather.getLocation());
				}
			}else{
				viewHolder.accountinfo.setText(context.getResources().getText(R.string.account_no_login));
			}
		}
	}
	
	/**
	 * Groups the panel's views, looked up by id in updateUI on each call.
	 */
	class ViewHolder{
		
		CircleImageView icon;
		TextView phone,country;//第1区域
		//第2区域
		TextView money;
		TextView recommend;
		public TextView moneywrapped;//钱包红包
		TextView collection;
		//第3区域
		TextView accountinfo;
		TextView setting;
		
	}
}
