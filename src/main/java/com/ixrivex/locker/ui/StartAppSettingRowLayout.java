package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.adapter.StartAppSelectorListAdapter;

import java.util.List;

/**
 * One row of the start-app picker (the twin of QuickAppSettingRowLayout): a label and a grid of
 * app items, which get the listener and the intent stored here.
 */
public class StartAppSettingRowLayout extends RelativeLayout {

	private StartAppSettingItemLayout.OnSelectedListener onSelectedListener;
	private GridView appsGridView;
	private TextView navTextView;
	private Intent intent;

	public StartAppSettingRowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pipe_quick_app_setting_row_layout, this);

		navTextView = (TextView) findViewById(R.id.quick_app_setting_nav_textview);
		appsGridView = (GridView) findViewById(R.id.quick_app_setting_item_gridview);
	}

	public void setQuickRowItem(StartAppSelectorListAdapter.QuickRowItem rowItem) {
		if (rowItem != null) {
			navTextView.setText(rowItem.getNav());
			appsGridView.setAdapter(new AppSettingRowAdapter(rowItem.getApps()));
		}
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setOnSelectedListener(StartAppSettingItemLayout.OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	private class AppSettingRowAdapter extends BaseAdapter {

		private List<StartAppSelectorListAdapter.QuickAppItem> items;

		public AppSettingRowAdapter(List<StartAppSelectorListAdapter.QuickAppItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return null == items ? 0 : items.size();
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
			if (items != null && position < items.size()) {
				StartAppSelectorListAdapter.QuickAppItem appItem = items.get(position);
				if (null == convertView) {
					StartAppSettingItemLayout itemLayout = new StartAppSettingItemLayout(getContext(), null);
					itemLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					itemLayout.setQuickAppItem(appItem, intent);
					itemLayout.setOnSelectedListener(onSelectedListener);
					return itemLayout;
				}
				if (convertView instanceof StartAppSettingItemLayout) {
					((StartAppSettingItemLayout) convertView).setQuickAppItem(appItem, intent);
				}
				return convertView;
			}
			return null;
		}
	}
}
