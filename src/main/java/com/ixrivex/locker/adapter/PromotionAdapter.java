/*
 * Feeds a ViewPager with one page per PromotionEntity, showing its name, slogan and countdown.
 * Pages are built fresh in instantiateItem, added to the container and removed in destroyItem, and
 * the page view itself serves as the key object. Tapping a page flags the promotion in
 * SettingsUtil, stores it in PromotionUtil and opens SlideMenuActivity through IntentUtil with the
 * entity attached as an extra.
 */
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
		// PagerAdapter needs notifyDataSetChanged after setList changes the page count.
		return getList().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view, so an identity comparison matches a page to its
		// key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page layout is inflated for each position and carries its own ViewHolder tag.
		viewHolder = new ViewHolder();
		// Passing the container with false gives the page its layout params without attaching it;
		// addView below attaches it.
		ViewGroup page = (ViewGroup) layoutInflater.inflate(
				R.layout.promotion_item, container, false);
		viewHolder.title = (TextView) page
				.findViewById(R.id.promotion_item_title);
		viewHolder.time = (TextView) page
				.findViewById(R.id.promotion_item_time);
		viewHolder.content = (TextView) page
				.findViewById(R.id.promotion_item_content);
		page.setTag(viewHolder);
		// Final so the click listener can capture the entity for this page.
		final PromotionEntity promotion = getList().get(
				position);
		// Null fields are skipped and stay empty.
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
		page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (promotion != null) {
					// The promotion travels both as the "promotion" extra and through
					// PromotionUtil, and the SettingsUtil flag is set before the start call.
					Intent it = new Intent(App.getInstance()
							.getApplicationContext(), SlideMenuActivity.class);
					it.putExtra("promotion", promotion);
					SettingsUtil.setToPromotion(true);
					LogUtil.e(promotion.toString());
					PromotionUtil.setPromotion(promotion);
					IntentUtil.startLockActivity(App.getInstance()
							.getApplicationContext(), it);
				}
			}
		});
		// The page must be attached before it is returned, because destroyItem later removes this
		// same view.
		container.addView(page);
		return page;
	}

	class ViewHolder {
		TextView time;
		TextView title;
		TextView content;
	}
}
