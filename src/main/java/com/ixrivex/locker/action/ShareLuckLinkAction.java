/*
 * Fetches the user's share link through UserApi. When the link is non-empty, it opens a share of
 * the luck_share_header text followed by the link, under the title "pipe", through ShareUtil.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.content.res.Resources;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.util.ShareUtil;

public class ShareLuckLinkAction extends BaseAction {

	Context ctx;
	String result;

	public ShareLuckLinkAction(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	boolean onExecute() {
		UserApi api = UserApi.getInstance();
		result = api.qr_shareLink();
		return true;
	}

	@Override
	public void updateUI() {
		Resources res = ctx.getResources();
		if (result != null && !result.isEmpty()) {
			String activityTitle = "pipe";
			String msgText = res.getText(R.string.luck_share_header) + result;
			ShareUtil.shareMsg(ctx, activityTitle, "", msgText, null);
		}
	}

}
