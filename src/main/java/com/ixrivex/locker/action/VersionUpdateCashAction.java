/*
 * Queries the server for a newer version and prompts the user from the settings side. onExecute
 * stores the VersionUpdate in result and reports false when there is none. updateUI shows a
 * blocking dialog for isupdate 1 or a dismissable prompt for isupdate 2, each starting
 * UpdateService with the app name and URL. Back on the blocking dialog returns through
 * SettingsActivity's backStack instead of exiting the app. There is no switch here to suppress the
 * ordinary prompt.
 */
package com.ixrivex.locker.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.VersionUpdate;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SettingsActivity;
import com.ixrivex.locker.upgread.Service.UpdateService;
import com.ixrivex.locker.util.DeviceUtil;

import java.lang.reflect.Field;

public class VersionUpdateCashAction extends BaseAction {
	private int version_code = 0;
	int updateType = 2;
	private VersionUpdate result;// 数据
	private Context context;

	public VersionUpdateCashAction(int updateType,Context context) {
		this.context=context;
		this.updateType = updateType;
	}

	@Override
	boolean onExecute() {
		// 初始化用户
		UserApi.getInstance().initUser();

		Context app = App.getInstance().getApplicationContext();
		AppApi api = AppApi.getInstance();
		version_code = DeviceUtil.getVersionCode(app);
		result = api.versionUpdate(version_code, updateType);
		// A null reply yields false, and updateUI reads result on the assumption that this method
		// succeeded.
		if (result == null) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void updateUI() {

		// 没有更新提示
		if ("".equals(result.getUrl()) || result.getUrl().isEmpty()) {
			return;
		}

		// 强制更新
		if (result.getIsupdate() == 1) {

			Dialog dialog = new AlertDialog.Builder(context)
					.setTitle(
							String.valueOf(context.getResources().getText(R.string.Software_upgrade)))
					.setMessage("发现新版本,必须更新才能使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent updateIntent = new Intent(context,
											UpdateService.class);
									updateIntent.putExtra("app_name", context
											.getResources().getString(
													R.string.app_name));
									updateIntent.putExtra("url", result.getUrl());
									context.startService(updateIntent);
									// 保持对话框不关闭
									try {
										// Reflection clears the private mShowing flag on the
										// dialog class's parent, so the automatic dismiss after
										// the click leaves the dialog visible; on failure the
										// exception is printed and the dialog closes normally.
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);// 设置为false
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).create();
			dialog.show();

			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface,
						int keyCode, KeyEvent event) {
					// Back closes the dialog and steps back through SettingsActivity; returning
					// true consumes the key, and other keys pass through unhandled.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();

						SettingsActivity.getInstance().backStack();

						return true;

					}
					return false;
				}

			});
		}

		// 普通提示更新
		if (result.getIsupdate() == 2) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(
					String.valueOf(context.getResources().getText(R.string.Software_upgrade)))
					.setMessage(
							String.valueOf(context.getResources().getText(R.string.Found_a_new_version_Software_upgrade)))
					.setPositiveButton(
							context.getResources().getText(R.string.upgrade),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent updateIntent = new Intent(context,
											UpdateService.class);
									updateIntent.putExtra("app_name", context
											.getResources().getString(
													R.string.app_name));
									updateIntent.putExtra("url", result.getUrl());
									context.startService(updateIntent);
								}
							})
					.setNegativeButton(
							context.getResources().getText(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									arg0.dismiss();

								}
							});
			alert.create().show();
		}
		// Requires context to be an Activity, since the cast throws otherwise; settings_layout
		// loses focusability only when it is found.
		View v = ((Activity) context).findViewById(R.id.settings_layout);
		if (v != null) {
			v.setFocusable(false);
		}

	}
}
