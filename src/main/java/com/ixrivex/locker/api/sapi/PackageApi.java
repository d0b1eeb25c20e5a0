package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.AppReorder;

import java.util.ArrayList;

/**
 * 应用接口: reports the user's quick-launcher apps.
 */
public class PackageApi extends BaseApi {
	private static PackageApi instace = null;

	public static final String METHOD_PUSH_APP_LIST = "user/pushAppList";

	public static PackageApi getInstance() {
		if (instace == null) {
			instace = new PackageApi();
		}
		return instace;
	}

	/**
	 * Sends the quick-launcher list, in order, as the JSON list packages.
	 */
	public boolean pushQuickAppChangedList(ArrayList<AppReorder> list) {
		ApiParams params = new ApiParams();
		params.put("packages", list);
		TypeToken<ApiResult<Object>> type = new TypeToken<ApiResult<Object>>() {
		};
		ApiResult<Object> result = request(METHOD_PUSH_APP_LIST, params, type);
		return result != null && result.getErrno() == 0;
	}
}
