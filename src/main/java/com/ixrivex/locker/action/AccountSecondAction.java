/*
 * Loads the user account in onExecute and, in updateUI, fills a side view's avatar, nickname and
 * balance line. Each of the three views is looked up and touched only if it is present. Login
 * state from UserService decides between showing account details and showing a login prompt.
 * updateUI reads the stored account, so it relies on onExecute having returned true.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.sapi.UserAccountApi;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.ui.widget.CircleImageView;

import java.net.URL;

public class AccountSecondAction extends BaseAction
{
	
	
	UserAccount userAccount;
	
	Context context;
	
	
	View view ;
	
	public AccountSecondAction(Context context,View view)
	{
		
		
		this.context = context;

		this.view = view;
		
		
	}
	

	class ViewHolder 
	{

		 TextView second_locker_nickname;
		 
		 TextView second_locker_money;
		 
		 CircleImageView second_locker_usericon;

		 
		 
	}
	
	@Override
	boolean onExecute() {

		UserAccountApi accountApi = UserAccountApi.getInstance();

		userAccount = accountApi.selectUserAccount();
		

		if(userAccount == null)
		{
			return false;
		}
		
		return true;
	}
	
	public void updateUI()
	{
		super.updateUI();
		context.getResources();

		if(view !=null)
		{
			 ViewHolder holder = new ViewHolder();
			 


			 holder.second_locker_usericon=(CircleImageView) view.findViewById(R.id.second_locker_usericon);
			 
			 holder.second_locker_nickname=(TextView) view.findViewById(R.id.second_locker_nickname);
			 
			 holder.second_locker_money=(TextView) view.findViewById(R.id.second_locker_money);
			 // Avatar errors, such as a malformed avatar URL, are printed and skipped so that the
			 // name and balance still get filled.
			 try
			 {
			     if(holder.second_locker_usericon!=null)
			    {
				     	if(UserService.getInstance().isLogined())
				     	{
							holder.second_locker_usericon.setImageUrl(new URL(userAccount.getAvatar_url()));
				     	}
			     }
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }
			 
			//是否已经登录
			if(UserService.getInstance().isLogined())
			{
				if(holder.second_locker_nickname!=null)
				{
					holder.second_locker_nickname.setVisibility(View.VISIBLE);
					// An empty nickname falls back to the mobile number.
					if(userAccount.getNickname().isEmpty())
					{
						holder.second_locker_nickname.setText(userAccount.getMobile());
					}
					else
					{
						holder.second_locker_nickname.setText(userAccount.getNickname());
					}
				}
				if(holder.second_locker_money!=null)
				{
					holder.second_locker_money.setText("账户余额"+userAccount.getBalance()+"元");
				}
			}
			else
			{
				// When logged out, the nickname view is hidden and the balance line shows a login
				// prompt instead.
				if(holder.second_locker_nickname!=null)
				{
					holder.second_locker_nickname.setVisibility(View.GONE);
				}
				if(holder.second_locker_money!=null)
				{
					holder.second_locker_money.setText("登录后可抢红包");
				}
			}
			    
		}
	}
}
