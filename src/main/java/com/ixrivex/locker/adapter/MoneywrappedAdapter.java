/*
 * Binds MoneywrappedEntity records to list rows showing the factory name, an icon fetched by
 * Picasso, and the value, currency, type, use condition and expiry texts. getCount shows the
 * optional placeholder view when the list is null or empty and hides it otherwise. getView
 * inflates a row only when none is recycled, keeps its views in a ViewHolder tag, and rewrites
 * every displayed field for the current item, so nothing carries over from a reused row. setList
 * swaps the list reference without refreshing the view.
 */
package com.ixrivex.locker.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.MoneywrappedEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class MoneywrappedAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;  
	private MoneywrappedEntity lottery ;
	private ArrayList<MoneywrappedEntity> list  = new ArrayList<MoneywrappedEntity>() ;  
	/**
	 * Overwritten by each getView call with the holder of the row being bound.
	 */
	ViewHolder viewHolder = null ;
	/**
	 * Set to the last position bound in getView and read back through getPosition.
	 */
	private int position = 0 ;
	Context context ;
	/**
	 * Optional empty-state view; every access is guarded against null.
	 */
	View noRecordView;
	public MoneywrappedAdapter(Context context,View noRecordView) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context ;
		this.noRecordView = noRecordView;
	}
	
	@Override
	public int getCount() {
		// For example, five entries hide the placeholder and return 5, while a null list shows it
		// and returns 0.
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflated with a null parent, then each child view is looked up once and cached in
			// the holder.
			convertView = layoutInflater.inflate(R.layout.moneywrapped_list_item,null);
			viewHolder.textView_facory_name = (TextView)convertView.findViewById(R.id.textView_facory_name);
			viewHolder.imageView_monerwrapped_icon = (ImageView)convertView.findViewById(R.id.imageView_monerwrapped_icon);
			viewHolder.textView_moneywapped_value = (TextView)convertView.findViewById(R.id.textView_moneywapped_value);
			viewHolder.textView_moneywapped_currency = (TextView)convertView.findViewById(R.id.textView_moneywapped_currency);
			viewHolder.textView_moneywapped_type = (TextView)convertView.findViewById(R.id.textView_moneywapped_type);
			viewHolder.textView_moneywapped_use_condition = (TextView)convertView.findViewById(R.id.textView_moneywapped_use_condition);
			viewHolder.textView_moneywapped_validity  = (TextView)convertView.findViewById(R.id.textView_moneywapped_validity);
			convertView.setTag(viewHolder); 
			// Assigned after setTag, yet still reachable through the tag, because the tag holds
			// this same holder object.
			viewHolder.histroy_item =(RelativeLayout)convertView.findViewById(R.id.histroy_item);
		}
		// Both fresh and recycled rows read their holder back from the tag here.
		viewHolder = (ViewHolder)convertView.getTag();
		lottery = (MoneywrappedEntity) getList().get(position);
		if(lottery != null){
			// Each field is written when its value is non-null and non-empty. Otherwise the
			// TextView is cleared, so a reused row shows nothing from an earlier item.
			if(lottery.getFactory_name() != null && !lottery.getFactory_name().equals("")){
				viewHolder.textView_facory_name.setText(lottery.getFactory_name());
			} else {
				viewHolder.textView_facory_name.setText("");
			}
			String url = lottery.getIcon_url();
			// Picasso loads the icon only for a non-empty URL. Without one, any pending load is
			// cancelled and the ImageView is cleared.
			if(url != null && !url.equals("")){
				// Picasso drops any earlier request bound to this ImageView, so after fast
				// scrolling a recycled row ends up with the current item's icon.
				Picasso.with(context).load(url).into(viewHolder.imageView_monerwrapped_icon); 
			} else {
				Picasso.with(context).cancelRequest(viewHolder.imageView_monerwrapped_icon);
				viewHolder.imageView_monerwrapped_icon.setImageDrawable(null);
			}
			if(lottery.getValue() != null && !lottery.getValue().equals("")){
				viewHolder.textView_moneywapped_value.setText(lottery.getValue());
			} else {
				viewHolder.textView_moneywapped_value.setText("");
			}
			if(lottery.getCurrency() != null && !lottery.getCurrency().equals("")){
				viewHolder.textView_moneywapped_currency.setText(lottery.getCurrency());
			} else {
				viewHolder.textView_moneywapped_currency.setText("");
			}
			if(lottery.getUse_condition() != null && !lottery.getUse_condition().equals("")){
				viewHolder.textView_moneywapped_use_condition.setText(lottery.getUse_condition());
			} else {
				viewHolder.textView_moneywapped_use_condition.setText("");
			}
			// The expiry time fills the validity view.
			if(lottery.getExpire_time()  != null && !lottery.getExpire_time() .equals("")){
				viewHolder.textView_moneywapped_validity.setText(lottery.getExpire_time());
			} else {
				viewHolder.textView_moneywapped_validity.setText("");
			}
			if(lottery.getType() != null && !lottery.getType().equals("")){
				viewHolder.textView_moneywapped_type.setText(lottery.getType());
			} else {
				viewHolder.textView_moneywapped_type.setText("");
			}
			// Records the bound position for getPosition.
			this.setPosition(position); 
		}
		
		return convertView;
	}
	/**
	 * Caches a row's views. getView writes the seven public fields and histroy_item for each item.
	 */
	class ViewHolder { 
		ImageView imageView_recommend_history_1picture , recommend_history_image1 , recommend_history_image2 ,recommend_history_image3;
		LinearLayout share_LL ,linearLayout_3image;
		TextView name , time ,  title , title2 ,recommend_history_source ;
		ImageView share;
		RelativeLayout histroy_item,relativeLayout_recommend_history_image;
		
		public TextView textView_facory_name ;
		public ImageView imageView_monerwrapped_icon;
		public TextView textView_moneywapped_value;
		public TextView textView_moneywapped_currency;
		public TextView textView_moneywapped_type;
		public TextView textView_moneywapped_use_condition;
		public TextView textView_moneywapped_validity;
		
	} 

	public ArrayList<MoneywrappedEntity> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; notifyDataSetChanged must follow so the list view rebinds its
	 * rows.
	 */
	public void setList(ArrayList<MoneywrappedEntity> list) {
		this.list = list;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	  
  
}
