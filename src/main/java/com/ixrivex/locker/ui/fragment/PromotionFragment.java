/*
 * Shows promotion details as a web page. onCreateView hides a placeholder view inside the
 * WebViewScroll and loads the server URL from BaseApi with "inner/promotion" appended. It records
 * page start there and page end in onPause under "promotion_list_details".
 */
package com.ixrivex.locker.ui.fragment;

import android.content.Intent;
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
 *  促销页面，加载网页详情
 */
public class PromotionFragment extends Fragment {
    public static final int TO_DETATIL = 0;
    public static final String TO_DETATIL_KEY = "to_detail_key";
    Intent it;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.promotion, null);
        EventStatService.onPageStart("promotion_list_details");
        WebViewScroll webBrowser = (WebViewScroll) view.findViewById(R.id.promotion_webview);
        webBrowser.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
        String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/promotion";
        webBrowser.loadUrl(url);
        return view;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        EventStatService.onPageEnd("promotion_list_details");
    }
    /**
     * Caches the host activity's Intent on first call, so later calls return that same Intent even
     * if the activity receives a new one.
     */
    public Intent getIntent()
    {
        if(it==null)
        {
            it = getActivity().getIntent();
        }
        return it;
    }  
}
