/*
 * Loads the promotion list through PromotionApi and shows it in a V4PromotionLayout. onExecute
 * always reports success. A non-empty list is stored in PromotionUtil and the update flag is
 * cleared, while an empty or null list sets the flag. updateUI then passes the list to the layout
 * and refreshes the pager adapter, dropping any exception.
 */
package com.ixrivex.locker.action;

import android.support.v4.view.PagerAdapter;

import com.ixrivex.locker.api.domain.PromotionEntity;
import com.ixrivex.locker.api.sapi.PromotionApi;
import com.ixrivex.locker.ui.v4.V4PromotionLayout;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.PromotionUtil;

import java.util.ArrayList;

public class PromotionAction extends BaseAction {
	V4PromotionLayout layout;
	private PagerAdapter adapter;
	private int pagenum = 0;
	private int pagesize = 0;
	private ArrayList<PromotionEntity> list = new ArrayList<PromotionEntity>();

	public PromotionAction(V4PromotionLayout layout, PagerAdapter adapter) {
		this.adapter = adapter;
		this.layout = layout;
	}

	@Override
	boolean onExecute() {
		PromotionApi api = PromotionApi.getInstance();
		list = api.getPromotion();
		if (list != null && list.size() > 0) {
			LogUtil.e(list.toString());
			PromotionUtil.setPromotionList(list);
			PromotionUtil.setPromotionUpdate(false);
		} else {
			PromotionUtil.setPromotionUpdate(true);
		}
		return true;
	}

	public void updateUI() {
		synchronized (adapter) {
			try {
				layout.setArrayList(list);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}
}
