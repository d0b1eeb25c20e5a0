/*
 * Loads the first page of the user's cash bills and adds one inflated row per bill to a
 * LinearLayout, or a single no-money layout when there are none. onExecute prepares the user and
 * fetches the list into userBillList, which updateUI reads. Rows go straight into billListView
 * with addView, and the adapter is told to refresh only after they are added.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.adapter.UserBillListAdapter;
import com.ixrivex.locker.api.domain.UserBill;
import com.ixrivex.locker.api.domain.UserBillListResult;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.sapi.UserBillApi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 加载用户账单
 *
 */
public class UserBillAdapterAction extends BaseAction{
	
	List<UserBill> userBillList;
	private UserBillListAdapter adapter;
	private LinearLayout billListView;
	Context context;

	public UserBillAdapterAction(UserBillListAdapter adapter, LinearLayout billListView, Context context){
		this.adapter = adapter;
		this.billListView = billListView;
		this.context = context;
	}
	
	@Override
	boolean onExecute() {
		UserApi.getInstance().initUser();
		UserBillApi api = UserBillApi.getInstance();
		// Page 1 of type TYPE_CASH only; later pages are not fetched here.
		UserBillListResult billListResult = api.selectUserBillList(1, UserBillApi.TYPE_CASH);
		userBillList = billListResult.getList();
		return userBillList != null && !userBillList.isEmpty();
	}
	
	@Override
	public void updateUI() {
		// A null or empty list shows the fragment_cash_no_money layout once.
		if(userBillList != null && userBillList.size() > 0){
			for(int i =0; i < userBillList.size(); i ++){
				UserBill userBill = userBillList.get(i);
				View convertView = LinearLayout.inflate(context,R.layout.fragment_userbill_item,null); 
				TextView actionView = (TextView) convertView.findViewById(R.id.userbill_action);
				// Type 1 and TYPE_CASH pick different string templates, each formatted with the
				// amount parsed as a float; any other type leaves the action text as inflated.
				if(userBill.getType() == 1){
					actionView.setText(String.format(String.valueOf(context.getResources().getText(R.string.Winning_amount)),Float.valueOf(userBill.getAmount())));
				}else if(userBill.getType() == UserBillApi.TYPE_CASH){
					actionView.setText(String.format(String.valueOf(context.getResources().getText(R.string.Cash_withdrawal)),Float.valueOf(userBill.getAmount())));
				} 
				
				TextView snView = (TextView) convertView.findViewById(R.id.userbill_sn);
				snView.setText("ID:"+userBill.getSn());
				
				TextView descView = (TextView) convertView.findViewById(R.id.userbill_desc);
				descView.setText(userBill.getInfo());
				ImageView view = (ImageView) convertView.findViewById(R.id.userbill_icon);
				TextView dateView = (TextView) convertView.findViewById(R.id.userbill_date);
				DateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				// update_time is in seconds and is multiplied by 1000 to give milliseconds, e.g. 1
				// becomes 1000 ms. A value of 0 leaves the date view as inflated.
				if(userBill.getUpdate_time() !=0L){
					dateView.setText(df.format(userBill.getUpdate_time()*1000L));
				}
				billListView.addView(convertView);
			}
			adapter.notifyDataSetChanged();	
		}else{
			View convertView = LinearLayout.inflate(context,R.layout.fragment_cash_no_money,null); 
			billListView.addView(convertView);
			adapter.notifyDataSetChanged();
		}
	}

}
