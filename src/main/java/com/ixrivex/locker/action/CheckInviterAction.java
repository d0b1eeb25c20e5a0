/*
 * Looks up an inviter by invite code and shows the result in an inviter dialog. onExecute asks
 * UserApi for the inviter, keeps it in InviterUser and reports whether one was found. updateUI
 * then reads that field to fill the nickname, mobile and avatar views in the dialog. The dialog is
 * a static field, so all instances write to the one most recently passed to a constructor.
 */
package com.ixrivex.locker.action;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.CheckInviterEntity;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.widget.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 检验邀请码
 */
public class CheckInviterAction extends BaseAction {

	private static Dialog dialog;
	private Context context;
	private String inviteCodeStr;
	private CheckInviterEntity InviterUser;

	public CheckInviterAction(Context context, Dialog dialog,
			String inviteCodeStr) {
		this.context = context;
		CheckInviterAction.dialog = dialog;
		this.inviteCodeStr = inviteCodeStr;
	}

	@Override
	boolean onExecute() {

		UserApi api = UserApi.getInstance();
		InviterUser = api.getInviterUser(inviteCodeStr);

		if (InviterUser != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (dialog != null) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text_invite_nickname = (TextView) dialog
					.findViewById(R.id.text_invite_nickname);
			viewHolder.text_invite_mobile = (TextView) dialog
					.findViewById(R.id.text_invite_mobile);
			viewHolder.inviter_icon = (CircleImageView) dialog
					.findViewById(R.id.inviter_icon);

			// When no inviter was found, nothing in the dialog changes and its views keep what
			// they showed before.
			if (InviterUser != null) {
				// A null or empty nickname hides the nickname view. The mobile view is shown
				// whatever the mobile value is.
				if (InviterUser.getNickname() != null
						&& !InviterUser.getNickname().isEmpty()) {
					viewHolder.text_invite_nickname.setVisibility(View.VISIBLE);
					viewHolder.text_invite_nickname.setText(InviterUser
							.getNickname());
				} else {
					viewHolder.text_invite_nickname.setVisibility(View.GONE);
				}
				viewHolder.text_invite_mobile.setVisibility(View.VISIBLE);
				viewHolder.text_invite_mobile.setText(InviterUser.getMobile());
				try {
					// The icon is made visible before the URL is built, so a malformed avatar URL
					// leaves it visible with no new image loaded.
					viewHolder.inviter_icon.setVisibility(View.VISIBLE);
					new ImageViewLoaderAction(viewHolder.inviter_icon, new URL(
							InviterUser.getAvatar_url())).start();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			}
		}
	}

	class ViewHolder {
		TextView text_invite_nickname;// 昵称
		TextView text_invite_mobile;
		CircleImageView inviter_icon;
	}
}
