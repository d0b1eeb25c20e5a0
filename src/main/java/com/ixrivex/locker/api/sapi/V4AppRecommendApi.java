/*
 * Reports game events to the server through a lazily created singleton. setGameResult posts a
 * game's package name to game/result, and gameInstalled posts an installed package to
 * game/downloadstat. Both return true only when the reply carries non-null data and errno 0.
 */
package com.ixrivex.locker.api.sapi;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.reflect.TypeToken;

@TargetApi(value=Build.VERSION_CODES.GINGERBREAD)
public class V4AppRecommendApi extends BaseApi {
	private static String TAG = V4AppRecommendApi.class.getSimpleName();
	private static V4AppRecommendApi instace = null;
	private static String deviceSession;
	
	public static final String V4GAME_RESULTE = "game/result";
	public static final String V4GAME_INSTALL = "game/downloadstat";
	
	
	public static V4AppRecommendApi getInstance() {
		if (instace == null) {
			instace = new V4AppRecommendApi();
		}
		return instace;
	}

	/*
	 * 保存游戏是否中奖/添加游戏
	 */
	public boolean setGameResult(String game_id) {
		ApiParams params = new ApiParams();
		// The game_id argument is sent under the package key, the same key gameInstalled uses.
		params.put("package", game_id);
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>() {
		};
		ApiResult<String> result = request(V4GAME_RESULTE, params, type);
		if (result.getData() != null && result.getErrno() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 游戏安装
	 */
	public boolean gameInstalled(String packageName) {
		ApiParams params = new ApiParams();
		params.put("package", packageName);
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>() {
		};
		ApiResult<String> result = request(V4GAME_INSTALL, params, type);
		if (result.getData() != null && result.getErrno() == 0) {
			return true;
		} else {
			return false;
		}
	}
}
