/*
 * Lists recommended apps in a RecyclerView when the network is available, and loads page 1 through
 * V4AppRecommendDownLoadInfoAction into the adapter. Later pages are fetched when scrolling stops
 * at the last item. When offline, it hides the list and loads the server's "inner/bill" page into
 * a web view instead. While the view exists, the fragment listens for download-state and package
 * changes and forwards both to the adapter's static handler. Download lists pass through
 * preferences as JSON; installs pass as a message carrying the action and package name.
 */
package com.ixrivex.locker.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorronex.downloadsdk.download.BaseDownloadBean;
import com.lorronex.downloadsdk.download.DownloadStateChangeI;
import com.lorronex.downloadsdk.download.DownloadUtils;
import com.lorronex.downloadsdk.receiver.AppPackageChangedReceiver;
import com.google.gson.Gson;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.V4AppRecommendDownLoadInfoAction;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.WebViewScroll;
import com.ixrivex.locker.ui.adapter.V4AppRecommendDownLoadInfoAdapter;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import java.util.List;

public class V4AppRecommendFragment extends Fragment implements
		DownloadStateChangeI, AppPackageChangedReceiver.AppChangedListener {
	private RecyclerView xListView;
	private V4AppRecommendDownLoadInfoAdapter adapter;
    private  WebViewScroll v4app_recommend_webview;
	int pagesize = 20;
	int pagenum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v4_apprecommend, null);
		EventStatService.onPageStart("V4_APPRECOMMENDFRAGMENT");
		xListView = (RecyclerView) view.findViewById(R.id.V4_apprecommend_listview);
       v4app_recommend_webview= (WebViewScroll) view.findViewById(R.id.v4app_recommend_webview);
	   //隐藏占位文本
		view.findViewById(R.id.textView_zhanwei).setVisibility(View.GONE);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xListView.setLayoutManager(layoutManager);
		adapter = new V4AppRecommendDownLoadInfoAdapter(getActivity());
		xListView.setAdapter(adapter);
		// Both registrations are undone in onDestroyView, so the listeners live exactly as long as
		// the view.
		DownloadUtils.registerDSCInterface(getActivity(), this, DownloadStateChangeI.STATE_ALLTASK);
		AppPackageChangedReceiver.registerListener(this);
		//检查网络
		if (DeviceUtil.isNetOk(getActivity())) {
			xListView.setVisibility(View.VISIBLE);
			v4app_recommend_webview.setVisibility(View.GONE);
			// The field survives view recreation, so it is reset here so that the first request is
			// always page 1.
			pagenum = 1;
			V4AppRecommendDownLoadInfoAction action = new V4AppRecommendDownLoadInfoAction(
					adapter, pagenum);
			action.start();
		}else{
            xListView.setVisibility(View.GONE);
			v4app_recommend_webview.setVisibility(View.VISIBLE);
			String url = com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "inner/bill";
			v4app_recommend_webview.loadUrl(url);
		}
		// Paging runs only when scrolling settles, which keeps many requests from firing during a
		// fling.
		xListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			boolean isSlidingToLast = false;
			// 已发起加载时的条目数，条目数增加前不再重复加载
			int requestedAtCount = 0;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if(newState == RecyclerView.SCROLL_STATE_IDLE ){
					int lastVisibleItem =  manager.findLastCompletelyVisibleItemPosition();
					int totalItemCount = manager.getItemCount();
					// 判断是否滚动到底部
					if(lastVisibleItem ==(totalItemCount - 1) && totalItemCount > requestedAtCount){
						// For example, when the first page brings 20 items and scrolling settles
						// on index 19, requestedAtCount becomes 20 and page 2 is requested.
						// Settling there again does nothing until more items arrive. If a page
						// adds no items, no further request is made.
						requestedAtCount = totalItemCount;
						//加载更多功能的代码
						V4AppRecommendDownLoadInfoAction action = new V4AppRecommendDownLoadInfoAction(adapter, ++pagenum);
						action.start();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView,dx,dy);
				if(dx>0){
					//大于0表示，正在向右滚动
					isSlidingToLast = true;
				}else{
					//小于等于0表示停止或向左滚动
					isSlidingToLast = false;
				}
			}
		});
		return view;
	}

     @Override
	 public void onPause() {
		super.onPause();
		EventStatService.onPageEnd("V4_APPRECOMMENDFRAGMENT");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DownloadUtils.unregisterDSCInterface(this);
		AppPackageChangedReceiver.unRegisterListener(this);
	}

	/**
	 * The list is saved to preferences before the message is sent, so whatever runs on the
	 * adapter's handler afterwards sees the latest state.
	 */
	@Override
	public void newDownloadState(List<BaseDownloadBean> beans) {
		LogUtil.e(beans.toString());
		V4SharedPreferencesUtil.setBaseDownloadBeanList(new Gson().toJson(beans));
		V4AppRecommendDownLoadInfoAdapter.handler.sendEmptyMessage(V4AppRecommendDownLoadInfoAdapter.HANDLER_DOWNLOADSTATE);
	}

	@Override
	public boolean filter(BaseDownloadBean bean) {
		return false;
	}

	@Override
	public void onPackageStatusChanged(String action, String packageName) {
		// Only installs are forwarded; any other action is ignored.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			Message msg = V4AppRecommendDownLoadInfoAdapter.handler.obtainMessage(V4AppRecommendDownLoadInfoAdapter.HANDLER_PACKAGESTATUCHANGE);
			// Message.getData creates the Bundle when it is missing, so these puts travel with the
			// message.
			msg.getData().putString("action", action);
			msg.getData().putString("pkgName", packageName);
			msg.sendToTarget();
		}
	}

}
