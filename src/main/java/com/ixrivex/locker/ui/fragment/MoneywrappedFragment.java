/*
 * Shows a web page inside the moneywrapped_list layout: onCreateView hides the empty-state, frame
 * and placeholder views, reveals the WebViewScroll and loads the server's "inner/ticket" path.
 * Page statistics use the key MONEYWRAPPEDFRAGMENT, starting when the view is created and ending
 * in onPause.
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

public class MoneywrappedFragment extends Fragment{

    private WebViewScroll webBrowser;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // from a parent.
        View view = inflater.inflate(R.layout.moneywrapped_list, null);
        EventStatService.onPageStart("MONEYWRAPPEDFRAGMENT");
        view.findViewById(R.id.no_moneywrapped_layout).setVisibility(View.GONE);
        view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
        view.findViewById(R.id.moneywrapped_webview).setVisibility(View.VISIBLE);

        webBrowser = (WebViewScroll)view.findViewById(R.id.moneywrapped_webview);
        view.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
        String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/ticket";
        webBrowser.loadUrl(url);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventStatService.onPageEnd("MONEYWRAPPEDFRAGMENT");
    }
}
