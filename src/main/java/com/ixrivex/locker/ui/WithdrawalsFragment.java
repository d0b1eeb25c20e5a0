/*
 * Loads the server's inner/withdraw page into a web view when the network is up, and otherwise
 * shows the no-record placeholder instead. Page start and end are reported to EventStatService
 * under one tag.
 */
package com.ixrivex.locker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.locker.R;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.util.DeviceUtil;

public class WithdrawalsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.withdrawals,null);
		EventStatService.onPageStart("WITHDRAWALSFRAG");

		// The network is checked once, when the view is built; a connection that comes back later
		// does not trigger a load.
		if(DeviceUtil.isNetOk(getActivity())) {
			view.findViewById(R.id.no_record_layout).setVisibility(View.GONE);
			view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
			view.findViewById(R.id.withdrawals_webview).setVisibility(View.VISIBLE);
			WebViewScroll webBrowser = (WebViewScroll) view.findViewById(R.id.withdrawals_webview);
			String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/withdraw";
			webBrowser.loadUrl(url);
		}else{
			view.findViewById(R.id.withdrawals_webview).setVisibility(View.GONE);
			view.findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);
		}
		return view;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Must use the same tag as onPageStart for the two events to pair.
		EventStatService.onPageEnd("WITHDRAWALSFRAG");
	}
}
