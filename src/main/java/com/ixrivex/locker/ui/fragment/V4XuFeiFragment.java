/*
 * Loads the server's "shopHome/index" page into a WebViewScroll and logs the URL. It starts the
 * "V4_WXPAY" page statistic when the view is created and ends it on every pause.
 */
package com.ixrivex.locker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.locker.R;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.WebViewScroll;
import com.ixrivex.locker.util.LogUtil;

public class V4XuFeiFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v4_wxpay, null);
        EventStatService.onPageStart("V4_WXPAY");

    	WebViewScroll webBrowser = (WebViewScroll) view.findViewById(R.id.V4_wxpay_webview);
		//隐藏占位文本
		view.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
		// The URL is built from BaseApi.getServerUrl each time the view is created, so it follows
		// whatever server that call returns at that moment.
		webBrowser.loadUrl(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "shopHome/index");
		LogUtil.e(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "shopHome/index");
       return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("V4_WXPAY");
	}

}
