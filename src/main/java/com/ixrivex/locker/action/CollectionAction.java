/*
 * Fetches one page of collection entries from UserRecommendApi in onExecute and merges them into
 * the adapter's own list, then updateUI asks the adapter to redraw. updateUI depends on onExecute
 * having already filled that list. The static fields are shared by every instance: position holds
 * the size of the latest page, and ppp is set to 1 once a page comes back empty or null.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.adapter.CollectionAdapter;
import com.ixrivex.locker.api.domain.CollectionEntity;
import com.ixrivex.locker.api.sapi.UserRecommendApi;

import java.util.ArrayList;
import java.util.List;

public class CollectionAction extends BaseAction {
	private List<CollectionEntity> list = new ArrayList<CollectionEntity>();

	private CollectionAdapter adapter;
	private int pagenum = 0;
	private int pagesize = 0;
	public static int ppp = 0;
	public static int position = 0;

	public CollectionAction(CollectionAdapter adapter, int pagenum,
			int pagesize) {

		this.pagesize = pagesize;
		this.pagenum = pagenum;
		this.adapter = adapter;
	}

	/**
	 * Returns false only when the API returns null. An empty page still counts as success, and
	 * adding it leaves the adapter list unchanged.
	 */
	boolean onExecute() {
		boolean result = true;
		UserRecommendApi api = UserRecommendApi.getInstance();
		list = api.recommendCollection(pagenum, pagesize);
		if (list != null && list.size() > 0) {
			// For example, a page of 10 entries sets position to 10.
			setPosition(list.size());

		} else {
			ppp = 1;
			setPosition(0);
		}
		if (list != null) {
			// If a non-empty page's items are all already present, the list is replaced instead of appended,
			// so reloading a page adds no duplicate rows.
			if (list.isEmpty() || !adapter.getList().containsAll(list)) {
				adapter.getList().addAll(list);
			} else {
				adapter.getList().clear();
				adapter.getList().addAll(list);
			}
		} else {

			result = false;
		}

		return result;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		adapter.notifyDataSetChanged();
	}

	public static int getPosition() {
		return position;
	}

	public static void setPosition(int position) {
		CollectionAction.position = position;
	}

}
