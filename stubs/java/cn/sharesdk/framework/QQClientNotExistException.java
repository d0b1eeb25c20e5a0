// Stand-in for ShareSDK's "QQ client not installed" error (the SDK is not served here).
package cn.sharesdk.framework;

class QQClientNotExistException extends Exception {
	QQClientNotExistException() {
		super("com.tencent.mobileqq is not installed");
	}
}
