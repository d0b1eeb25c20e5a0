/*
 * Binds a list of UserBill records to rows showing a title, the bill's getSn text in the time
 * view, and a status label whose text, color and underline depend on the status code. getCount
 * also shows or hides the supplied placeholder view, so the placeholder follows whether the list
 * has entries each time the list view asks for the count. setList only swaps the reference, and
 * the list view sees the new data on its next count and getView pass.
 */
package com.ixrivex.locker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserBill;

import java.util.ArrayList;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class AccountWithdrawalsAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;  
	private UserBill lottery ;
	private ArrayList<UserBill> list  = new ArrayList<UserBill>() ;  
	// Reassigned on every getView call, so it holds only the holder of the row bound last.
	ViewHolder viewHolder = null ;
	// Last position bound by getView, read back through getPosition.
	private int position = 0 ;
	Context context ;
	// May be null; every use checks for that first.
	View noRecordView;
	public AccountWithdrawalsAdapter(Context context,View noRecordView) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context ;
		this.noRecordView = noRecordView;
	}
	
	@Override
	public int getCount() {
		// A null or empty list returns 0 and shows the placeholder; a list of three bills hides it
		// and returns 3.
		int count = 0;
		if(getList() != null && getList().size() > 0){
			if (noRecordView != null) {
				noRecordView.setVisibility(View.GONE);
			}
			count = getList().size();
		}else{
			if (noRecordView != null) {
				noRecordView.setVisibility(View.VISIBLE);
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is offered; the found TextViews ride along
		// in the tag, so a reused row skips the lookups.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.account_present_record_item,null);
			viewHolder.details = (TextView)convertView.findViewById(R.id.account_present_record_details);
			viewHolder.time = (TextView)convertView.findViewById(R.id.account_present_record_time);
			viewHolder.state  = (TextView)convertView.findViewById(R.id. account_present_record_state);
			viewHolder.state_line  = (TextView)convertView.findViewById(R.id. account_present_record_state_line);
			convertView.setTag(viewHolder); 
		}
		viewHolder = (ViewHolder)convertView.getTag();
		lottery = (UserBill) getList().get(position);
		if(lottery != null){
			// An empty title is replaced by a fixed string instead of leaving the row blank.
			if(lottery.getTitleinfo().isEmpty()){
				viewHolder.details.setText("pipe");
			}else{
				viewHolder.details.setText(lottery.getTitleinfo());
			}
			viewHolder.time.setText(lottery.getSn());
			
			Context cxt = App.getInstance().getApplicationContext();
			Resources res = cxt.getResources();
			// Codes 1 to 5 each set text, color and underline together, and only 3 and 4 show the
			// underline. Any other code writes none of them, so a recycled row keeps what it
			// showed before.
			if(lottery.getStatus() == 1){
				viewHolder.state.setText(String.valueOf(res.getText(R.string.Pending_audit)));
				viewHolder.state.setTextColor(context.getResources().getColor(R.color.pipe_black_color));
				viewHolder.state_line.setVisibility(View.GONE);
			}else if(lottery.getStatus() == 2){
				viewHolder.state.setText(String.valueOf(res.getText(R.string.Audit)));
				viewHolder.state.setTextColor(context.getResources().getColor(R.color.pipe_gray_color));
				viewHolder.state_line.setVisibility(View.GONE);
			}else if(lottery.getStatus() == 3){
				viewHolder.state.setText(String.valueOf(res.getText(R.string.Frozen)));
				viewHolder.state.setTextColor(context.getResources().getColor(R.color.withdrawals_text_color));
				viewHolder.state_line.setVisibility(View.VISIBLE);
			}else if(lottery.getStatus() == 4){
				viewHolder.state.setText(String.valueOf(res.getText(R.string.Return)));
				viewHolder.state.setTextColor(context.getResources().getColor(R.color.withdrawals_text_color));
				viewHolder.state_line.setVisibility(View.VISIBLE);
			}else if(lottery.getStatus() == 5){
				viewHolder.state.setText(String.valueOf(res.getText(R.string.Paid)));
				viewHolder.state.setTextColor(context.getResources().getColor(R.color.pipe_gray_color));
				viewHolder.state_line.setVisibility(View.GONE);
			}
			this.setPosition(position);
		}
		return convertView;
	}
	
	class ViewHolder { 
		TextView details; 
		TextView time; 
		TextView state; 
		TextView state_line; 
	} 

	public ArrayList<UserBill> getList() {
		return list;
	}

	public void setList(ArrayList<UserBill> list) {
		this.list = list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	  
  
}
