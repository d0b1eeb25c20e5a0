/*
 * Holds two lottery queries behind a lazily created singleton. getCoupon reads a V4LotteryEntity
 * from user/lotterydraw with a fixed page size of 50, and getLotteryToday reads a string from
 * lottery/todaynum. Each returns the reply data only when errno is 0, and null otherwise.
 */
package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.V4LotteryEntity;

public class V4LotteryApi extends BaseApi {
	private static String TAG = "V4CouponApi";
	
	private static V4LotteryApi instace = null;
	
	public static final String METHOD_LOTTERY_LIST = "user/lotterydraw";
	
	/**
	 * 判断是否重复中奖
	 */
	public static final String LOTTERY_TODAYNUM = "lottery/todaynum";
	 
	public static V4LotteryApi getInstance(){
		if(instace==null){
			instace=new V4LotteryApi();
		}
		return instace;
	}
	
	public V4LotteryEntity getCoupon(){
		ApiParams params = new ApiParams();
		params.put("pagesize", "50");
		
		TypeToken<ApiResult<V4LotteryEntity>> type = new TypeToken<ApiResult<V4LotteryEntity>>() {
		};
		ApiResult<V4LotteryEntity> result = request(METHOD_LOTTERY_LIST,params,type);
		if (result!=null&&result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	} 
	/**
	 * 判断是否重复中奖
	 */
	public String getLotteryToday(){
		// No parameters are sent; the string is returned exactly as the server gives it, without
		// interpretation.
		ApiParams params = new ApiParams();
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>() {
		};
		ApiResult<String> result = request(LOTTERY_TODAYNUM,params,type);
		if (result!=null&&result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	} 
}
