/*
 * Fetches the user's share link through UserApi and renders it with DeviceUtil.createImage into
 * the share ImageView of the given view; a null or empty link leaves the image unchanged.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.util.DeviceUtil;

public class ShareLinkAction extends BaseAction {

	Context context;
	View view;
	String result;

	public ShareLinkAction(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		UserApi api = UserApi.getInstance();
		result = api.qr_shareLink();
		return true;
	}

	@Override
	public void updateUI() {
		if (result != null && !result.isEmpty()) {
			ImageView image = (ImageView) view
					.findViewById(R.id.qrsharefragment_wr_share_image);
			DeviceUtil.createImage(result, image);
		}
	}

}
