/*
 * Shows the recommendation history page: with a network connection it hides the empty-state views
 * and loads the server's inner/history page into a WebViewScroll, otherwise it shows the
 * empty-state views instead. Page start and end are reported to EventStatService from onCreateView
 * and onPause.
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
import com.ixrivex.locker.util.DeviceUtil;

public class RecommendFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
			// Inflated with a null parent, so layout parameters on the root element of
			// recommend_history are not applied from a container.
			View view = inflater.inflate(R.layout.recommend_history, null);
			EventStatService.onPageStart("RECOMMENDFRAGMENT");
			if(DeviceUtil.isNetOk(getActivity())){
				view.findViewById(R.id.no_record_layout).setVisibility(View.GONE);
				view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
				
				view.findViewById(R.id.recommend_webview).setVisibility(View.VISIBLE);
				WebViewScroll webBrowser = (WebViewScroll) view.findViewById(R.id.recommend_webview);
				String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/history";
				webBrowser.loadUrl(url);
			}else{
				view.findViewById(R.id.recommend_webview).setVisibility(View.GONE);
				view.findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);
			}
			return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("RECOMMENDFRAGMENT");
	}
}
