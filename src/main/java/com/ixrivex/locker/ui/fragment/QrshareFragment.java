/*
 * Shows a share screen whose button opens a bottom dialog with three share targets. onCreateView
 * inflates the layout, records a page start with EventStatService, wires the button through init()
 * and starts ShareLinkAction on the view; onPause records the matching page end. When the button
 * is pressed, installed launcher apps are scanned to set the NO_WX and NO_QQ flags that the target
 * rows check. Each target then launches BridgeActivity with a share-mode extra and a newly built
 * LockerMessageEntity.
 */
package com.ixrivex.locker.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ShareLinkAction;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.BridgeActivity;
import com.ixrivex.locker.util.Logger;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import java.util.List;

public class QrshareFragment extends Fragment implements View.OnClickListener{

	private View view;
	private Button layout_menu_share;
	/**
	 * Static, so the latest dialog is shared by all instances; the row listeners dismiss through
	 * this field.
	 */
	static Dialog dialog;
	/**
	 * STATU is the 0 sentinel; NO_QQ and NO_WX start at 1 and 2 and are set equal to STATU once
	 * the matching package is found, so STATU == NO_WX means found. Nothing resets them, so once
	 * found they stay 0 for this instance.
	 */
	public int STATU = 0;
	public int NO_QQ = 1;
	public int NO_WX = 2;
	private String url;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.qr_share, container, false);
		EventStatService.onPageStart("QRSHAREFRAGMENT");
		init(view);
		new ShareLinkAction(getActivity(), view).start();
		return view;
	}
	public void init(View view){
		layout_menu_share = (Button)view.findViewById(R.id.layout_menu_share);
		layout_menu_share.setOnClickListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("QRSHAREFRAGMENT");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_menu_share:
			showDialog_share();
			break;

		default:
			break;
		}
	}
	private void showDialog_share(){
		try{
			//系统安装所有程序
			PackageManager mPackageManager =  App.getInstance().getApplicationContext().getPackageManager();
			Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Lists only activities that appear in the launcher, so an app without a launcher
			// entry is not seen and its flag keeps its nonzero start value.
			List<ResolveInfo> listAllapps = mPackageManager.queryIntentActivities(mIntent, 0);
			for(ResolveInfo resolveinfo:listAllapps){
				String pkgName = resolveinfo.activityInfo.packageName;
				if(pkgName.equals("com.tencent.mm"))NO_WX = STATU;
				if(pkgName.equals("com.tencent.mobileqq"))NO_QQ = STATU;
			}
			
			final LockerMessageEntity entity = new LockerMessageEntity();
			// The JSON of a newly constructed entity is stored as the share text before any target
			// is chosen, so it is written even if the dialog is closed without sharing.
			V4SharedPreferencesUtil.setShareText(new Gson().toJson(entity));
			
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.share_dialog);
			Window window = dialog.getWindow();
			// Bottom gravity with full width and wrapped height places the dialog as a sheet along
			// the bottom edge.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.white));
			dialog.findViewById(R.id.share_dialog_back).setVisibility(View.GONE);
			dialog.findViewById(R.id.share_wx_RL).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// True only if the scan found the matching package; otherwise a toast says the
					// program is not installed.
					if(STATU == NO_WX){
						Intent intent = new Intent(getActivity(),BridgeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The "statue" extra selects the share mode in BridgeActivity; the three
						// rows differ only in this value and the flag they test.
						intent.putExtra("statue", BridgeActivity.WX_SHARE);
						intent.putExtra("lockerMessage", entity);
						dialog.dismiss();
						getActivity().startActivity(intent);
					}else{
						Toast.makeText(getActivity(), "没有安装此程序", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			dialog.findViewById(R.id.share_wx_friends_RL).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(STATU == NO_WX){
						Intent intent_f = new Intent(getActivity(),BridgeActivity.class);
						intent_f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent_f.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_f.putExtra("statue", BridgeActivity.WX_F_SHARE);
						intent_f.putExtra("lockerMessage", entity);
						dialog.dismiss();
						getActivity().startActivity(intent_f);
					}else{
			    	   Toast.makeText(getActivity(), "没有安装此程序", Toast.LENGTH_SHORT).show();
			       }
				}
			});
			//qq
			dialog.findViewById(R.id.share_qq_RL).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(STATU == NO_QQ){
						Intent intent_qq = new Intent(getActivity(),BridgeActivity.class);
						intent_qq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent_qq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_qq.putExtra("statue", BridgeActivity.QQ_SHARE);
						intent_qq.putExtra("lockerMessage", entity);
						dialog.dismiss();
						getActivity().startActivity(intent_qq);
					}else{
						Toast.makeText(getActivity(), "没有安装此程序", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			if(dialog!=null)dialog.show();
		}catch(Exception e){
		   // Any failure in the scan or dialog setup lands here; because show() is the last step
		   // of the try, the dialog is then not shown and only the message is logged under this
		   // tag.
		   if(e!=null){
			   Logger.e("pipeapplayout", e.getMessage());
		   }
		}
	}
}
