package com.ixrivex.locker.action;

import android.view.View;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;

/**
 * Sends a report: the recommendation, the chosen reason positions ("0, 2") and the text. Once
 * it is sent the reason row that was tapped last shows as unselected.
 */
public class ReportContentAction extends BaseAction {
	private int recommend_id;
	private String type;
	private String content;
	private View view;

	public ReportContentAction(int recommend_id, String type, String content, View view) {
		this.recommend_id = recommend_id;
		this.type = type;
		this.content = content;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		return UserApi.getInstance().reportContent(recommend_id, type, content);
	}

	@Override
	public void updateUI() {
		if (view != null) {
			view.findViewById(R.id.report_content_imageview_select).setVisibility(View.GONE);
			view.findViewById(R.id.report_content_imageview).setVisibility(View.VISIBLE);
		}
	}
}
