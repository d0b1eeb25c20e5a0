package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.DownLoadUtils;
import com.ixrivex.locker.util.LogUtil;

public class WebViewScroll extends RelativeLayout {
	private WebBrowserScroll webBrowser;
	private ImageView shadow; 
	public static int progress;

	public WebViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(false);
		LayoutInflater.from(context).inflate(R.layout.webviewscroll, this);
		this.webBrowser = (WebBrowserScroll) findViewById(R.id.webviewscroll_webview);
		this.shadow = (ImageView) findViewById(R.id.title_buttom_shadow);
		shadow.setVisibility(View.GONE);//阴影隐藏
		if(!DeviceUtil.isNetOk(context)){
			SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.TITLE_CHANGE_VISIBLE);
			shadow.setVisibility(View.VISIBLE);//显示阴影
		}
		this.webBrowser
				.setOnCustomScroolChangeListener(new com.ixrivex.locker.ui.WebBrowserScroll.ScrollInterface() {
					@Override
					public void onSChanged(int l, int t, int oldl, int oldt) {
						if(t>=0&&HomeFragment.ScrollHight>=t||t<0){
							// 按滚动距离换算透明度（0-255）
							progress = (int)(new Float(t)/new Float(HomeFragment.ScrollHight)*255);
							SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.TITLE_CHANGE_JIANBIAN);
							WebViewScroll.this.shadow.setVisibility(View.GONE);
						}else if(HomeFragment.ScrollHight<=t){
							SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.TITLE_CHANGE_VISIBLE);

							WebViewScroll.this.shadow.setVisibility(View.VISIBLE);
						}
					}		
				});
		this.webBrowser.setDownloadListener(new MyWebViewDownLoadListener());
	}

	public void loadUrl(String url) {
		if (this.webBrowser != null) {
			this.webBrowser.loadUrl(url);
		} else {
			this.webBrowser = (WebBrowserScroll) findViewById(R.id.webviewscroll_webview);
			this.webBrowser.loadUrl(url);
		}
	}
	
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override // 点击下载链接后下载APK
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
        	LogUtil.e("url"+":"+url);
            DownLoadUtils.v4DownloadAPK_Recommend(
                            url, WebViewScroll.this.getContext());
        	SlideMenuActivity.handler.sendEmptyMessage(SlideMenuActivity.HANDLER_TOAST);
        }
    }
	
}
