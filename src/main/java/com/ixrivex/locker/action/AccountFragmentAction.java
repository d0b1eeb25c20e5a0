/*
 * Loads the current user's account through UserAccountApi in onExecute and shows it in the given
 * account view in updateUI. onExecute reports success only when an account came back, and updateUI
 * reads that stored account without a null check, so it relies on onExecute having succeeded
 * first. updateUI also copies the balance and lottery total into static Constant fields and
 * switches between a no-money layout and the money layout. The order, prize, withdrawal and bill
 * lines are filled from the account only when DeviceUtil reports a usable network; otherwise fixed
 * placeholder texts are shown.
 */
package com.ixrivex.locker.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.sapi.UserAccountApi;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.util.DeviceUtil;

public class AccountFragmentAction extends BaseAction {
	
	
	UserAccount userAccount;
	
	Context context;
	
	
	View view ;
	
	public AccountFragmentAction(Context context,View view)
	{
		
		
		this.context = context;
		this.view = view;
		
		
	}
	

	/**
	 * A new holder is filled on every updateUI call, so it caches nothing between calls.
	 */
	class ViewHolder 
	{
		 TextView balance;
		 
		 TextView total;
		 
		 TextView winning_record;
		 
		 TextView withdrawals;
		 
		 TextView unlock_lottery_wallet_currency;
		 
	     TextView textView_yuan;
		 
		 TextView textView_text;
		 
		 TextView bill;
		 
		 LinearLayout linearLayout_no_money;
		 
		 LinearLayout money_buttom;
		 
		 TextView account_order_manage_record;
		 
		 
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
	@SuppressLint("NewApi") 
	public void updateUI()
	{
		Resources res = context.getResources();

		if(view !=null)
		{
			 ViewHolder holder = new ViewHolder();
			 

				    
			 holder.balance=(TextView) view.findViewById(R.id.account_balance);
			 
			 holder.total=(TextView) view.findViewById(R.id.account_total);
			 
			 holder.winning_record=(TextView) view.findViewById(R.id.account_winning_record_prompt);
			 
			 holder.withdrawals=(TextView) view.findViewById(R.id.acount_withdrawals_prompt);
			 
			 holder.unlock_lottery_wallet_currency =(TextView) view.findViewById(R.id.unlock_lottery_wallet_currency);
			 
			 holder.textView_text=(TextView) view.findViewById(R.id.textView_text);
			 
			 holder.bill =(TextView) view.findViewById(R.id.account_bill_prompt);
			 
			 holder.account_order_manage_record = (TextView) view.findViewById(R.id.account_order_manage_record);
			 // A balance that is 0.0 after multiplying by 100 picks the empty-wallet layout: the
			 // no-money block is shown and the money, money_buttom and money_count views are
			 // hidden. In that branch the balance and total texts are not set and Constant is not
			 // updated.
			 if(0.0==userAccount.getBalance() *100)
			 {
				 view.findViewById(R.id.linearLayout_no_money).setVisibility(View.VISIBLE);
				 view.findViewById(R.id.money).setVisibility(View.GONE);
				 view.findViewById(R.id.money_buttom).setVisibility(View.GONE);
				 view.findViewById(R.id.money_count).setVisibility(View.GONE);
			 }else
			 {
				 // The balance is stored in Constant.ACCOUNT_BALANCE first and then formatted with
				 // the account_balance_float resource.
				 Constant.ACCOUNT_BALANCE = userAccount.getBalance();
			        //余额
					holder.balance.setText(String.format(res.getString(R.string.account_balance_float),Constant.ACCOUNT_BALANCE));
					// An empty lottery amount shows a literal 0.00 instead of the formatted value
					// and leaves Constant.ACCOUNT_TOTAL unchanged.
					if(!"".equals(userAccount.getLotteryamount()))
					{
						Constant.ACCOUNT_TOTAL = userAccount.getLotteryamount();//红包累计
					     holder.total.setText(String.format(res.getString(R.string.account_balance_float),Constant.ACCOUNT_TOTAL));
					}
					else
					{
						 holder.total.setText("0.00");
					}
			 }
			// With a usable network, the order line shows the count only when wxd_bill_num is
			// non-empty and parses to a non-zero number. For example, 3 gives a text naming 3
			// orders, and an unparsable string makes Float.parseFloat throw. Without a network,
			// all four lines get their placeholder texts, whatever the account holds.
			if(DeviceUtil.isNetOk(context))
			{
				//中间三个
				if (!"".equals(userAccount.getWxd_bill_num()) && Float.parseFloat(userAccount.getWxd_bill_num()) != 0) {
					holder.account_order_manage_record.setText("您有"+userAccount.getWxd_bill_num()+"笔订单");
				}else
				{
					holder.account_order_manage_record.setText("暂无订单记录");
				}
				if(!"".equals(userAccount.getLotterynum()) && userAccount.getLotterynum() !=0)
				{
					holder.winning_record.setText(new StringBuilder(res.getString(R.string.account_Cumulative_winning)).append(userAccount.getLotterynum()).append(res.getString(R.string.account_Cumulative_winning_end)).toString());
				}
				else
				{
					holder.winning_record.setText("暂无中奖记录");
					
				}
				
				if(!"".equals(userAccount.getBill_num()) && userAccount.getBill_num()>0)
				{
					// The withdrawal count is inserted into the accountwithdrawals_have_number
					// format only when it is greater than zero.
					holder.withdrawals.setText(String.format(context.getResources().getText(R.string.accountwithdrawals_have_number).toString(),userAccount.getBill_num()));
				}else
				{
					holder.withdrawals.setText("您还没有提现记录");
				}
				// bill_detail is a signed amount string. A positive value is shown as an increase,
				// and a negative value is shown by its absolute value as a decrease, so -2.5 is
				// shown as 2.5. Exactly zero leaves the bill text unchanged.
				if(userAccount.getBill_detail()!=null &&!userAccount.getBill_detail().isEmpty())
				{
					if(Float.parseFloat(userAccount.getBill_detail())>0)
					{
						holder.bill.setText("您的账户增加了"+userAccount.getBill_detail()+"元");
					}else if(Float.parseFloat(userAccount.getBill_detail())<0)
					{
						holder.bill.setText("您的账户减少了"+Math.abs(Double.valueOf(userAccount.getBill_detail()))+"元");
					}
				}else
				{
					holder.bill.setText("没有查询到您的记录");
				}
			}else
			{
				holder.account_order_manage_record.setText("暂无订单记录");
				holder.winning_record.setText("暂无中奖记录");
				holder.withdrawals.setText("您还没有提现记录");
				holder.bill.setText("没有查询到您的记录");
			}
		}
	}
}
