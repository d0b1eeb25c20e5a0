/*
 * One row of the quick app picker: a navigation label above a grid of QuickAppSettingItemLayout
 * cells, filled from a QuickRowItem. The row keeps a selection listener and an Intent. Its inner
 * adapter hands both to the cells it creates, and hands the Intent again to cells it rebinds. Both
 * should therefore be set before setQuickRowItem attaches the grid adapter.
 */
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
import com.ixrivex.locker.ui.adapter.QuickAppSelectorListAdapter;

import java.util.List;

public class QuickAppSettingRowLayout extends RelativeLayout {

	private QuickAppSettingItemLayout.OnSelectedListener onSelectedListener;
	private AppSettingRowAdapter adapter;
	private GridView appsGridView;
	private TextView navTextView;
	private Intent intent;

	public QuickAppSettingRowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pipe_quick_app_setting_row_layout, this);

		navTextView = (TextView) findViewById(R.id.quick_app_setting_nav_textview);
		appsGridView = (GridView) findViewById(R.id.quick_app_setting_item_gridview);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A list row is measured without a height limit, for which a GridView measures one row
		// only; under an AT_MOST limit it takes the height of all its rows.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Integer.MAX_VALUE >> 2 is 536870911. That fits inside the 30 bits a MeasureSpec
			// keeps for the size, since its top two bits hold the mode.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setQuickRowItem(QuickAppSelectorListAdapter.QuickRowItem rowItem) {
		// A null row item leaves the previous label and grid adapter in place.
		if (rowItem != null) {

			// Each call builds a fresh adapter that holds the list returned by getApps.
			adapter = new AppSettingRowAdapter(rowItem.getApps());
			navTextView.setText(rowItem.getNav());

			appsGridView.setAdapter(adapter);

		}
	}

	public void setIntent(Intent intent) {
		// Only stored here. Cells already on screen keep their old Intent until the grid binds
		// them again.
		this.intent = intent;
	}

	public QuickAppSettingItemLayout.OnSelectedListener getOnSelectedListener() {
		return onSelectedListener;
	}

	public void setOnSelectedListener(QuickAppSettingItemLayout.OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	private class AppSettingRowAdapter extends BaseAdapter {

		private List<QuickAppSelectorListAdapter.QuickAppItem> items;

		public AppSettingRowAdapter(List<QuickAppSelectorListAdapter.QuickAppItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null app list gives an empty grid rather than an error.
			return null==items?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the QuickAppItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (items != null && position < items.size()) {
				QuickAppSelectorListAdapter.QuickAppItem appItem = items.get(position);
				View itemLayout = null;

				// Only newly created cells receive the listener. A recycled cell keeps the
				// listener it was given when it was created, so a later setOnSelectedListener
				// reaches new cells only.
				if (null == convertView) {
					QuickAppSettingItemLayout itemLayout2 = new QuickAppSettingItemLayout(getContext(), null);
					// AbsListView.LayoutParams is used because the parent is a GridView.
					itemLayout2.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
					itemLayout2.setQuickAppItem(appItem, intent);
					itemLayout2.setOnSelectedListener(onSelectedListener);
					itemLayout = itemLayout2;
				} else {
					itemLayout = convertView;
					// A recycled view of another type is returned as it is, without new data.
					if (itemLayout instanceof QuickAppSettingItemLayout) {
						((QuickAppSettingItemLayout) itemLayout).setQuickAppItem(appItem, intent);
					}
				}

				return itemLayout;
			}

			return null;
		}
	}

}
