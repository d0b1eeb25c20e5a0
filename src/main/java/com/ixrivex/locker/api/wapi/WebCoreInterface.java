/*
 * Exposes methods to page JavaScript through @JavascriptInterface, letting scripts start APK and
 * wallpaper downloads and poll their progress as JSON, list and launch installed packages, report
 * share and page events, and pass navigation, login, address and payment requests to native
 * screens. Progress comes from the static maps in DownloadingReceiver. UI work is forwarded to
 * SlideMenuActivity, V4MainLayout or V4LockerClockLayout, often through their static handlers,
 * since these methods run on the WebView's JavaScript bridge thread rather than the main thread.
 */
package com.ixrivex.locker.api.wapi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.v4.V4LockerClockLayout;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.DownLoadUtils;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.download.AppConstant;
import com.ixrivex.locker.util.download.DownloadingReceiver;
import com.ixrivex.locker.util.download.V4BackgroundUtil;
import com.ixrivex.locker.util.wxpay.PayParamsUtil;
import com.ixrivex.locker.util.wxpay.PayUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebCoreInterface {
	public static final String RECOMMEND_HISTORY_DETAILS = "recommend_list_details";
	public static final String COLLECTION_LIST_DETAILS = "collection_list_details";
	public static final String MONEYWRAPPED_LIST_DETAILS = "moneywrapped_list_details";
	public static final String WITHDRAWALS_LIST_DETAILS = "withdrawals_list_details";
	public static final String LOTTERY_LIST_DETAILS = "lottery_list_details";
	
	public static final int PROMOTION_TO_ACCOUNT=1;
	
	public static final int WX_PAY_TO_ACCOUNT=2;

	/**
	 * Result codes returned to JavaScript by queryStatus and openPackage.
	 */
	public static final int PACKAGE_STATUS_INSTALLED = 1;
	public static final int PACKAGE_STATUS_NOT_INSTALLED = 2;

	public static final int PACKAGE_OPEN_SUCESSED = 1;
	public static final int PACKAGE_OPEN_FAILED = 2;
	public static final int PACKAGE_OPEN_UNSTALLED = 3;
	
	/**
	 * queryProcess builds APK file names by plain concatenation onto this value, so any separator
	 * must already be part of it.
	 */
	final String path= AppConstant.PATH; 
	
	/**
	 * 根据传入的包名连接去下载应用
	 * 
	 * @param packageName
	 * @param downUrl
	 * @return
	 */
	@JavascriptInterface
	public String queryProcess(String packageName, String downUrl) {
		// For packageName "com.example.app" the file is path + "com.example.app.apk"; a name
		// containing "../" could resolve outside path, which isInsideDownloadFolder rejects.
		String apkPath=path+packageName+".apk";
		
		File f = new File(apkPath);
		
		// A file outside the download folder starts nothing, and the current progress map is
		// returned unchanged.
		if(!isInsideDownloadFolder(f)){
			return new Gson().toJson(DownloadingReceiver.getMap());
		}
		
		// A missing APK gets a progress entry of 0 before the download starts so the next poll
		// sees it; when the file already exists it is downloaded again without resetting its
		// entry.
		if(!f.exists() && packageName!=null && !packageName.isEmpty()){
			DownloadingReceiver.map.put(packageName, 0);
			DownLoadUtils.download(downUrl, App.getInstance().getApplicationContext(), packageName);
			return new Gson().toJson(DownloadingReceiver.getMap());
		}else{
			//下载
			DownLoadUtils.download(downUrl, App.getInstance().getApplicationContext(), packageName);
			return new Gson().toJson(DownloadingReceiver.getMap());
		}
	}

	/**
	 * Compares canonical paths so ".." segments and symlinks are resolved first, and adds a
	 * trailing separator to the base so a sibling prefix does not pass; e.g. base /d/apk accepts
	 * /d/apk/a.apk but not /d/apk2/a.apk. An IOException while resolving counts as outside.
	 */
	private boolean isInsideDownloadFolder(File f) {
		try {
			String base = new File(path).getCanonicalPath();
			String target = f.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 总是返回未安装状态
	 * 
	 * @param packageName
	 * @return
	 */
	@JavascriptInterface
	public int queryStatus(String packageName) {
		return PACKAGE_STATUS_NOT_INSTALLED;
	}

	/**
	 * 查询本地已经安装的程序
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String[] queryInstallPackages() {
		// The set drops duplicate package names, so the returned array's order follows HashSet
		// iteration and is unspecified.
		PackageManager pm = App.getInstance().getApplicationContext()
				.getPackageManager();
		if (pm == null) {
			return new String[0];
		} else {
			List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
			if (packageInfoList != null) {
				Set<String> packages = new HashSet<String>();
				for (PackageInfo packageInfo : packageInfoList) {
					String packageName = packageInfo.packageName;
					if (!packages.contains(packageName)) {
						packages.add(packageName);
					}
				}
				return packages.toArray(new String[] {});
			}
		}
		return new String[0];
	}

	/**
	 * 打开包
	 * 
	 * @param packageName
	 */
	@JavascriptInterface
	public int openPackage(String packageName) {
		PackageManager packageManager = App.getInstance()
				.getApplicationContext().getPackageManager();
		try {
			Intent intent = packageManager
					.getLaunchIntentForPackage(packageName);
			// No launch intent means the package is absent or has no launcher activity; both
			// report PACKAGE_OPEN_UNSTALLED.
			if (intent == null) {
				return PACKAGE_OPEN_UNSTALLED;
			}
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context
			// rather than from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IntentUtil.startLockActivity(App.getInstance().getApplicationContext(), intent);
		} catch(Exception e){
			return PACKAGE_OPEN_FAILED;
		}
		return PACKAGE_OPEN_SUCESSED;
	}
	
	@JavascriptInterface
	public void share(String shareImg,String shareUrl,String shareTitle,String shareContent,int shareSource) {
		return;
	}

	@JavascriptInterface
	public void sharePipeApp(String shareImg,String shareUrl,String shareTitle,String shareContent,int shareSource) {
		// Records the share event and logs the message; unlike shareHistoryItem, no share screen
		// is opened here.
		EventStatService.pushEvent("share_pipeapplayout", null);
		// 统计
		LockerMessageEntity msg = new LockerMessageEntity();
		msg.setShareSource(shareSource);
		msg.setRecommend_title(shareTitle);
		msg.setRecommend_url(shareUrl);
		msg.setContent(shareContent);
		msg.setImageUrl(shareImg);
		LogUtil.e(msg.toString());
	}

	@JavascriptInterface
	public void shareHistoryItem(String shareImg,String shareUrl,String shareTitle,String shareContent,int shareSource) {
		EventStatService.pushEvent("share_pipeapplayout", null);
		// 统计
		LockerMessageEntity msg = new LockerMessageEntity();
		msg.setShareSource(shareSource);
		msg.setRecommend_title(shareTitle);
		msg.setRecommend_url(shareUrl);
		msg.setContent(shareContent);
		msg.setImageUrl(shareImg);
		LogUtil.e(msg.toString());
		// SlideMenuActivity must be live, since getInstance() is used here without a null check.
		SlideMenuActivity.getInstance().shareHistoryItem(msg);
	}
	
	@JavascriptInterface
	public void refreshWebView(){
		return;
	}

	@JavascriptInterface
	public void toAccount(){
		return;
	}

	@JavascriptInterface
	public void showWebView(String val) {
		// Turns off locking through PipeService while the web view is shown; the argument is only
		// logged.
		PipeService.getInstance().setLockable(false);
		LogUtils.e(val);
		return;
	}
	
	@JavascriptInterface
	public void showWebViewType(String tetail_type){
		LogUtil.e(tetail_type);
		// tetail_type must be non-null, as equals is called on it; only these three types start a
		// page-stat session, and any other value is only logged.
		if(tetail_type.equals("COUPON_DETAILS")){
			EventStatService.onPageStart("COUPON_DETAILS");
		}else if(tetail_type.equals("PROMOTION_DETAILS")){
			EventStatService.onPageStart("PROMOTION_DETAILS");
		}else if(tetail_type.equals("APP_RECOMMEND_DETAILS")){
			EventStatService.onPageStart("APP_RECOMMEND_DETAILS");
		}
	}
	
	
	//根据得到的详情的类型跳转activity
	@JavascriptInterface
	public void showListDetailsWebView(String type,String msg){
		// Empty types and a missing SlideMenuActivity are ignored without a result to the page.
		if (type != null && !type.isEmpty()) {
			if (SlideMenuActivity.getInstance() != null) {
				SlideMenuActivity.getInstance().showWebViewDetails(type, msg);
			}
		}
		return;
	}
	
	@JavascriptInterface
	public void promotionDetailToLogin(String msg){
		return;
	}
	
	@JavascriptInterface
	public void promotionDetailToLogin_453(int type,String msg){
		LogUtil.e("type: "+type+" msg: "+msg);
		// The activity takes msg first and then type, the reverse of this method's parameters.
		SlideMenuActivity.getInstance().webCoreInterfaceTlogin(msg,type);
	}
	
	//壁纸下载项目开启下载
	@JavascriptInterface
	public void downloadBackgroundGroup(String backgroundGroupHash){
		// The hash is posted to SlideMenuActivity's handler as HANDLER_DOWNPIC, so the download
		// starts on that handler's thread instead of the bridge thread.
		if(!TextUtils.isEmpty(backgroundGroupHash)){
			Message message = new Message();
			message.obj = backgroundGroupHash;
			message.what = SlideMenuActivity.HANDLER_DOWNPIC;
			SlideMenuActivity.handler.sendMessage(message);
		}
	}
	
	//壁纸下载进度返回
	@JavascriptInterface
	public String downloadBackgroundGroupProgro(){
		LogUtil.e("我市壁纸下载进度");
		LogUtil.e("333333333"+new Gson().toJson(DownloadingReceiver.getMap_background_statu()));
		// Returns the wallpaper download status map as JSON for the page to poll.
		return new Gson().toJson(DownloadingReceiver.getMap_background_statu());
		
	}
	
	//设置壁纸
	@JavascriptInterface
	public void useBackgroundGroup(String backgroundGroupHash){
		LogUtil.e(backgroundGroupHash);
		if(backgroundGroupHash!=null){
			// The info map is looked up by hash, and whatever it returns, null for an unknown hash
			// included, is passed to setBackground before the main layout is told to reset. The
			// clock layout is notified even when the hash is null or no info exists.
			if(V4BackgroundUtil.getBackgroundInfo()!=null){
				V4BackgroundUtil.setBackground((V4BackgroundEntity) V4BackgroundUtil.getBackgroundInfo().get(backgroundGroupHash));
				V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_BACKGROUND_RESET);
			}
		}
		V4LockerClockLayout.handler.sendEmptyMessage(V4LockerClockLayout.HANDLER_BACKGROUND_CHANGED);
	}
	
	//删除壁纸
	@JavascriptInterface
	public void deleteBackgroundGroup(String backgroundGroupHash){
		LogUtil.e(backgroundGroupHash);
		if(backgroundGroupHash!=null){
			// Deletion is delegated to DownLoadUtils; a null hash does nothing.
			DownLoadUtils.v4DeleteBackground(backgroundGroupHash);
		}
		return;
		
	}
	
	@JavascriptInterface
	public void pay(String order_id,String real_pay){
		Log.e("////", "real_pay:"+real_pay+"order_id:"+order_id);
		// Price and order are stored in PayParamsUtil before executeAsy starts, so the
		// asynchronous payment picks up this order's values.
		PayParamsUtil.setPrice(real_pay);
		PayParamsUtil.setOrder(order_id);
		PayUtil.getInstance().executeAsy(real_pay);
	}
	
	@JavascriptInterface
	public void toAddress(){
		// Sets the address flag in SettingsUtil before navigating, and does both only when
		// SlideMenuActivity exists.
		if (SlideMenuActivity.getInstance() != null) {
			com.ixrivex.locker.util.SettingsUtil.setToAddress(true);
			SlideMenuActivity.getInstance().toAddress();
		}
	}
	

}
