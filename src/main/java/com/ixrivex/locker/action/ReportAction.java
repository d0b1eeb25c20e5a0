package com.ixrivex.locker.action;

import android.content.Context;

import com.ixrivex.locker.adapter.ReportAdapter;
import com.ixrivex.locker.api.sapi.UserApi;

/**
 * Loads the list of report (loadname "report") or feedback ("feedback") reasons into the
 * adapter.
 */
public class ReportAction extends BaseAction {
	private ReportAdapter adapter;
	private String loadname;
	private String[] list;

	public ReportAction(Context context, ReportAdapter adapter, String loadname) {
		this.adapter = adapter;
		this.loadname = loadname;
	}

	@Override
	boolean onExecute() {
		list = UserApi.getInstance().selectReport(loadname);
		return list != null;
	}

	@Override
	public void updateUI() {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
}
