package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.VersionUpdateBindAction;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.util.DeviceUtil;

/**
 * "About / version" screen opened from Settings: shows the installed version, and its button runs
 * the user-started update check (VersionUpdateBindAction with isToast: a "latest version" toast or
 * the update dialog).
 */
public class VersionUpdateFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.versionupdate, container, false);
		((TextView) view.findViewById(R.id.versionupdate_code_my))
				.setText("当前版本：" + DeviceUtil.getVersionName(getActivity()));
		view.findViewById(R.id.versionupdate_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.versionupdate_btn) {
			new VersionUpdateBindAction(AppApi.UPDATE_TYPE_RELEASE, getActivity(), true).start();
		}
	}
}
