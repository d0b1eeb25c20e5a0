/*
 * Wraps the user's lottery endpoints behind a lazily created singleton: fetching the cached and
 * paged lottery lists, reporting a lottery's status back by its token, and starting the lucky-bag
 * draw. Most methods first call UserApi.initUser so that a device session exists. They then send
 * ApiParams through the inherited request and treat only a non-null reply with errno 0 as success,
 * returning null otherwise.
 */
package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.LuckeyStartEntity;
import com.ixrivex.locker.api.domain.UserLottery;

import java.util.ArrayList;
import java.util.List;

public class UserLotteryApi extends BaseApi {
	private static String TAG = UserLotteryApi.class.getSimpleName();

	private static UserLotteryApi instace = null;

	/**
	 * Lottery status codes, sent as strings in the status parameter of list queries and sync
	 * calls.
	 */
	public static final int STATUS_PENDING = 1;//抽奖待开奖

	public static final int STATUS_WIN = 2;//抽奖成功

	public static final int STATUS_NOT_WIN = 3;//抽奖失败
	
	public static final int STATUS_CLOSE = 4;//关闭
	
	private static final String METHOD_USER_LOTTERY_CACHE = "user/lotterytidy";
	
	private static final String METHOD_USER_LOTTERY_LIST = "user/lottery";
	
	private static final String METHOD_USER_LOTTERY_SYNC = "user/lotteryres";
	/**
	 * 福袋抽奖
	 */
	private static final String LUCKEY_START = "lottery/luckstar";
	/**
	 * Page size value sent as pagesize with the lottery list query.
	 */
	private int pageSize = 50;

	public static UserLotteryApi getInstance() {
		
		if (instace == null) {

			instace = new UserLotteryApi();

		}

		return instace;

	}
	
	public List<UserLottery> selectUserLotteryCacheList(){
		
		UserApi.getInstance().initUser();
		ApiParams params = new ApiParams();
		
		TypeToken<ApiResult<ArrayList<UserLottery>>> type = new TypeToken<ApiResult<ArrayList<UserLottery>>>() {
		};
		
		ApiResult<ArrayList<UserLottery>> result = request(METHOD_USER_LOTTERY_CACHE, params, type);
		
		if(result!=null){
			ArrayList<UserLottery> arr = result.getData();
			if(result!=null&&result.getErrno()==0){
				return result.getData();
			}
		}
		return null;
	
	}
	
	public List<UserLottery> selectUserLotteryList(int page,int pagesize,int status){
		
		UserApi.getInstance().initUser();
		ApiParams params = new ApiParams();
			
		params.put("pagenum", String.valueOf(page));
		params.put("pagesize",String.valueOf(pageSize));
		params.put("status", String.valueOf(status)); 
		
		TypeToken<ApiResult<List<UserLottery>>> type = new TypeToken<ApiResult<List<UserLottery>>>() {
		};
		
		ApiResult<ArrayList<UserLottery>> result = request(METHOD_USER_LOTTERY_LIST, params, type);
		
		if(result!=null){
			ArrayList<UserLottery> arr = result.getData();
			if (result != null&&result.getErrno()==0) {
				return result.getData();

			}
		}
		return null;
	
	}
	
	/**
	 * Reports one lottery's token and status; the reply is not inspected, so callers get no
	 * indication of success or failure.
	 */
	public void syncUserLottery(UserLottery userLottery){
		
		UserApi.getInstance().initUser();
		ApiParams params = new ApiParams();
		
		params.put("token", userLottery.getToken());
		params.put("status", String.valueOf(userLottery.getStatus()));
		
		TypeToken<ApiResult<Object>> type = new TypeToken<ApiResult<Object>>() {
		};
		
		ApiResult<Object> result = request(METHOD_USER_LOTTERY_SYNC, params, type);
		
		if(result!=null){
			Object obj = result.getData();
			if (result != null&&result.getErrno()!=0) {
				
			}
		}
	}
	/**
	 * 福袋抽奖
	 */
	public ApiResult<LuckeyStartEntity> luckeStart(){
		// Returns the whole ApiResult rather than just its data, so callers can read both errno
		// and the LuckeyStartEntity; a missing reply or any non-zero errno becomes null.
		ApiParams params = new ApiParams();
		params.put("lottery", "luckstar");
		
		TypeToken<ApiResult<LuckeyStartEntity>> type = new TypeToken<ApiResult<LuckeyStartEntity>>() {
		};
		
		ApiResult<LuckeyStartEntity> request = request(LUCKEY_START , params , type);
		if(request == null || request.getErrno() != 0){
			return null;
		}
		return request;
	}
}
