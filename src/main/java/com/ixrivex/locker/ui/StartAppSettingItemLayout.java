package com.ixrivex.locker.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.service.PreferenceService;
import com.ixrivex.locker.ui.adapter.StartAppSelectorListAdapter;

/**
 * One app in the start-app picker (the twin of QuickAppSettingItemLayout). It is ticked when it is
 * the app the slot intent points at; a click ticks it and hands the listener a runnable that
 * stores it as the lock screen's start app (PreferenceService.setStartAppDown).
 */
public class StartAppSettingItemLayout extends RelativeLayout implements View.OnClickListener {

	private ImageView iconImageView;
	private TextView nameTextView;
	private ImageView iconSelectedImageView;
	private OnSelectedListener onSelectedListener;
	private StartAppSelectorListAdapter.QuickAppItem appItem;
	private Intent intent;

	public StartAppSettingItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pipe_quick_app_setting_item_layout, this);
		iconImageView = (ImageView) findViewById(R.id.quick_app_icon_imageview);
		nameTextView = (TextView) findViewById(R.id.quick_app_name_textview);
		iconSelectedImageView = (ImageView) findViewById(R.id.quick_app_icon_selected_imageview);
		setOnClickListener(this);
	}

	/**
	 * intent is the slot's current target: package and, when known, the activity component.
	 */
	public void setQuickAppItem(StartAppSelectorListAdapter.QuickAppItem appItem, Intent intent) {
		this.appItem = appItem;
		this.intent = intent;
		if (appItem == null || appItem.getIntent() == null || appItem.getIntent().getComponent() == null) {
			return;
		}
		iconImageView.setImageDrawable(appItem.getIcon());
		nameTextView.setText(appItem.getName());

		ComponentName app = appItem.getIntent().getComponent();
		boolean selected = false;
		if (intent != null && app.getPackageName().equals(intent.getPackage())) {
			// With a class on the slot intent the class must match too; otherwise the package decides.
			selected = intent.getComponent() == null
					|| app.getClassName().equals(intent.getComponent().getClassName());
		}
		setIconSelected(selected);
	}

	public void setIconSelected(boolean isSelected) {
		iconSelectedImageView.setVisibility(isSelected ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		if (appItem == null || appItem.getIntent() == null || appItem.getIntent().getComponent() == null) {
			return;
		}
		final ComponentName app = appItem.getIntent().getComponent();
		final String appName = appItem.getName();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				AppReorder startApp = new AppReorder();
				startApp.setApplication_package(app.getPackageName());
				startApp.setActivity_class(app.getClassName());
				startApp.setApplication_name(appName);
				PreferenceService.getInstance().setStartAppDown(startApp);
				// Points the slot intent at the new choice, so rebound items compare against it.
				if (intent != null) {
					intent.setPackage(app.getPackageName());
					intent.setComponent(app);
				}
			}
		};
		setIconSelected(true);
		if (onSelectedListener != null) {
			onSelectedListener.OnSelected(this, true);
			onSelectedListener.OnConfirmed(this, runnable);
		}
	}

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	public interface OnSelectedListener {
		public void OnSelected(StartAppSettingItemLayout startAppSettingItemLayout, boolean isSelected);

		public void OnConfirmed(StartAppSettingItemLayout startAppSettingItemLayout, Runnable runnable);
	}
}
