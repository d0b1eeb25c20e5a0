package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.TodaynumEntity;

/**
 * 抽奖接口: today's lottery figures.
 */
public class LotteryApi extends BaseApi {
	private static LotteryApi instace = null;

	public static final String METHOD_LOTTERY_TODAY = "lottery/today";

	public static LotteryApi getInstance() {
		if (instace == null) {
			instace = new LotteryApi();
		}
		return instace;
	}

	public TodaynumEntity getTodayNum() {
		ApiParams params = new ApiParams();
		TypeToken<ApiResult<TodaynumEntity>> type = new TypeToken<ApiResult<TodaynumEntity>>() {
		};
		ApiResult<TodaynumEntity> result = request(METHOD_LOTTERY_TODAY, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}
}
