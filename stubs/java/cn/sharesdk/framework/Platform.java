// Stand-in for ShareSDK's Platform (the SDK is not served here). share() looks up the target
// client (com.tencent.mm for WeChat and Moments, com.tencent.mobileqq for QQ): when it is not
// installed the listener gets onError with WechatClientNotExistException or
// QQClientNotExistException; when it is, the content is handed to the client with ACTION_SEND and
// the listener gets onComplete. Results arrive on the main thread, after share() has returned.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.tencent.qq.QQ;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_SHARE = 1;
	private static final String PACKAGE_WECHAT = "com.tencent.mm";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The stand-in keeps no authorization, so there is nothing to drop.
	 */
	public void removeAccount(boolean removeCookie) {
	}

	public void share(ShareParams params) {
		String clientPackage = QQ.NAME.equals(name) ? PACKAGE_QQ : PACKAGE_WECHAT;
		Throwable error = null;
		if (!isInstalled(clientPackage)) {
			error = QQ.NAME.equals(name) ? new QQClientNotExistException()
					: new WechatClientNotExistException();
		} else {
			try {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setPackage(clientPackage);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, params.title);
				send.putExtra(Intent.EXTRA_TEXT, params.text + " "
						+ (params.url != null ? params.url : params.titleUrl));
				send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(send);
			} catch (RuntimeException e) {
				error = e;
			}
		}
		final Throwable result = error;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (result == null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHARE, result);
				}
			}
		});
	}

	private boolean isInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
