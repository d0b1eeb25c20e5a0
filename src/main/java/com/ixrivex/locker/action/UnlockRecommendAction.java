/*
 * Loads a recommendation page into a WebView, retrying on failure. onExecute fetches the
 * recommendation into a static field shared by all instances. updateUI then either passes its
 * token and object to SlideMenuActivity's intent and loads its URL, or counts a failure and starts
 * a new action carrying that count.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.webkit.WebView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserRecommend;
import com.ixrivex.locker.api.sapi.UserRecommendApi;
import com.ixrivex.locker.ui.SlideMenuActivity;

/**
 * 加载推荐页面，失败时重试
 */
public class UnlockRecommendAction extends BaseAction{
	
	public static UserRecommend recommend;
	private WebView webview;
	private int retry = 0;
	
	public UnlockRecommendAction(WebView webview) {
		this.webview = webview;
	}

	@Override
	boolean onExecute() {
		UserRecommendApi api = UserRecommendApi.getInstance();
		setRecommend(api.selectRecommend());
		return getRecommend() != null;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if(getRecommend() != null && !getRecommend().getRecommend_url().isEmpty()){
			String token = getRecommend().getToken();
			SlideMenuActivity.getInstance().getIntent().putExtra("token", token);
			SlideMenuActivity.getInstance().getIntent().putExtra("UserRecommend", getRecommend());
			webview.loadUrl(getRecommend().getRecommend_url());
		}else{
			retry ++;
			// Gives up on the fifth failure. The first action starts at 0, so up to four retries
			// follow before the network toast appears.
			if(retry == 5){
				Context ctx = App.getInstance().getApplicationContext();
				SlideMenuActivity.getInstance().showTopToast(String.valueOf(ctx.getResources().getText(R.string.TEXT_CHECK_NETWORK)));
			}else{
				// Each retry runs as a new instance; copying retry carries the count across them.
				UnlockRecommendAction action = new UnlockRecommendAction(webview);
				action.retry = retry;
				action.start();
			}
		}
	}

	public UserRecommend getRecommend() {
		return recommend;
	}

	public void setRecommend(UserRecommend recommend) {
		UnlockRecommendAction.recommend = recommend;
	}

}
