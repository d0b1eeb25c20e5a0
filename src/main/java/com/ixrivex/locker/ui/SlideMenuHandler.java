/*
 * Routes the messages sent to SlideMenuActivity.handler to the live activity, each message code
 * running one UI action: asking before a download over mobile data, showing the top toast,
 * changing the web dialog's title alpha, refreshing the city label, avatar or drawer header,
 * starting a background download, or running the activity's pending routing. Every message is
 * dropped while no activity instance exists.
 */
package com.ixrivex.locker.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.PositionAction;
import com.ixrivex.locker.action.UserSlideInfoAction;
import com.ixrivex.locker.ui.fragment.PositionSelectionFragment;

class SlideMenuHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {

		if (SlideMenuActivity.getInstance() == null) {
			return;
		}
		switch (msg.what) {
		case SlideMenuActivity.HANDLER_BACKGROUND:
			AlertDialog.Builder dialog = new AlertDialog.Builder(SlideMenuActivity.getInstance())
					.setTitle("温馨提示")
					.setMessage("土豪!确定用移动数据下载图片？")
					.setPositiveButton(
							"确定",
							new SlideMenuHandlerPositiveListener(
									this))
					.setNegativeButton(
							"取消",
							new SlideMenuHandlerNegativeListener(
									this));
			dialog.show();
			break;


		case SlideMenuActivity.HANDLER_TOAST:

			SlideMenuActivity.getInstance().showTopToast("下载中...");

			SlideMenuActivity.getInstance().showTopToast("下载中...");

			break;

		case SlideMenuActivity.TITLE_CHANGE_JIANBIAN:

			if (SlideMenuActivity.getInstance() != null)
				SlideMenuActivity.getInstance().setTitle();
			break;
		case SlideMenuActivity.TITLE_CHANGE_VISIBLE:

			if (SlideMenuActivity.getInstance() != null)
				SlideMenuActivity.getInstance().showTitle();
			break;
		
		case SlideMenuActivity.HANDLER_AUT_POSITION:

			if (SlideMenuActivity.getInstance() != null) {

				// Starts a new location lookup and at once fills the label from the previously
				// stored automatic position, before the new lookup can have finished.
				new PositionAction(SlideMenuActivity.getInstance(),
						SlideMenuActivity.getInstance().getWindow()
								.getDecorView(), PositionSelectionFragment.GETLOCATION,
						"", "slideMenu").start();

				String aut = SlideMenuActivity.getInstance()
						.getSharedPreferences("autposition", 0)
						.getString("autposition", "");
				SlideMenuActivity.layout_menu_country.setText(aut);
			}

			break;
		case SlideMenuActivity.PROMOTIONTOLOCIN:
			SlideMenuActivity.getInstance().promotionToLogin();
			break;
		
		case SlideMenuActivity.HANDLER_HAND_POSITION:

			// Also checks the static label, which stays null until init has run.
			if (SlideMenuActivity.getInstance() != null
					&& SlideMenuActivity.layout_menu_country != null) {

				String name = SlideMenuActivity.getInstance()
						.getSharedPreferences("position", 0)
						.getString("position", "");
				// The stored position is read with an empty default, and whatever it returns
				// becomes the label text.
				if (name == null) {
					SlideMenuActivity.layout_menu_country.setText("北京市");
				} else {
					SlideMenuActivity.layout_menu_country.setText(name);
				}
			}

			break;
		
		case SlideMenuActivity.HANDLER_SLIDEMENU_ICON:
			// Resets the avatar to the default image; skipped until init has set the static view.
			if (SlideMenuActivity.layout_menu_icon != null) {
				SlideMenuActivity.layout_menu_icon
						.setImageResource(R.drawable.user_icon_default);
			}
			break;
		case SlideMenuActivity.HANDLER_DOWNPIC:
			// msg.obj is turned into a string, and AnsyDownLoad parses it as JSON off the UI
			// thread.
			new SlideMenuActivity.AnsyDownLoad()
					.execute(String.valueOf(msg.obj));
			break;
		
		case SlideMenuActivity.INTENT:
			if (SlideMenuActivity.getInstance() != null)
				SlideMenuActivity.getInstance().toSlideMenuActivity();
			break;

		
		case SlideMenuActivity.HANDLER_SLIDMENU_INFO:
			if (SlideMenuActivity.getInstance() != null) {
				new UserSlideInfoAction(SlideMenuActivity.getInstance(),
						SlideMenuActivity.getInstance().getWindow()
								.getDecorView()).start();
			}
			break;
		
		
		}
	}
	
}
