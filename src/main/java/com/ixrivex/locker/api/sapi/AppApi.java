/*
 * Wraps BaseApi.request for three endpoints: version update, recommended apps and locker
 * background. Each call builds ApiParams, passes a TypeToken so the response is parsed into a
 * typed ApiResult, and returns the data only when the result is non-null with errno 0, otherwise
 * null. The class is used as a lazily created singleton that also holds a list of quick
 * activities, returned through a synchronized getter.
 */
package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.domain.LockerBackground;
import com.ixrivex.locker.api.domain.VersionUpdate;
import com.ixrivex.locker.api.service.AppStoreService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取版本更新信息接口
 */

public class AppApi extends BaseApi {
	private static String TAG = "LotteryApi";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AppApi instace = null;
	public static final String METHOD_APP_REORDER = "user/userAppList";
	public static final String METHOD_VERSION_UPDATE = "locker/versions";

	public static final int UPDATE_TYPE_TEST = 1;
	public static final int UPDATE_TYPE_RELEASE = 2;

	public static final String METHOD_LOCKER_BACKGROUND = "locker/background";

	public static final int BACKGROUND_TYPE_MOTION = 1;
	public static final int BACKGROUND_TYPE_APP = 2;

	private static int QUICK_APP_LIST_SIZE = 8;
	/**
	 * The request limit equals QUICK_APP_LIST_SIZE, so 8 apps are asked for.
	 */
	private int DEFAULT_APP_LIMIT = QUICK_APP_LIST_SIZE ;

	private List<AppStoreService.QuickActivity> activityList = new ArrayList<AppStoreService.QuickActivity>();
	
	
	public static AppApi getInstance() {
		if (instace == null) {
			instace = new AppApi();
		}
		return instace;
	}

	public void versionUpdate(int versionCode){
	}
	/**
	 * 获取应用版本更新信息
	 * @return VersionUpdate
	 */
	public VersionUpdate versionUpdate(int version_code, int updateType) {
		// Initialises the user through UserApi before the request is sent.
		UserApi.getInstance().initUser();
		ApiParams params = new ApiParams();
		// Both values are sent as strings, e.g. version_code 12 and type UPDATE_TYPE_RELEASE
		// become "12" and "2".
		params.put("version_code", String.valueOf(version_code));
		params.put("type", String.valueOf(updateType));
		// The anonymous subclass keeps the full generic type, so the response is parsed as
		// ApiResult of VersionUpdate.
		TypeToken<ApiResult<VersionUpdate>> typeToken = new TypeToken<ApiResult<VersionUpdate>>() {
		};
		ApiResult<VersionUpdate> result = request(METHOD_VERSION_UPDATE,
				params, typeToken);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}
	/**
	 * 推荐本地安装未安装应用
	 * @param packageMap 本地安装应用包名集合
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<AppReorder> requestAppReorder(
			Map<String, String> packageMap) {
		// A null map skips the request entirely and returns null.
		if(packageMap != null){
			ApiParams params = new ApiParams();
			params.put("packages", packageMap);
			params.put("limit", DEFAULT_APP_LIMIT);//DEFAULT_APP_LIMIT=8
			TypeToken<ApiResult<ArrayList<AppReorder>>> typeToken = new TypeToken<ApiResult<ArrayList<AppReorder>>>() {
			};
			ApiResult<ArrayList<AppReorder>> result = request(METHOD_APP_REORDER, params, typeToken);
			if (result != null && result.getErrno() == 0) {
				return result.getData();
			}
		}
		return null;
	}
	

	public LockerBackground requestBackground(int bgId, int type) {
		ApiParams params = new ApiParams();
		// type is expected to be BACKGROUND_TYPE_MOTION or BACKGROUND_TYPE_APP.
		params.put("bg_id", bgId);
		params.put("type", type);
		TypeToken<ApiResult<LockerBackground>> typeToken = new TypeToken<ApiResult<LockerBackground>>() {
		};
		ApiResult<LockerBackground> result = request(METHOD_LOCKER_BACKGROUND,
				params, typeToken);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}

	public synchronized List<AppStoreService.QuickActivity> reorderLauncherActivites() {
		return null;
	}
	
	synchronized private List<AppStoreService.QuickActivity> reorderLauncherActivitiesFromTask(Set<String> packages) {
		return null;
	}

	/**
	 * Returns the held list itself, not a copy, under the instance lock.
	 */
	synchronized public List<AppStoreService.QuickActivity> getQuickActivityList() {
		return activityList;
	}
}
