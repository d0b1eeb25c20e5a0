package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.api.wapi.WebCoreInterface;
import com.ixrivex.locker.util.DefaultUtil;
import com.ixrivex.locker.util.DeviceUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebBrowser extends WebView {
	//0是没有，1是有
	public static int POSTAPPLIST_Y = 0x0000001;
	public static int POSTAPPLIST_N = 0x0000000;
	public static int POSTAPPLIST = 0x0000000;
	public static final String URL_NO_NETWORK = DefaultUtil.NO_NETWORK_WEBPATH;
	public static final String URL_NETERROR = DefaultUtil.NETERROR_WEBPATH;
	private static final String WEBCORE_INTERFACE_NAME = "Pipe";
	private static WebCoreInterface webCoreInterface = null;
	private OnBrowserListener onBrowserListener;
	private boolean clearHistory = false;
	
	private String networkErrorUrl = URL_NETERROR;
	
	public String getNetworkErrorUrl() {
		return networkErrorUrl;
	}

	public void setNetworkErrorUrl(String networkErrorUrl) {
		this.networkErrorUrl = networkErrorUrl;
	}

	public WebBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if(onBrowserListener != null){
					onBrowserListener.onProgressChanged(view, progress);
				}
			}
		});
		
		WebViewClient webviewClient = new WebViewClient() {
			
			int hitType = WebView.HitTestResult.SRC_ANCHOR_TYPE;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(onBrowserListener != null){
					onBrowserListener.onPageStarted(view, url, favicon);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(onBrowserListener != null){
					onBrowserListener.onPageFinished(view, url);
				}
				if(clearHistory && url != null && !url.isEmpty()){
					clearHistory();
					clearHistory = false;
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Map<String, String> map = getDefaultHeaders();
				view.loadUrl(url, map);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				WebBrowser.this.loadUrl(networkErrorUrl);
			}
		};
		
		this.setWebViewClient(webviewClient);
		WebSettings webSettings = this.getSettings();
		this.getContext().getCacheDir().getAbsolutePath();

		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		/* 设置缓存加载资源数据的模式 */
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//* 启用或禁用 DOM 缓存。 */
		webSettings.setDomStorageEnabled(true);
	     //* 启用或禁用数据库缓存. 
		webSettings.setDatabaseEnabled(true);
		//启用或者禁用文件读取操作
		webSettings.setAllowFileAccess(true);
		//* 启用或者禁用存储密码。 */
		webSettings.setSavePassword(true);
		//不支持缩放
		webSettings.setSupportZoom(false);
		//不使用内置缩放控件
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		//设置页面解析和下载的优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.LOW);
		setInitialScale(100);
		this.addJavascriptInterface(getWebCoreInterface(), WEBCORE_INTERFACE_NAME);

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	private Map<String, String> getDefaultHeaders(){
		Map<String, String> map = new HashMap<String, String>();
		String sessionKey = UserApi.getInstance().getSessionKey();
		String deviceSession = UserService.getInstance().getUserDeviceSession();
		String pkgName = App.getInstance().getPackageName();
		map.put("deviceid", DeviceUtil.getDeviceNO());
		map.put("devicesession", deviceSession);
		map.put("sessionkey", sessionKey);
		map.put("X_REQUESTED_WITH", pkgName);
		map.put("XREQUESTEDWITH", pkgName);
		
		if(getPOSTAPPLIST() == POSTAPPLIST_Y ){
			map.put("packages", new Gson().toJson(queryInstallPackages()));
			setPOSTAPPLIST(POSTAPPLIST_N);
		}
		
		return map;
	}
	

	public String[] queryInstallPackages() {
		String[] pkgs = null;
		PackageManager packageManager = App.getInstance()
				.getApplicationContext().getPackageManager();
		if (packageManager == null) {
			pkgs = new String[0];
		} else {
			List<PackageInfo> apps = packageManager.getInstalledPackages(0);// 获取到手机上所有的App
			if (apps != null) {
				Set<String> list = new HashSet<String>();
				String pkgName = null;
				for (PackageInfo app : apps) {
					pkgName = app.packageName;
					if (!list.contains(pkgName)) {
						list.add(pkgName);
					}
				}
				pkgs = list.toArray(new String[0]);
			} else {
				pkgs = new String[0];
			}
		}
		return pkgs;
	}
	
	public void loadUrl(String url, boolean isClearHistory){
		if(isClearHistory){
			clearHistory = isClearHistory;
			clearHistory();
		}
		loadUrl(url);
	}

	@Override
	public void loadUrl(String url) {
		Map<String, String> map = getDefaultHeaders();
		super.loadUrl(url, map);
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		try {
			if (visibility == View.VISIBLE) {
				onResume();
				resumeTimers();
			} else {
				pauseTimers();
				onPause();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static WebCoreInterface getWebCoreInterface(){
		if(webCoreInterface == null){
			webCoreInterface = new WebCoreInterface();
		}
		return webCoreInterface;
	}
	
	public OnBrowserListener getOnBrowserListener() {
		return onBrowserListener;
	}

	public void setOnBrowserListener(OnBrowserListener onBrowserListener) {
		this.onBrowserListener = onBrowserListener;
	}

	public interface OnBrowserListener{
		public void onPageStarted(WebView webView, String url, Bitmap favicon);
		public void onPageFinished(WebView webView, String url);
		public void onProgressChanged(WebView webView, int newProgress);
	}

	
	public static int getPOSTAPPLIST() {
		return POSTAPPLIST;
	}

	public static void setPOSTAPPLIST(int pOSTAPPLIST) {
		POSTAPPLIST = pOSTAPPLIST;
	}
}
