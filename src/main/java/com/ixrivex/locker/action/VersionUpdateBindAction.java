/*
 * Checks the server for a newer version and shows a custom-layout dialog describing it. onExecute
 * always reports success, so updateUI handles a missing result itself. In that case it shows a top
 * toast when isToast is set and otherwise stays silent. With a result, the dialog shows the
 * version number and description, and isupdate decides which buttons appear. Each download button
 * starts UpdateService with the app name and the URL.
 */
package com.ixrivex.locker.action;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.VersionUpdate;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.upgread.Service.UpdateService;
import com.ixrivex.locker.util.DeviceUtil;

public class VersionUpdateBindAction extends BaseAction {
	private int version_code = 0;
	int updateType = 2;
	private VersionUpdate result = null;// 数据
	private Dialog dialog;
	private TextView new_version_number;
	private TextView version_dialog_content;
	private Button version_dialog_update;
	private Button version_dialog_ok;
	private Button version_dialog_cancel;
	private Context context;
	/**
	 * True when the check was requested by the user; it enables the toast for a missing result and
	 * keeps even a forced-update dialog cancelable.
	 */
	private boolean isToast;
	public VersionUpdateBindAction(int updateType,Context context,boolean isToast) {
		this.context=context;
		this.updateType = updateType;
		this.isToast=isToast;
	}

	@Override
	boolean onExecute() {
		// 初始化用户
		UserApi.getInstance().initUser();

		Context app = App.getInstance().getApplicationContext();
		AppApi api = AppApi.getInstance();
		version_code = DeviceUtil.getVersionCode(app);
		result = api.versionUpdate(version_code, updateType);
		// Success is reported even when result stays null, because updateUI checks for null
		// itself.
		return true;

	}

	@Override
	public void updateUI() {
		if(result==null){
			if(isToast){
				SlideMenuActivity.getInstance().showTopToast(context.getResources().getString(R.string.The_latest_version_is_currently));
			}
			return;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only an automatic check with isupdate 1 makes the dialog non-cancelable, so neither the
		// back key nor a touch outside can close it.
		if(!isToast&&result.getIsupdate()==1){
			dialog.setCancelable(false);
		}
		dialog.setContentView(R.layout.versionupdate_confirm_dialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics metric = new DisplayMetrics();
		SlideMenuActivity.getInstance().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// Leaves 50 pixels of horizontal margin in total, e.g. a 1080-pixel-wide screen gives a
		// 1030-pixel dialog, while the height follows the content.
		dialogWindow.setLayout(width - 50, LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(context.getResources()
				.getDrawable(R.color.pipe_background));

		new_version_number = (TextView) dialog
				.findViewById(R.id.new_version_number);
		new_version_number.setText(result.getVersion());

		version_dialog_content = (TextView) dialog
				.findViewById(R.id.version_dialog_content); // 内容
		version_dialog_content.setText(result.getUpdate_desc());

		version_dialog_update = (Button) dialog
				.findViewById(R.id.version_dialog_update);
		version_dialog_ok = (Button) dialog
				.findViewById(R.id.version_dialog_ok);
		version_dialog_cancel = (Button) dialog
				.findViewById(R.id.version_dialog_cancel);
		// A forced update shows only the update button, so the dialog offers no way to close it;
		// an ordinary update shows OK and cancel instead. Any other isupdate value keeps the
		// layout's default visibility.
		if (result.getIsupdate() == 1) {// 强制更新
			version_dialog_update.setVisibility(Button.VISIBLE);
			version_dialog_ok.setVisibility(Button.GONE);
			version_dialog_cancel.setVisibility(Button.GONE);
		} else if (result.getIsupdate() == 2) {// 普通提示更新
			version_dialog_update.setVisibility(Button.GONE);
			version_dialog_ok.setVisibility(Button.VISIBLE);
			version_dialog_cancel.setVisibility(Button.VISIBLE);
		}

		// Starts the download but does not dismiss the dialog, so a forced update stays on screen
		// while UpdateService runs.
		version_dialog_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SlideMenuActivity.getInstance().showTopToast(
						context.getResources().getString(R.string.Download));
				// 更换成自己的更新下载界面
				LayoutInflater.from(context).inflate(R.layout.versionupdate,
						null);
				Intent updateIntent = new Intent(context, UpdateService.class);
				updateIntent.putExtra("app_name", context.getResources()
						.getString(R.string.app_name));
				updateIntent.putExtra("url", result.getUrl());
				context.startService(updateIntent);
				updateIntent.getStringExtra("progressBar");
			}
		});
		// Starts the same download as the update button and then closes the dialog.
		version_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SlideMenuActivity.getInstance().showTopToast(
						context.getResources().getString(R.string.Download));
				// 更换成自己的更新下载界面
				LayoutInflater.from(context).inflate(R.layout.versionupdate,
						null);
				Intent updateIntent = new Intent(context,
						UpdateService.class);
				updateIntent.putExtra("app_name", context.getResources()
						.getString(R.string.app_name));
				updateIntent.putExtra("url", result.getUrl());
				context.startService(updateIntent);
				updateIntent.getStringExtra("progressBar");
				dialog.dismiss();
			}
		});
		version_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
