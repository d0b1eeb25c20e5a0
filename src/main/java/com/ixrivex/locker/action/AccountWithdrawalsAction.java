/*
 * Fetches one page of the user's bills for a given type in onExecute and appends any returned
 * bills to the adapter's list. updateUI then shows the total bill count and refreshes the adapter.
 * The size of the last fetched page is kept in the static position field, which all instances
 * share, so callers can read how many bills the latest page held.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.adapter.AccountWithdrawalsAdapter;
import com.ixrivex.locker.api.domain.UserBill;
import com.ixrivex.locker.api.domain.UserBillListResult;
import com.ixrivex.locker.api.sapi.UserBillApi;
import com.ixrivex.locker.api.service.UserService;

import java.util.ArrayList;
import java.util.List;

public class AccountWithdrawalsAction extends BaseAction
{
	private View view;
	private AccountWithdrawalsAdapter adapter;
	
	private UserBillListResult billListResult;
	
	private int pagenum = 0;
	
	private int type = 0;
	
    private int status = 0;
	
	private  List<UserBill> list = new ArrayList<UserBill>();
	public AccountWithdrawalsAction(){}
	
	public AccountWithdrawalsAction(AccountWithdrawalsAdapter adapter,View view,int pagenum, int type)
	{
		this.pagenum = pagenum;
		
		this.type = type;
		
		this.view = view;
		
		this.adapter = adapter;
		
	}
	
	/**
	 * Static, so the latest write from any instance wins; 0 means the last page was empty or null.
	 */
	public static int position = 0;
	
	@Override
	boolean onExecute() {


		UserBillApi userBillApi = UserBillApi.getInstance();

		
		billListResult = userBillApi.selectUserBillList(pagenum, type);

		
		list = billListResult.getList();
		if(list != null && list.size() >0)
		{
			setPosition(list.size());
			// Bills are appended rather than replaced, so successive pages accumulate in the
			// adapter.
			adapter.getList().addAll(list);
		}
		else
		{
			setPosition(0);
		}
		return true;
		
		
	}
	
	public void updateUI()
	{
		super.updateUI();
		
		if(list != null && list.size() >0)
		{
			 view.findViewById(R.id.widthdrawals_length_LL).setVisibility(View.VISIBLE); 
			 
			 TextView length =  (TextView) view.findViewById(R.id.widthdrawals_length); 
			 
			 
				UserService userService = UserService.getInstance();
				
			 userService.getUser();
			 Context cox = App.getInstance().getApplicationContext();
			 
			 // The shown total comes from billListResult's count, not from the size of the current
			 // page.
			 length.setText(String.format(cox.getResources().getText(R.string.accountwithdrawals_number).toString(),billListResult.getUserBillCount()));  
		}

		
		// The adapter is refreshed even when the page brought no bills.
		adapter.notifyDataSetChanged();
			
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		AccountWithdrawalsAction.position = position;
	}
}
