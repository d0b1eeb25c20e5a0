/*
 * Fetches one page of the downloadable game list from game/list through a lazily created
 * singleton, after UserApi.initUser has made sure a device session exists. The requested page
 * number is sent with a fixed page size of 20. The list is returned only when errno is 0,
 * otherwise null.
 */
package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.V4DownloadInfoEntity;

import java.util.ArrayList;

public class V4DownloadInfoApi extends BaseApi {
	private static String TAG = UserLotteryApi.class.getSimpleName();

	private static V4DownloadInfoApi instace = null;
	
	private static final String V4_DOWNLOADLIST = "game/list";
	
	private int pageSize = 50;

	public static V4DownloadInfoApi getInstance() {
		
		if (instace == null) {

			instace = new V4DownloadInfoApi();

		}

		return instace;

	}
	 
	 
	/**
	 * 游戏列表
	 */
	public ArrayList<V4DownloadInfoEntity> getDownloadInfoList(int pagenum){
		UserApi.getInstance().initUser();
		ApiParams params = new ApiParams();
		params.put("pagenum", pagenum);
		// The page size is fixed at twenty rows, and pagenum alone picks which page comes back.
		params.put("pagesize", "20");
		
		TypeToken<ApiResult<ArrayList<V4DownloadInfoEntity>>> type = new TypeToken<ApiResult<ArrayList<V4DownloadInfoEntity>>>(){

		};
		ApiResult<ArrayList<V4DownloadInfoEntity>> result = request(V4_DOWNLOADLIST, params, type);
		if (result != null) {
			ArrayList<V4DownloadInfoEntity> arr = result.getData();
			if(result != null && result.getErrno() == 0){
					return result.getData();
				}
		}
	return null;
	}
}
