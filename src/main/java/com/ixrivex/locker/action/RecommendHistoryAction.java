/*
 * Fetches one page of recommendation history and appends it to the adapter's list, then updateUI
 * redraws the adapter. The static position, read through instance accessors, holds the size of the
 * most recent page for all instances.
 */
package com.ixrivex.locker.action;

import android.content.Context;

import com.ixrivex.locker.adapter.RecommendHistoryAdapter;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.sapi.UserRecommendApi;

import java.util.ArrayList;

public class RecommendHistoryAction extends BaseAction {
	private Context context;
	private ArrayList<UserLottery> list = new ArrayList<UserLottery>();
	private RecommendHistoryAdapter adapter;
	private int pagenum = 0;
	private int pagesize = 0;
	private int status = 0;
	public static int position = 0;

	public RecommendHistoryAction() {

	}

	public RecommendHistoryAction(RecommendHistoryAdapter adapter,
			Context context, int pagenum, int pagesize) {

		this.pagenum = pagenum;
		this.pagesize = pagesize;
		this.context = context;
		this.adapter = adapter;
	}

	boolean onExecute() {
		boolean result = false;
		UserRecommendApi api = UserRecommendApi.getInstance();
		// Page number and size are sent as strings, for example 2 becomes "2".
		list = api.recommendHistory(String.valueOf(pagenum),
				String.valueOf(pagesize));

		if (list != null && list.size() > 0) {
			setPosition(list.size());

		} else {
			setPosition(0);
		}
		if (list != null) {
			// Appended without any duplicate check, so fetching the same page twice repeats its
			// rows.
			adapter.getList().addAll(list);
			result = true;
		} else {

			result = false;
		}

		return result;
	}

	@Override
	public void updateUI() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the static field, so every instance returns the same value.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		RecommendHistoryAction.position = position;
	}

}
