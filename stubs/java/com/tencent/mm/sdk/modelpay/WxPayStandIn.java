package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the WeChat payment service (the WeChat client and its pay SDK, not served here)
 * behind the app's util.wxpay.PayUtil. It is billing, so it answers "not paid" to every
 * payment; only a test's own call to setPaidForTests can make it answer "paid".
 */
public class WxPayStandIn {

	public static final int RESULT_PAID = 0;
	public static final int RESULT_NOT_PAID = -1;

	private static volatile boolean paidForTests = false;

	/**
	 * Asks to pay price (yuan) for the trade number outTradeNo; answers RESULT_PAID or
	 * RESULT_NOT_PAID.
	 */
	public static int pay(String outTradeNo, String price) {
		return paidForTests ? RESULT_PAID : RESULT_NOT_PAID;
	}

	/**
	 * For tests only: true makes the following payments answer "paid", false "not paid" again.
	 */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}
}
