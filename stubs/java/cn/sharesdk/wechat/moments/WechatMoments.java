// Stand-in for ShareSDK's WeChat-Moments platform (the SDK is not served here): its name for
// ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
