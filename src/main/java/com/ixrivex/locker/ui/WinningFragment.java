/*
 * Shows a server page in a web view: onCreateView hides the placeholder views, reveals the web
 * view and loads the server base URL plus inner/lotterys. It reports page start to
 * EventStatService, and onPause reports page end under the same tag.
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

public class WinningFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.winning,null);
		EventStatService.onPageStart("WINNINGFRAGMENT");
		view.findViewById(R.id.no_record_layout).setVisibility(View.GONE);
		view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
		view.findViewById(R.id.winning_webview).setVisibility(View.VISIBLE);
		view.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
		WebViewScroll webBrowser = (WebViewScroll) view.findViewById(R.id.winning_webview);
		String url=com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/lotterys";
		webBrowser.loadUrl(url);
		return view;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// End is reported on every pause but start only when the view is created, so a resume that
		// does not rebuild the view records no start.
		EventStatService.onPageEnd("WINNINGFRAGMENT");
	}

}
