package com.ixrivex.locker.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.service.PreferenceService;
import com.ixrivex.locker.ui.StartAppSettingItemLayout;
import com.ixrivex.locker.ui.adapter.StartAppSelectorListAdapter;

/**
 * Picks the app that the lock screen's start shortcut launches (PreferenceService.getStartAppDown):
 * the launcher apps grouped by initial, the current one ticked. A tap stores the choice at once.
 */
public class StartAppFragment extends Fragment implements StartAppSettingItemLayout.OnSelectedListener {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.startapp, container, false);
		listView = (ListView) view.findViewById(R.id.startapp_setting_listview);
		StartAppSelectorListAdapter adapter = new StartAppSelectorListAdapter(getActivity());
		adapter.setOnSelectedListener(this);
		adapter.setIntent(currentStartApp());
		listView.setAdapter(adapter);
		return view;
	}

	/**
	 * The slot intent for the items: package and activity of the stored start app, empty if none.
	 */
	private Intent currentStartApp() {
		Intent intent = new Intent();
		AppReorder app = PreferenceService.getInstance().getStartAppDown();
		if (app != null && app.getApplication_package() != null) {
			intent.setPackage(app.getApplication_package());
			if (app.getActivity_class() != null && !app.getActivity_class().isEmpty()) {
				intent.setComponent(new ComponentName(app.getApplication_package(), app.getActivity_class()));
			}
		}
		return intent;
	}

	@Override
	public void OnSelected(StartAppSettingItemLayout itemLayout, boolean isSelected) {
		unselectOthers(listView, itemLayout);
	}

	@Override
	public void OnConfirmed(StartAppSettingItemLayout itemLayout, Runnable runnable) {
		runnable.run();
	}

	/**
	 * Only one app can be the start app, so every other attached item loses its tick.
	 */
	private void unselectOthers(ViewGroup group, StartAppSettingItemLayout selected) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof StartAppSettingItemLayout) {
				if (child != selected) {
					((StartAppSettingItemLayout) child).setIconSelected(false);
				}
			} else if (child instanceof ViewGroup) {
				unselectOthers((ViewGroup) child, selected);
			}
		}
	}
}
