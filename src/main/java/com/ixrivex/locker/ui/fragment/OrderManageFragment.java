/*
 * Shows a web page inside the ordermanage layout: onCreateView hides the empty-state, frame and
 * placeholder views, reveals the WebViewScroll and loads the server's "inner/wxdbill" path. Page
 * statistics use the key ORDERMANAGE, starting when the view is created and ending in onPause.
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

public class OrderManageFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // from a parent.
        View view = inflater.inflate(R.layout.ordermanage, null);
        EventStatService.onPageStart("ORDERMANAGE");
        view.findViewById(R.id.no_record_layout).setVisibility(View.GONE);
        view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
        view.findViewById(R.id.ordermanage_webview).setVisibility(View.VISIBLE);


        view.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
        WebViewScroll webBrowser = (WebViewScroll)view.findViewById(R.id.ordermanage_webview);
        String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/wxdbill";
        webBrowser.loadUrl(url);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventStatService.onPageEnd("ORDERMANAGE");
    }
}
