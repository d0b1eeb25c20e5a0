package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.PositionEntity;

/**
 * 定位接口: the city of the device.
 */
public class PositionApi extends BaseApi {
	private static PositionApi instace = null;

	public static final String METHOD_POSITION = "locker/position";

	public static PositionApi getInstance() {
		if (instace == null) {
			instace = new PositionApi();
		}
		return instace;
	}

	/**
	 * action is "getlocation" (or "uploadinfo"), location_name the place known on the device.
	 */
	public PositionEntity getPosition(String action, String location_name) {
		ApiParams params = new ApiParams();
		params.put("action", action);
		params.put("location_name", location_name);
		TypeToken<ApiResult<PositionEntity>> type = new TypeToken<ApiResult<PositionEntity>>() {
		};
		ApiResult<PositionEntity> result = request(METHOD_POSITION, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}
}
