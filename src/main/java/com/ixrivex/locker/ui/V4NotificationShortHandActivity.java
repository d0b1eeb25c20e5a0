package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixrivex.locker.App;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.v4.V4EditShortHandLayout;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

public class V4NotificationShortHandActivity extends Activity{
	public static V4NotificationShortHandActivity instance;
	public static int HANDLER_DIALOG = 1;
	public static boolean ISSCREENLOCKED = false; //解锁流程进入时，是否为锁屏状态，否则是解锁状态
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		LogUtil.e("33333333");
		PipeService pipeService = PipeService.getInstance();
		if(pipeService != null){
			if(pipeService.isScreenLocked()){//锁屏
				ISSCREENLOCKED = true;
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_SCREEN_OPEN);
			}else{
				ISSCREENLOCKED = false;

			}
		}else{
			
			Toast.makeText(this, "ddd", 0).show();
		}

		handler.sendEmptyMessage(1);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new AlertDialog.Builder(instance).setTitle("是否删除您的速记？")
				.setMessage(V4SharedPreferencesUtil.getShortHandText()).setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						if(instance != null){
							instance.finish();
						}
						
						if(ISSCREENLOCKED){//从解锁流程进来，并且直接退出速记提醒，锁屏
							V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_SCREEN_CLOSE);
							V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_RESETLAYOUT);
						}
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(instance != null){
							NotificationManager cancelNotificationManager = (NotificationManager)instance.getSystemService(Context.NOTIFICATION_SERVICE);
							cancelNotificationManager.cancel(V4EditShortHandLayout.NOTIFY_ID);
							V4SharedPreferencesUtil.setDisplayShortHand(false);
						}else{
							NotificationManager cancelNotificationManager = (NotificationManager)App.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
							cancelNotificationManager.cancel(V4EditShortHandLayout.NOTIFY_ID);
							V4SharedPreferencesUtil.setDisplayShortHand(false);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						V4SharedPreferencesUtil.setDisplayShortHand(true);
					}
				}).show();
				
				
				
				break;

			default:
				break;
			}
		};
	};

}
