/*
 * Shows one app as a row in a quick-launch picker. When bound, the row is greyed out and made
 * unclickable if the app is already saved in the quick-launcher list. It shows a check mark if the
 * app matches the slot intent being edited. A tap marks the row and passes a Runnable to the
 * listener through OnConfirmed. When that Runnable runs, it writes the choice to
 * PreferenceService, points the slot intent at the chosen package and notifies V4AppLayout.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.service.PreferenceService;
import com.ixrivex.locker.ui.adapter.QuickAppSelectorListAdapter;
import com.ixrivex.locker.ui.v4.V4AppLayout;
import com.ixrivex.locker.util.ComponentUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QuickAppSettingItemLayout extends RelativeLayout implements View.OnClickListener{
	public static final String TAG = "QuickAppSettingItemLayout";
	private ImageView iconImageView;
	private TextView nameTextView;
	private ImageView iconSelectedImageView;
	private OnSelectedListener onSelectedListener;
	/**
	 * The app this row stands for, taken from the bound QuickAppItem.
	 */
	private Intent appIntent;
	/**
	 * The slot being edited. The confirm Runnable changes its package.
	 */
	private Intent intent;


	public QuickAppSettingItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.pipe_quick_app_setting_item_layout, this);
		iconImageView = (ImageView)findViewById(R.id.quick_app_icon_imageview);
		nameTextView = (TextView)findViewById(R.id.quick_app_name_textview);
		iconSelectedImageView = (ImageView)findViewById(R.id.quick_app_icon_selected_imageview);

		setOnClickListener(this);
	}

	/**
	 * Sets opacity to 20% and turns off click handling.
	 */
	private void setClickEnabled(boolean isEnabled) {
		setAlpha(0.2f);
		setClickable(false);
	}

	/**
	 * appItem == null leaves the row untouched. The slot intent is still stored either way.
	 */
	public void setQuickAppItem(QuickAppSelectorListAdapter.QuickAppItem appItem, Intent intent){
		this.intent = intent;
		if(appItem!=null){
			appIntent = appItem.getIntent();
			// Returning here leaves the icon, name and check mark as they were from any earlier
			// binding.
			if (appIntent==null) {
				Log.e("test", "appItem intent is null.");
				return;
			}
			String appItemPkgName;
			if (appIntent == null || appIntent.getComponent()==null) {
				appItemPkgName = null;
			}else{
				appItemPkgName = appIntent.getComponent().getPackageName();
			}
			String appItemActivityName;
			if (appIntent == null || appIntent.getComponent()==null) {
				appItemActivityName = null;
			}else{
				appItemActivityName = appIntent.getComponent().getClassName();
			}

			ArrayList<AppReorder> selectedApps = PreferenceService.getInstance().getQuickLauncherAppList();
			if (selectedApps!=null && !selectedApps.isEmpty()) {
				Iterator<AppReorder> iter = selectedApps.iterator();
				while (iter.hasNext()) {
					AppReorder selectedApp = iter.next();
					String selectedAppPkgName = selectedApp.getApplication_package();
					String selectedActivityName = selectedApp.getActivity_class(); 
					// A saved entry matches on package name. An empty saved activity stands for
					// the whole package, so the package match alone disables the row.
					if (selectedAppPkgName != null && selectedAppPkgName.equals(appItemPkgName)) {//包名匹配
						if (selectedActivityName==null || selectedActivityName.isEmpty()) {
							//不可点击
							setClickEnabled(false);
							break;
						}
						if (ComponentUtil.isPackageClassEquals(selectedAppPkgName, appItemActivityName, selectedActivityName)) {
							//不可点击
							setClickEnabled(false);
							break;
						}
					}
				}
			}
			iconImageView.setImageDrawable(appItem.getIcon());
			nameTextView.setText(appItem.getName());

			// Deciding the check mark: if the slot has a class name, the package must equal
			// intent.getPackage() and ComponentUtil must match the classes. With no class name,
			// the package check alone decides.
			if (this.appIntent != null && this.intent!=null) {
				String intentClassName = null;
				if (this.intent.getComponent() != null) {
					intentClassName = this.intent.getComponent().getClassName();
				}
				if (intentClassName!=null && !intentClassName.isEmpty()) {
					if (appIntent.getComponent()!=null) {
						if (appIntent.getComponent()!=null && appIntent.getComponent().getPackageName().equals(this.intent.getPackage()) && ComponentUtil.isPackageClassEquals(appIntent.getComponent().getPackageName(), intentClassName, appIntent.getComponent().getClassName())) {
							//选中
							iconSelectedImageView.setVisibility(VISIBLE);
						}else{
							//不选中
							iconSelectedImageView.setVisibility(GONE);
						}
					}else{
						//不选中
						iconSelectedImageView.setVisibility(GONE);
					}
				}else{
					if (appIntent.getComponent()!=null && appIntent.getComponent().getPackageName().equals(this.intent.getPackage())) {
						//选中
						iconSelectedImageView.setVisibility(VISIBLE);
					}else{
						//不选中
						iconSelectedImageView.setVisibility(GONE);
					}
				}
			}else{
				//不选中
				iconSelectedImageView.setVisibility(GONE);
			}
		}
	}

	public void setIconSelected(boolean isSelected){
		if(isSelected){
			iconSelectedImageView.setVisibility(VISIBLE);
		}
		else{
			iconSelectedImageView.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only taps on the row itself are handled here.
		if(v==this){
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					final String appItemPkgName;
					if (appIntent == null || appIntent.getComponent()==null) {
						appItemPkgName = null;
					}else{
						appItemPkgName = appIntent.getComponent().getPackageName();
					}
					final String appItemActivityName;
					if (appIntent == null || appIntent.getComponent()==null) {
						appItemActivityName = null;
					}else{
						appItemActivityName = appIntent.getComponent().getClassName();
					}
					
					// activityName is null when the slot has no component. That sends the code to
					// the append branch below.
					final String activityName = intent != null && intent.getComponent()!=null ? intent.getComponent().getClassName() : null;
					if ((intent != null && intent.getComponent()!=null)) {
						
						// The slot already has a component, so the first saved entry for the
						// slot's package is replaced in place. The class is compared too, but only
						// when both the saved activity and the slot class are non-empty. If no
						// entry matches, the list is saved back unchanged.
						ArrayList<AppReorder> selectedApps = PreferenceService.getInstance().getQuickLauncherAppList();
						if (selectedApps != null) {
							
							Iterator<AppReorder> iter = selectedApps.iterator();
							while (iter.hasNext()) {
								AppReorder app = iter.next();
								if (app.getActivity_class() != null && !app.getActivity_class().isEmpty()) {
									if (activityName!=null && !activityName.isEmpty()) {
										if (intent.getComponent().getPackageName().equals(app.getApplication_package()) && ComponentUtil.isPackageClassEquals(intent.getPackage(), activityName, app.getActivity_class())) {
											app.setApplication_package(appItemPkgName);
											app.setActivity_class(appItemActivityName);
											break;
										}
									}else{
										if (intent.getComponent().getPackageName().equals(app.getApplication_package())) {
											app.setApplication_package(appItemPkgName);
											app.setActivity_class(appItemActivityName);
											break;
										}
									}
								}else{
									if (intent.getComponent().getPackageName().equals(app.getApplication_package())) {
										app.setApplication_package(appItemPkgName);
										app.setActivity_class(appItemActivityName);
										break;
									}
								}
							}
						}else{
							// With no saved list, a new one-entry list is built from the chosen
							// app.
							selectedApps = new ArrayList<AppReorder>();
							AppReorder app = new AppReorder();
							app.setApplication_package(appItemPkgName);
							app.setActivity_class(appItemActivityName);
							selectedApps.add(app);
						}
						PreferenceService.getInstance().setQuickLauncherAppList(selectedApps);
					}else{
	
						// If the slot has no component, the chosen app is added as a new entry at
						// the end, and the list is created if missing.
						ArrayList<AppReorder> apps = PreferenceService.getInstance().getQuickLauncherAppList();
						if (apps==null) {
							apps = new ArrayList<AppReorder>();
						}
	
						AppReorder app = new AppReorder();
						app.setApplication_package(appItemPkgName);
						if (appIntent != null && appIntent.getComponent()!=null) {
							app.setActivity_class(appIntent.getComponent().getClassName());
						}
						apps.add(app);
	
						PreferenceService.getInstance().setQuickLauncherAppList(apps);
	
					}
										
					// Points the slot intent at the chosen package so that later bindings show the
					// check mark on this app.
					if (intent!=null && appIntent!=null && appIntent.getComponent()!=null) {
						intent.setPackage(appIntent.getComponent().getPackageName());
					}
					// Tells V4AppLayout that the quick-app set has changed.
					V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_QUICK_APP_CHANGE);
				}
			};
			// The check mark appears at once. The save happens only if and when the listener runs
			// the Runnable it gets through OnConfirmed.
			setIconSelected(true);
			if(onSelectedListener!=null)
				onSelectedListener.OnSelected(this, true);

			if(onSelectedListener!=null)
				onSelectedListener.OnConfirmed(this,runnable);

		}
	}

	public OnSelectedListener getOnSelectedListener() {
		return onSelectedListener;
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	/**
	 * OnSelected reports that the row was marked. OnConfirmed passes the Runnable that saves the
	 * choice, and leaves it to the listener to run it or drop it.
	 */
	public interface OnSelectedListener{
		public void OnSelected(QuickAppSettingItemLayout quickAppSettingItemLayout,boolean isSelected);
		public void OnConfirmed(QuickAppSettingItemLayout quickAppSettingItemLayout,Runnable runnable);
	}
}
