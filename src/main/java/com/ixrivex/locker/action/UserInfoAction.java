/*
 * Fills the personal-info screen. onExecute loads the user account and weather. updateUI then
 * looks up the screen's views and sets avatar, nickname, phone, user id and the two binding icons,
 * copying nickname and the two binding values into static Constant fields. onExecute must run
 * before updateUI, which reads userAccount without fetching.
 */
package com.ixrivex.locker.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.api.sapi.UserAccountApi;
import com.ixrivex.locker.api.sapi.WeatherApi;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.ui.widget.CircleImageView;

import java.net.URL;

/**
 * 用户[个人信息]
 */
@TargetApi(9)
public class UserInfoAction extends BaseAction{

	Context context;
	View view;
	
	/**
	 * Set by onExecute; updateUI reads it directly.
	 */
	UserAccount userAccount;
	Weather weather;
	
	
	public UserInfoAction(Context context, View view) {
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
	
	/**
	 * z_ icons follow getAlipay_name and w_ icons follow getWechat_id, each with a bound and an
	 * _un variant.
	 */
	class ViewHolder{
		
		CircleImageView icon;
		TextView nickname, userID,phone, icon_name;
		ImageView z_icon,w_icon,z_icon_un,w_icon_un;
		
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Context ctx = App.getInstance().getApplicationContext();
		ctx.getResources();
		ViewHolder viewHolder = null;
		if(view != null){
			viewHolder = new ViewHolder();
			viewHolder.icon = (CircleImageView) view.findViewById(R.id.account_info_icon);
			viewHolder.icon_name = (TextView) view.findViewById(R.id.account_info_icon_TV);
			viewHolder.nickname = (TextView) view.findViewById(R.id.update_account_info_name_TV);
			viewHolder.phone = (TextView) view.findViewById(R.id.update_account_info_phone_TV);
			viewHolder.userID = (TextView) view.findViewById(R.id.update_account_info_userID_TV);
			viewHolder.w_icon = (ImageView) view.findViewById(R.id.update_account_info_w);
			viewHolder.w_icon_un = (ImageView) view.findViewById(R.id.update_account_info_w_un);
			viewHolder.z_icon = (ImageView) view.findViewById(R.id.update_account_info_z);
			viewHolder.z_icon_un = (ImageView) view.findViewById(R.id.update_account_info_z_un);
			
			//加载用户头像
			if(userAccount.getAvatar_url() != null){
				Log.e("test", "avatar_url:"+userAccount.getAvatar_url());
				if(!userAccount.getAvatar_url().isEmpty()){
					try {
						new ImageViewLoaderAction(viewHolder.icon, new URL((userAccount.getAvatar_url()))).start();
					} catch (Exception e) {

					}
				}else{
					viewHolder.icon.setImageResource(R.drawable.user_icon_default);
				}
			}else{
				viewHolder.icon.setImageResource(R.drawable.user_icon_default);
			}
			
			//用户昵称
			if(userAccount.getNickname() != null){
				if(!userAccount.getNickname().isEmpty()){
					Constant.NICKNAME = userAccount.getNickname();
					viewHolder.nickname.setText(Constant.NICKNAME);
					viewHolder.icon_name.setText(Constant.NICKNAME);
				}else{
					viewHolder.nickname.setText(userAccount.getMobile());
					viewHolder.icon_name.setText(userAccount.getMobile());
				}
			}else{
				if(!userAccount.getMobile().isEmpty()){
					viewHolder.nickname.setText(userAccount.getMobile());
					viewHolder.icon_name.setText(userAccount.getMobile());
				}
				else{
					viewHolder.nickname.setText("");
					viewHolder.icon_name.setText("");
				}
			}
			//用户手机号
			if(userAccount.getMobile() != null){
				if(!userAccount.getMobile().isEmpty()){
					viewHolder.phone.setText(userAccount.getMobile());
				}else{
					viewHolder.phone.setText("");
				}
			}else{
				viewHolder.phone.setText("");
			}
		}
		// Both unbound icons are made visible first. No branch below hides them, so the branches
		// only decide which bound icons show.
		viewHolder.z_icon_un.setVisibility(View.VISIBLE);
		viewHolder.w_icon_un.setVisibility(View.VISIBLE);
		// A value counts as bound when it is non-null and non-empty; e.g. alipay_name "a" with
		// wechat_id "" shows z_icon only. Constant.ALIPAY_NAME and WECHAT_ID are copied in every
		// branch except one: alipay_name empty with wechat_id null or empty, which also leaves the
		// bound icons untouched.
		if(userAccount.getAlipay_name()	!= null	){
			if(!userAccount.getAlipay_name().isEmpty()){
				if(userAccount.getWechat_id()	!= null	){
					if(!userAccount.getWechat_id().isEmpty()){
						Constant.ALIPAY_NAME = userAccount.getAlipay_name();
						Constant.WECHAT_ID = userAccount.getWechat_id();
						viewHolder.z_icon.setVisibility(View.VISIBLE);
						viewHolder.w_icon.setVisibility(View.VISIBLE);
					}else {
						viewHolder.z_icon.setVisibility(View.VISIBLE);
						viewHolder.w_icon_un.setVisibility(View.VISIBLE);
						Constant.ALIPAY_NAME = userAccount.getAlipay_name();
						Constant.WECHAT_ID = userAccount.getWechat_id();
					}
				}else{
					viewHolder.z_icon.setVisibility(View.VISIBLE);
					viewHolder.w_icon_un.setVisibility(View.VISIBLE);
					Constant.ALIPAY_NAME = userAccount.getAlipay_name();
					Constant.WECHAT_ID = userAccount.getWechat_id();
				}
			}else {
				//支付宝为空 微信有值
				if(userAccount.getWechat_id()	!= null	){
					if(!userAccount.getWechat_id().isEmpty()){
						viewHolder.w_icon.setVisibility(View.VISIBLE);
						viewHolder.z_icon_un.setVisibility(View.VISIBLE);
						Constant.ALIPAY_NAME = userAccount.getAlipay_name();
						Constant.WECHAT_ID = userAccount.getWechat_id();
					}
				}
			}
		}else{
			//支付宝null 微信
			if(userAccount.getWechat_id()	!= null	){
				if(!userAccount.getWechat_id().isEmpty()){
					Constant.ALIPAY_NAME = userAccount.getAlipay_name();
					Constant.WECHAT_ID = userAccount.getWechat_id();
					viewHolder.w_icon.setVisibility(View.VISIBLE);
					viewHolder.z_icon_un.setVisibility(View.VISIBLE);
				}else{
					//支付宝和微信 都为空
					Constant.ALIPAY_NAME = userAccount.getAlipay_name();
					Constant.WECHAT_ID = userAccount.getWechat_id();
					viewHolder.z_icon.setVisibility(View.GONE);
					viewHolder.w_icon.setVisibility(View.GONE);
				}
			}else{
				Constant.ALIPAY_NAME = userAccount.getAlipay_name();
				Constant.WECHAT_ID = userAccount.getWechat_id();
				viewHolder.z_icon.setVisibility(View.GONE);
				viewHolder.w_icon.setVisibility(View.GONE);
			}
		}
		// An id of 0 is treated as absent and leaves the id text unchanged.
		if(userAccount.getId() != 0){
			viewHolder.userID.setText(String.valueOf(userAccount.getId()));
		}
		
	}
	
	
}
