/*
 * Share panel with three share targets. Each target tap builds an Intent for BridgeActivity
 * carrying the stored LockerMessageEntity. It then scans launcher activities for two fixed package
 * names. Only when the needed package is found does it start BridgeActivity with a "statue" code
 * for that target, hide the panel, unlock the screen through PipeService and end the
 * V4_PIPETWOLAYOUT page event. The back control, a tap on the panel background, or Back hides the
 * panel.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.v4.V4AppLayout;

import java.util.List;

public class ShareLayout extends RelativeLayout implements View.OnClickListener{

	public static final int  STATU=0,APPLIST=1,WEBDETAILS=2;

	LockerMessageEntity lockerMessage;
	
	private Intent intent;
	
	/**
	 * This class never assigns this field, so a caller must set it before calling
	 * setTitleLeftText.
	 */
	public TextView left_tv;
	
	/**
	 * 1 means the package was not seen, and a scan that finds it sets 0. The flags are static and
	 * nothing here sets them back to 1, so a package once found stays available for every
	 * instance.
	 */
	public static int NO_QQ=1,NO_WX=2;
	
	
	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable makes the panel consume touches so they do not reach views behind it.
		setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.share_dialog, this);

		findViewById(R.id.share_wx_RL).setOnClickListener(this);
		findViewById(R.id.share_wx_friends_RL).setOnClickListener(this);
		findViewById(R.id.share_qq_RL).setOnClickListener(this);
		findViewById(R.id.share_dialog_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setVisibility(View.GONE);
				setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom));
			}
		});
		// Taps that land on the panel outside the share targets hide it.
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			// Back on key down while visible hides the panel and sends the close message.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility()==View.VISIBLE) {
				setVisibility(View.GONE);
				V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_ADD_CLOSE);
				setAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.push_bottom));
			}

		}
		// This second close message is sent for every key event that passes through, whatever its
		// key or action.
		V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_ADD_CLOSE);
			
		return super.dispatchKeyEvent(event);
	}
	
	public void  setTitleLeftText(String msg){
	left_tv.setText(msg);
	}
	
	public void setEntity(LockerMessageEntity entity){
	  // The entity is stored as given, null included, and is sent with the next share Intent.
	  lockerMessage=entity;	
	  if(entity==null){
		    new LockerMessageEntity();
	  }
	}
	
	@Override
	public void onClick(View v) {
		intent = new Intent(getContext(), BridgeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NEW_TASK is needed because getContext() may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("lockerMessage", lockerMessage);
		PackageManager mPackageManager = App.getInstance().getApplicationContext().getPackageManager();
		Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// MAIN plus LAUNCHER lists launchable activities; the scan runs again on every tap.
		List<ResolveInfo> mListAllApplications = mPackageManager.queryIntentActivities(mIntent, 0);
		for (ResolveInfo resolveInfo : mListAllApplications) {
			String pkg = resolveInfo.activityInfo.packageName;
			if (pkg.equals("com.tencent.mm")) NO_WX=0;
			if (pkg.equals("com.tencent.mobileqq")) NO_QQ=0;
		}
        switch (v.getId()) {
            case R.id.share_wx_RL:
            	// Both of the first two targets depend on the same package flag.
            	if(NO_WX==0){
            		intent.putExtra("statue",BridgeActivity.WX_SHARE);
            		getContext().startActivity(intent);
					setVisibility(View.GONE);
					setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom));
					PipeService.getInstance().screenUnlock();
    				EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
            	}
            break;
            case R.id.share_wx_friends_RL://微信朋友圈
            	if(NO_WX==0){
            		intent.putExtra("statue",BridgeActivity.WX_F_SHARE);
                	getContext().startActivity(intent);
					setVisibility(View.GONE);
					setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom));
					PipeService.getInstance().screenUnlock();
    				EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
            	}
                break;
            case R.id.share_qq_RL:
            	if(NO_QQ==0){
            		intent.putExtra("statue",BridgeActivity.QQ_SHARE);
                	getContext().startActivity(intent);
					setVisibility(View.GONE);
					PipeService.getInstance().screenUnlock();
					setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom));
    				EventStatService.onPageEnd("V4_PIPETWOLAYOUT");
            	}
                break;
            default:
            break;
        }
	}
}
