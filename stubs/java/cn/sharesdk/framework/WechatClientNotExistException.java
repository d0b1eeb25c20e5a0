// Stand-in for ShareSDK's "WeChat client not installed" error (the SDK is not served here).
// BridgeActivity matches it by its simple class name.
package cn.sharesdk.framework;

class WechatClientNotExistException extends Exception {
	WechatClientNotExistException() {
		super("com.tencent.mm is not installed");
	}
}
