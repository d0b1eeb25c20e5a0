/*
 * Lists UserLottery records in account_present_record_item rows, each with an icon loaded through
 * Picasso, a name, an amount and a formatted update time. getCount also toggles the no-record
 * view: it is hidden when the list has items and shown when the list is empty or null. The list is
 * swapped in with setList, and getView stores the last bound position, which getPosition reads
 * back. The holder and the current record are instance fields overwritten on every getView call.
 */
package com.ixrivex.locker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.util.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class UserLotteryListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Holds whichever record getView bound last.
	 */
	private UserLottery lottery;
	private ArrayList<UserLottery> list = new ArrayList<UserLottery>();
	/**
	 * Reassigned on every getView call rather than kept per row.
	 */
	ViewHolder viewHolder = null;
	private int position = 0;
	Context context;
	View noRecordView;
	public UserLotteryListAdapter(Context context,View view) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context=context;
		this.noRecordView=view;
	}

	@Override
	public int getCount() {
		int count=0;
		// With three items the placeholder is set to GONE and 3 is returned; with none it becomes
		// VISIBLE and 0 is returned.
		if((getList()!=null && getList().size()>0)){
			if(this.noRecordView!=null){
				noRecordView.setVisibility(View.GONE);
			}
			count=getList().size();
		}else{
			if(this.noRecordView!=null){
				noRecordView.setVisibility(View.VISIBLE);
			}
			count=0;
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.account_present_record_item, null);
			viewHolder.account_present_record_image = (ImageView) convertView
					.findViewById(R.id.account_present_record_image);
			viewHolder.details = (TextView) convertView
					.findViewById(R.id.account_present_record_details);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.account_present_record_time);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.account_present_record_state);
			convertView.setTag(viewHolder);
		}
		// The tag is read on both paths, so fresh and recycled rows go through the same binding
		// below.
		viewHolder = (ViewHolder) convertView.getTag();
		this.lottery = (UserLottery) getList().get(position);
		if (lottery != null) {
			Context cxt = App.getInstance().getApplicationContext();
			Resources res = cxt.getResources();
			String url = lottery.getLottery_icon();
			// Picasso loads the icon asynchronously into the image view.
			Picasso.with(context).load(url)
					.into(viewHolder.account_present_record_image);
			// An empty name shows the pipe string instead; the name must not be null.
			if(lottery.getLottery_name().isEmpty()){
				viewHolder.details.setText(String.valueOf(res.getText(R.string.pipe)));
			}else{
				viewHolder.details.setText(lottery.getLottery_name());
			}
			// A zero amount shows the pipe string; any other amount is formatted with
			// userlotterylistadapter_money.
			if(lottery.getAmount()==0){
				viewHolder.state.setText(String.valueOf(res.getText(R.string.pipe)));
			}else{
				viewHolder.state.setText(String.format(String.valueOf(res.getText(R.string.userlotterylistadapter_money)),lottery.getAmount()));
			}
			viewHolder.time.setText(DeviceUtil.getTime(lottery.getUpdate_time()));
			// The position is updated only when a non-null record was bound.
			setPosition(position);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView account_present_record_image;
		TextView details, time,state;
	}

	public ArrayList<UserLottery> getList() {
		return list;
	}

	/**
	 * The new list is held by reference, and getCount reads it on each call.
	 */
	public void setList(ArrayList<UserLottery> list) {
		this.list = list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
