/*
 * Runs a single share to WeChat friends, WeChat Moments or QQ, chosen by the int extra "statue",
 * and closes once the share reports back. onCreate reads the pending message from
 * V4SharedPreferencesUtil as JSON into lockerMessage, then calls wechatShare or ShareToQQ. Each of
 * these fills empty fields with defaults and hands the params to ShareSDK. QQ results arrive at
 * this activity's listener methods, which post through UIHandler so handleMessage shows a toast on
 * the main thread. WeChat results go to an anonymous listener instead. Every outcome ends in
 * share_back, which notifies AccountFragment and, for lock-screen shares, relocks the screen
 * before finishing.
 */
package com.ixrivex.locker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 分享回调
 * 
 */

public class BridgeActivity extends Activity implements PlatformActionListener, Handler.Callback {

	// 分享返回
	public static final int WX_SHARE = 1;

	/**
	 * WeChat Moments; mapped to wechatShare type 1, while WX_SHARE maps to type 0.
	 */
	public static final int WX_F_SHARE = 2;

	/**
	 * Acted on only when a saved message exists; with none, onCreate starts no share.
	 */
	public static final int QQ_SHARE = 3;

	/**
	 * Compared with lockerMessage.getShareSource() in share_back; only this source relocks the
	 * screen before finishing.
	 */
	public static final int SHARE_SOURCE_LOCK = 1; // 锁屏分享

	public static final int SHARE_SOURCE_RECOMMEND = 2;// 推荐

	/** 提示 Toast */
	private static final int MSG_TOAST = 1;
	/** 授权回调 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	/** 取消分享 */
	private static final int MSG_CANCEL_NOTIFY = 3;

	protected PlatformActionListener paListener;

	/**
	 * Stays null when no share text is saved; every share path and share_back checks it before
	 * reading fields.
	 */
	private LockerMessageEntity lockerMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before any getPlatform call made below.
		ShareSDK.initSDK(this);

		// A missing extra gives 0, which matches no branch, so nothing is shared.
		int statue = getIntent().getIntExtra("statue", 0);
		// The saved text is JSON that Gson maps onto LockerMessageEntity.
		if (V4SharedPreferencesUtil.getShareText() != null) {
			lockerMessage = (new Gson()).fromJson(V4SharedPreferencesUtil.getShareText(), LockerMessageEntity.class);
		}

		if (statue == WX_SHARE) {// 微信好友
			if (lockerMessage != null) {
				wechatShare(0, lockerMessage.getRecommend_url(), lockerMessage.getRecommend_title(),
						lockerMessage.getContent(), lockerMessage.getImageUrl());
			} else {
				// Empty strings make wechatShare fall back to its default URL, title, text and
				// image.
				wechatShare(0, "", "", "", "");
			}

		} else if (statue == WX_F_SHARE) {
			if (lockerMessage != null) {
				wechatShare(1, lockerMessage.getRecommend_url(), lockerMessage.getRecommend_title(),
						lockerMessage.getContent(), lockerMessage.getImageUrl());
			} else {
				wechatShare(1, "", "", "", "");
			}
		} else if (statue == QQ_SHARE && lockerMessage != null) {
			ShareToQQ(BridgeActivity.this, lockerMessage.getRecommend_url(),// 标题URL
					lockerMessage.getRecommend_title(),// 标题
					lockerMessage.getContent(),// 内容
					lockerMessage.getImageUrl()// 图片
			);
		}

	}
	/** 取消分享 */
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// arg1 is what handleMessage switches on; 3 selects the cancel branch, as 1 and 2 select
		// success and failure below.
		msg.arg1 = MSG_CANCEL_NOTIFY;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/** 分享成功 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		System.out.println("---"+msg.obj);
		// Drops the platform's stored authorization after a successful share.
		platform.removeAccount(true);
	}

	/** 分享失败 */
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other two callbacks, the error message carries the Throwable rather than the
		// platform.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);

	}

	public boolean handleMessage(Message msg) {

		// Switches on arg1, not what, since all three callbacks set what to MSG_ACTION_CCALLBACK.
		switch (msg.arg1) {
		case 1: { // 成功
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			System.out.println("分享回调成功------------");
			share_back();
		}
			break;
		case 2: { // 失败
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			share_back();
		}
			break;
		case 3: { // 取消
			Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
			share_back();
		}
			break;
		}

		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Replaces each null or empty argument with a default, then shares with this activity as
	 * listener, so results reach onComplete, onError or onCancel here.
	 */
	public void ShareToQQ(Context context, String webUrl, String title,
			String content, String imageUrl) {
		Platform.ShareParams qq = new Platform.ShareParams();
		if (webUrl == null || webUrl.isEmpty()) {
			qq.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixrivex.locker");
		} else {
			qq.setTitleUrl(webUrl);
		}
		if (title == null || title.isEmpty()) {
			qq.setTitle("派派");
		} else {
			qq.setTitle(title);
		}
		if (content == null || content.isEmpty()) {
			qq.setText("我正在用派派，你也来加入到我的行列中吧！");
		} else {
			qq.setText(content);
		}
		if (imageUrl == null || imageUrl.isEmpty()) {
			// The default image is resolved against the server base URL from BaseApi.
			qq.setImageUrl(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "assets/img/pipe.png");
		} else {
			qq.setImageUrl(imageUrl);
		}
		Platform qqq = ShareSDK.getPlatform(this, QQ.NAME);
		qqq.setPlatformActionListener(this);
		qqq.share(qq);
	}

	/**
	 * 
	 * @param type
	 *            0微信好友，1朋友圈
	 */
	public void wechatShare(int type, String webUrl, String title,
			String content, String imageUrl) {
		// Callers pass 0 or 1; these are the only values that select a platform.
		Platform weixin = null;
		if (type == 0) {
			weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		} else if (type == 1) {
			weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
		}
		System.out.println("进入分享操作");
		// Clears any stored WeChat authorization before sharing.
		weixin.removeAccount(true);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4); // 网页分享
		LogUtil.e("webUrl" + webUrl);
		if (webUrl == null || webUrl.isEmpty()) {
			sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixrivex.locker");
		} else {
			// One particular app-detail URL is replaced by the default download page, the same as
			// a missing URL.
			if (webUrl
					.equals("http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID")) {
				sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixrivex.locker");
			} else {
				sp.setUrl(webUrl);
			}
		}
		if (title == null || title.isEmpty()) {
			sp.setTitle("派派锁屏");
		} else {
			sp.setTitle(title);
		}
		if (content == null || content.isEmpty()) {
			sp.setText("我正在用派派，你也来加入到我的行列中吧!");
		} else {
			sp.setText(content);
		}
		if (imageUrl == null || imageUrl.isEmpty()) {
			sp.setImageUrl(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "assets/img/pipe.png");
		} else {
			sp.setImageUrl(imageUrl);
		}
		// WeChat results go to this listener, not to the activity's own callbacks, so they bypass
		// UIHandler and handleMessage.
		weixin.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				// The exception is matched by simple class name. In the three client-missing or
				// unsupported cases a "not installed" toast is shown, and the failure toast
				// follows in every case.
				String expName = t.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException"
								.equals(expName)
						|| "WechatFavoriteNotSupportedException"
								.equals(expName)) {
					System.out.println("没有安装客端");
					Toast.makeText(BridgeActivity.this, "没有安装客端",
							Toast.LENGTH_LONG).show();
				}
				System.out.println("失败" + t.getMessage());
				Toast.makeText(BridgeActivity.this, "分享失败", 10000).show();
				share_back();
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				System.out.println("成功");

				Toast.makeText(BridgeActivity.this, "分享成功", 10000).show();
				share_back();
			}

			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");

				Toast.makeText(BridgeActivity.this, "取消操作", 10000).show();
				share_back();
			}
		});
		weixin.share(sp);
	}

	/**
	 * Called once per share result. It sends message 1 to AccountFragment's static handler, then
	 * relocks through PipeService for a lock-screen source before finishing; any other source, or
	 * no saved message, just finishes.
	 */
	public void share_back() {
		AccountFragment.handler.sendEmptyMessage(1);
		if (lockerMessage != null && lockerMessage.getShareSource() == SHARE_SOURCE_LOCK) {
			PipeService.getInstance().screenLock();
			finish();
		}else{
			finish();
		}
	}

	
}
