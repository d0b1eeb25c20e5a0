/*
 * Shows the favorites page from the server's "inner/favorite" path in a scrolling web view when
 * the network is available, and otherwise shows the no-record placeholder. Page start and end are
 * reported to EventStatService.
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

/**
 * 我的-收藏夹
 */
public class CollectionFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.collection_history, null);
		EventStatService.onPageStart("COLLECTIONFRAGMENT");
		// The network is checked only when the view is created, so a connection that returns later
		// is not picked up until the view is rebuilt.
		if (!DeviceUtil.isNetOk(getActivity())) {
			view.findViewById(R.id.collection_webview).setVisibility(View.GONE);
			view.findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.no_record_layout).setVisibility(View.GONE);
			view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
			view.findViewById(R.id.collection_webview).setVisibility(View.VISIBLE);
			WebViewScroll webBrowser = (WebViewScroll) view.findViewById(R.id.collection_webview);
			String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/favorite";
			webBrowser.loadUrl(url);
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the start event logged in onCreateView under the same key.
		EventStatService.onPageEnd("COLLECTIONFRAGMENT");
	}

}
