/*
 * Fetches wallpaper data for the locker: the main background list sized to the screen, the info
 * for one background group, and the "my wallpaper" map. Each call goes through BaseApi.request
 * with a TypeToken and counts as successful only when the result is non-null, errno is 0 and data
 * is present. getMywallpaper also caches a successful map as JSON in preferences under
 * "mywallpaper_hashmap" and reads that cache back when a request fails. The instance is a lazily
 * created singleton.
 */
package com.ixrivex.locker.api.sapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.BackgroundEntity;
import com.ixrivex.locker.api.domain.BackgroundInfo;
import com.ixrivex.locker.api.domain.MywallpaperEntity;
import com.ixrivex.locker.api.service.PreferenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundApi extends BaseApi {
	private static BackgroundApi instance;

	/**
	 * Main-list types passed as "type" to getBackgroundList.
	 */
	public final static int TYPE_SCREEN_FIRST = 1; // 动态背景
	public final static int TYPE_SCREEN_SECOND = 2; // 静态背景

	private static String TAG = "BackgroundApi";
	public static final String METHOD_BACKGROUND = "locker/background";
	public static final String BACKGROUND_BGGROUPINFO = "background/groupinfo";
	public static final String MYWALLPAPER_BGGROUPINFO = "background/groupsinfo";

	public static BackgroundApi getInstance() {
		if (instance == null) {
			instance = new BackgroundApi();
		}
		return instance;
	}

	/**
	 * 主背景列表
	 */
	public ArrayList<BackgroundEntity> getBackgroundList(int type) {
		// The screen size of the default display is sent with the request, e.g. a 1080x1920 screen
		// sends w=1080 and h=1920.
		ApiParams params = new ApiParams();
		WindowManager wm = (WindowManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		params.put("type", type);
		params.put("w", size.x);
		params.put("h", size.y);
		TypeToken<ApiResult<List<BackgroundEntity>>> typeToken = new TypeToken<ApiResult<List<BackgroundEntity>>>() {
		};
		ApiResult<ArrayList<BackgroundEntity>> result = request(
				METHOD_BACKGROUND, params, typeToken);
		// Null data counts as a failure, so callers only ever get a list or null.
		if (result != null && result.getErrno() == 0
				&& result.getData() != null) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取次背景列表
	 * 
	 * @param bg_gid
	 *            组id
	 * @return BackgroundInfo
	 */
	public BackgroundInfo getBackgroundInfo(int bg_gid) {
		ApiParams params = new ApiParams();
		params.put("bg_gid", bg_gid);
		params.put("action", "");
		TypeToken<ApiResult<BackgroundInfo>> typeToken = new TypeToken<ApiResult<BackgroundInfo>>() {
		};
		// The group id is sent as bg_gid to the group info endpoint.
		ApiResult<BackgroundInfo> result = request(BACKGROUND_BGGROUPINFO,
				params, typeToken);
		if (result != null && result.getErrno() == 0
				&& result.getData() != null) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 我的壁纸列表，请求失败时读取本地缓存
	 * 
	 * @param bg_gid
	 *            组id
	 * @return 壁纸组映射
	 */
	public HashMap<String, MywallpaperEntity> getMywallpaper(String bg_gid) {
		ApiParams params = new ApiParams();
		params.put("bg_gid", bg_gid);
		TypeToken<ApiResult<HashMap<String, MywallpaperEntity>>> typeToken = new TypeToken<ApiResult<HashMap<String, MywallpaperEntity>>>() {
		};
		ApiResult<HashMap<String, MywallpaperEntity>> result = request(
				MYWALLPAPER_BGGROUPINFO, params, typeToken);
		HashMap<String, MywallpaperEntity> hashMap = null;
		if (result != null && result.getErrno() == 0
				&& result.getData() != null) {
			hashMap = result.getData();
			// The map is serialised to JSON before caching; if that throws, the method returns
			// null and the cache is left as it was.
			if (hashMap != null) {
				String data;
				try {
					Gson gson = new Gson();
					data = gson.toJson(hashMap);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					return null;
				}
				SharedPreferences sp = PreferenceService.getInstance()
						.getMywallpaperPreferences();
				// commit writes the preference synchronously before the server data is returned.
				sp.edit().putString("mywallpaper_hashmap", data).commit();
			}
			return result.getData();
		} else {
			// On failure the cached JSON is read back; the empty default means nothing was ever
			// cached.
			String data = PreferenceService.getInstance()
					.getMywallpaperPreferences()
					.getString("mywallpaper_hashmap", "");
			if (data != null && !data.isEmpty()) {
				Gson gson = new Gson();
				TypeToken<HashMap<String, MywallpaperEntity>> type = new TypeToken<HashMap<String, MywallpaperEntity>>() {
				};
				try {
					// A parse error is logged and the method returns null.
					hashMap = gson.fromJson(data, type.getType());
				} catch (Exception e) {
					Log.e("test", e.getMessage());
				}
				return hashMap;
			}
		}
		// Reached only when the request failed and no cache exists, so it returns null.
		return hashMap;
	}
}
