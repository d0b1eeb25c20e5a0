package com.ixrivex.locker.util.wxpay;

import android.os.Handler;
import android.os.Looper;

import com.ixrivex.locker.action.V4PayOutTradeNoAction;
import com.ixrivex.locker.action.V4PayResultAction;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.tencent.mm.sdk.modelpay.WxPayStandIn;

import java.util.UUID;

/**
 * WeChat payment of the shop order in PayParamsUtil. Off the main thread: the payment gets a
 * new trade number, which is saved with the order on the server (V4PayOutTradeNoAction); then
 * WeChat is asked to pay and its result code goes to the server (V4PayResultAction).
 */
public class PayUtil {

	private static PayUtil instance = null;

	public static PayUtil getInstance() {
		if (instance == null) {
			instance = new PayUtil();
		}
		return instance;
	}

	/**
	 * Pays realPay (yuan) for PayParamsUtil's order.
	 */
	public void executeAsy(final String realPay) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 32 characters, the longest trade number WeChat takes.
				String outTradeNo = UUID.randomUUID().toString().replace("-", "");
				PayParamsUtil.setOutTrodeNo(outTradeNo);
				// The server must know the trade number before the result arrives.
				V4PayOutTradeNoAction saveAction = new V4PayOutTradeNoAction(outTradeNo);
				saveAction.start();
				try {
					saveAction.join();
				} catch (InterruptedException e) {
					return;
				}
				final int resultCode = WxPayStandIn.pay(outTradeNo, realPay);
				new V4PayResultAction(String.valueOf(resultCode)).start();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (SlideMenuActivity.getInstance() != null) {
							SlideMenuActivity.getInstance().showTopToast(
									resultCode == WxPayStandIn.RESULT_PAID ? "支付成功" : "支付未完成");
						}
					}
				});
			}
		}).start();
	}
}
