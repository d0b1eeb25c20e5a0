/*
 * Holds a list row's child views so the adapter can reuse them without repeated findViewById
 * calls. The inflating adapter fills the fields. CollectionAdapter sets only title2, the source,
 * time, thumbnail, image container and item layout, and the other fields stay null there.
 */
package com.ixrivex.locker.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	ImageView share, recommend_history_image1, recommend_history_image2,
			recommend_history_image3, imageView_recommend_history_1picture;
	TextView title, time, name, title2, recommend_history_source;
	LinearLayout share_LL,linearLayout_3image;
	public TextView textView_moneywapped_value;
	public TextView textView_moneywapped_type;
	public TextView textView_facory_name;
	public TextView textView_moneywapped_currency;
	public ImageView imageView_monerwrapped_icon;
	public TextView textView_moneywapped_use_condition;
	public TextView textView_moneywapped_validity;
	
	RelativeLayout histroy_item, relativeLayout_recommend_history_image;

}
