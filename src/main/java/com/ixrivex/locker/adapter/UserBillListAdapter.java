/*
 * Builds rows for a list of UserBill records, each showing an amount line chosen by bill type, the
 * serial number, the info text and the update time. Rows are built only when no convertView is
 * given; a recycled view is returned as it is, without rebinding. Every freshly inflated row is
 * also added to the LinearLayout passed in, so that layout grows alongside the list. getItem
 * returns the position rather than the bill.
 */
package com.ixrivex.locker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserBill;
import com.ixrivex.locker.api.sapi.UserBillApi;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserBillListAdapter extends BaseAdapter {
	List<UserBill> userBillList;
	 LayoutInflater inflater;
	 LinearLayout ll;

	/**
	 * The list is held by reference, so getCount always reflects its current size.
	 */
	public UserBillListAdapter(List<UserBill> userBillList,LayoutInflater inflater,LinearLayout ll) {
		this.userBillList = userBillList;
		this.inflater=inflater;
		this.ll=ll;
	}

	public List<UserBill> getUserBillList() {
		return userBillList;
	}

	@Override
	public int getCount() {
		return userBillList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(convertView!=null){
			view= convertView;
		}else{
			// A position past the last index returns null instead of a row.
			if(position>(userBillList.size()-1)){
				view=null;
			}else{
				UserBill userBill=userBillList.get(position);
				view = inflater.inflate(R.layout.fragment_userbill_item, null);
				TextView actionView=(TextView) view.findViewById(R.id.userbill_action );
				Context cxt = App.getInstance().getApplicationContext();
				Resources res = cxt.getResources();
				// Type 1 formats the Winning_amount string with the amount and TYPE_CASH formats
				// Cash_withdrawal; any other type leaves the action text as inflated.
				if(userBill.getType()==1){
					actionView.setText(String.format(String.valueOf(res.getText(R.string.Winning_amount)),userBill.getAmount()));
				}else if(userBill.getType()==UserBillApi.TYPE_CASH){
					actionView.setText(String.format(String.valueOf(res.getText(R.string.Cash_withdrawal)),userBill.getAmount()));
				}
				TextView snView=(TextView) view.findViewById(R.id.userbill_sn);
				snView.setText("ID:"+userBill.getSn());
				TextView descView=(TextView) view.findViewById(R.id.userbill_desc);
				descView.setText(userBill.getInfo());
				ImageView iconView=(ImageView) view.findViewById(R.id.userbill_icon);
				TextView dateView=(TextView) view.findViewById(R.id.userbill_date);
			     SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			     // update_time is in seconds and the formatter takes milliseconds, so 1500 becomes
			     // 1500000; a zero time leaves the date empty.
			     if(userBill.getUpdate_time()!=0){
			    	 dateView.setText(df.format(userBill.getUpdate_time()*1000L)); 
			     }
	 			// Every newly inflated row is also added to ll, in the order the rows are built.
	 			ll.addView(view);
			}
		}
		return view;
	}
}
