package com.ixrivex.locker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.PromotionEntity;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.PromotionUtil;
import com.ixrivex.locker.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PromotionAdapter extends PagerAdapter {
	private LayoutInflater layoutInflater;
	private List<PromotionEntity> list = new ArrayList<PromotionEntity>();
	ViewHolder viewHolder = null;
	Context context;

	public PromotionAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public List<PromotionEntity> getList() {
		return list;
	}

	public void setList(List<PromotionEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own view, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeViewAt(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A layout is inflated only when no container is given. A container that is passed in must
		// already carry a ViewHolder tag.
		if (container == null) {
			viewHolder = new ViewHolder();
			container = (ViewGroup) layoutInflater.inflate(
					R.layout.promotion_item, null);
			viewHolder.title = (TextView) container
					.findViewById(R.id.promotion_item_title);
			viewHolder.time = (TextView) container
					.findViewById(R.id.promotion_item_time);
			viewHolder.content = (TextView) container
					.findViewById(R.id.promotion_item_content);
			container.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) container.getTag();
		final PromotionEntity promotion = (PromotionEntity) getList().get(
				position);
		// Null fields are skipped and keep the text the view already had.
		if (promotion != null) {
			if (promotion.getAct_name() != null) {
				viewHolder.title.setText(promotion.getAct_name());
			}
			if (promotion.getAct_slogan() != null) {
				viewHolder.content.setText(promotion.getAct_slogan());
			}
			if (promotion.getCount_down() != null) {
				viewHolder.time.setText(promotion.getCount_down());
			}
		}
		// The listener captures this page's promotion. A null promotion makes the tap do nothing.
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (promotion != null) {
					Intent it = new Intent(App.getInstance()
							.getApplicationContext(), SlideMenuActivity.class);
					it.putExtra("promotion", promotion);
					// The promotion flag and the stored promotion are set before the activity
					// starts.
					SettingsUtil.setToPromotion(true);
					LogUtil.e(promotion.toString());
					PromotionUtil.setPromotion(promotion);
					IntentUtil.startLockActivity(App.getInstance()
							.getApplicationContext(), it);
				}
			}
		});
		return container;
	}

	class ViewHolder {
		TextView time;
		TextView title;
		TextView content;
	}
}
