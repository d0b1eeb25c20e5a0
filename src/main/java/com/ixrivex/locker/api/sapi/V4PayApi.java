/*
 * Reports payment progress to the server through a lazily created singleton. sendOut_trade_no
 * sends the payment trade number together with the order id held by PayParamsUtil. sendPayResult
 * sends a result code along with the trade number and order id read from PayParamsUtil at call
 * time. Both ensure a device session through UserApi.initUser first and return true only for a
 * reply with errno 0.
 */
package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.wxpay.PayParamsUtil;

public class V4PayApi extends BaseApi{

	private static String TAG = V4PayApi.class.getSimpleName();
	private static V4PayApi instace = null;
	
	public static final String V4_WXD_DAVEOUTTRADENO = "wxd/SaveOutTradeNo";
	
	public static V4PayApi getInstance(){
		if(instace==null){
			instace=new V4PayApi();
		}
		return instace;
	}
	
	
	public boolean sendOut_trade_no(String out_trade_no){
		
		LogUtil.e(out_trade_no);
		UserApi.getInstance().initUser();
		
		ApiParams params =  new ApiParams();
		params.put("out_trade_no", out_trade_no);//支付订单号/微信dingd
		params.put("order_id", PayParamsUtil.getOrder());//lockeyr 订单号
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>(){};
		ApiResult<String> result = request(V4_WXD_DAVEOUTTRADENO,params,type);
		if(result!=null&&result.getErrno()==0){
			// On success the trade number and the reply's toString are logged through LogUtil.
			LogUtil.e(out_trade_no);
			LogUtil.e(result.toString());
			return true;
		}
		return false;
	}
	
	
	public boolean sendPayResult(String resultCode){
		UserApi.getInstance().initUser();
		
		ApiParams params =  new ApiParams();
		params.put("resultCode", resultCode);
		// Both identifiers come from PayParamsUtil rather than from arguments, so they carry
		// whatever it holds at the moment this runs.
		params.put("out_trade_no", PayParamsUtil.getOutTrodeNo());
		params.put("order_id", PayParamsUtil.getOrder());
		
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>(){};
		ApiResult<String> result =  request(V4_WXD_DAVEOUTTRADENO,params,type);
		if(result !=null&&result.getErrno()==0){
			return true;
		}
		return false;
		
	}
	
}
