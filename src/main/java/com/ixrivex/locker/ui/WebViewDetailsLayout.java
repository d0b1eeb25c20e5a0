package com.ixrivex.locker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;

/**
 * 带标题详情的webview控件
 */
public class WebViewDetailsLayout extends RelativeLayout {
	
	public static final int APPLIST = 1; //返回到applist
	public static final int WEBDETAILS = 2; //返回到app推荐详情
	
	private WebBrowserScroll webView;
	private RelativeLayout iconLayout;
	private FrameLayout webViewDetailsFL;
	public TextView left_tv;
	private ImageView shadow;

	public WebViewDetailsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		LayoutInflater.from(context)
				.inflate(R.layout.webview_details_layout, this);
		iconLayout = (RelativeLayout) findViewById(R.id.webview_details_icon_layout);
		webViewDetailsFL = (FrameLayout) findViewById(R.id.pipe_app_tickket_FL);
		this.shadow = (ImageView) findViewById(R.id.webviewdetails_shadow);
		shadow.setVisibility(View.GONE);
		webViewDetailsFL.setVisibility(View.VISIBLE);

		left_tv = ((TextView) findViewById(R.id.webview_details_title_left));
		resetWebBrowser();
		iconLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webView != null){
					if(webView.canGoBack()){
						EventStatService.onPageEnd("APP_RECOMMEND_DETAILS");
						webView.goBack();
					}else{
						setVisibility(View.GONE);
						setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom));
						PipeService.getInstance().setLockable(true);
						EventStatService.onPageEnd("APP_RECOMMEND");
						EventStatService.onPageEnd("COUPON_DETAILS");
						EventStatService.onPageEnd("APP_RECOMMEND_DETAILS");
						EventStatService.onPageEnd("PROMOTION_DETAILS");
					}
				}
			}
		});
	}

	/**
	 * 需要清空历史时先重建webview，再加载url
	 * 
	 */
	public void loadUrl(String url, boolean isClearHistory) {
		if(isClearHistory){
			resetWebBrowser();
		}
		webView.loadUrl(url, isClearHistory);
	}
	
	/**
	 * 用新的webview替换容器中的旧webview
	 */
	private void resetWebBrowser() {
		webViewDetailsFL.removeAllViews();
		
		WebBrowserScroll webbrowser = new WebBrowserScroll(getContext(), null);
		webbrowser.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webbrowser.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webbrowser.setOnCustomScroolChangeListener(new com.ixrivex.locker.ui.WebBrowserScroll.ScrollInterface() {
			public void onSChanged(int l, int t, int oldl, int oldt) {
				if (t == 0) {
					WebViewDetailsLayout.this.shadow
							.setVisibility(View.GONE);
				} else {
					WebViewDetailsLayout.this.shadow
							.setVisibility(View.VISIBLE);
				}
			}
		});
		webViewDetailsFL.addView(webbrowser);
		this.webView = webbrowser;
		
	}
	
	public WebBrowserScroll getWebBrowser(){
		return this.webView;
	}
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility() ==View.VISIBLE 
				&& iconLayout != null) {//处理返回键
			if(this.webView.canGoBack()){
				EventStatService.onPageEnd("APP_RECOMMEND_DETAILS");
				this.webView.goBack();
				return true;
			}else{
				setVisibility(View.GONE);
				PipeService.getInstance().setLockable(true);
				setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom));
				EventStatService.onPageEnd("APP_RECOMMEND");
				EventStatService.onPageEnd("COUPON_DETAILS");
				EventStatService.onPageEnd("PROMOTION_DETAILS");
				EventStatService.onPageEnd("APP_RECOMMEND_DETAILS");
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void setTitleLeftText(String msg){
		this.left_tv.setText(msg);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case APPLIST:
				setTitleLeftText("派派推荐");
				break;
			case WEBDETAILS:
				setTitleLeftText("详情");

			default:
				break;
			}
		}
	};
	
	
}
