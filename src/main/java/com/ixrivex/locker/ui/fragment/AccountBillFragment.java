/*
 * Shows the user's bill page by loading the server address plus "inner/bill" into a scrolling web
 * view. The visit is bracketed with EventStatService page start and end events under the key
 * "ACCOUNTBILL".
 */
package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.locker.R;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.WebViewScroll;

/**
 * 我的-账单
 */
public class AccountBillFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.account_bill, null);
		view.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
		// Start is logged on each view creation and end on each pause, so both calls must use the
		// same key to pair up.
		EventStatService.onPageStart("ACCOUNTBILL");
		WebViewScroll webBrowser = (WebViewScroll) view.findViewById(R.id.accountbill_webview);
		String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/bill";
		webBrowser.loadUrl(url);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("ACCOUNTBILL");
	}

}
