package com.ixrivex.locker.util.wxpay;

/**
 * The WeChat payment under way: the shop order and its price (set by the web page's pay call)
 * and the trade number PayUtil gave the payment (read by V4PayApi).
 */
public class PayParamsUtil {

	private static String price = "";
	private static String order = "";
	private static String outTrodeNo = "";

	public static void setPrice(String price) {
		PayParamsUtil.price = price;
	}

	public static void setOrder(String order) {
		PayParamsUtil.order = order;
	}

	public static String getOrder() {
		return order;
	}

	public static void setOutTrodeNo(String outTrodeNo) {
		PayParamsUtil.outTrodeNo = outTrodeNo;
	}

	public static String getOutTrodeNo() {
		return outTrodeNo;
	}
}
