/*
 * Fetches wallpaper entries from the background/grouplist endpoint through the inherited request
 * call, either the banner set or the full list, depending on the type parameter. Both methods
 * build the same version, w and h parameters from the application context. Each passes request a
 * Gson TypeToken so the reply is rebuilt as an ApiResult wrapping an ArrayList of
 * V4WallpagerEntity. The list is returned only when errno is 0, otherwise null. Callers reach the
 * methods through the shared instance.
 */
package com.ixrivex.locker.api.sapi;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.V4WallpagerEntity;
import com.ixrivex.locker.util.DeviceUtil;

import java.util.ArrayList;

/**
 * 壁纸列表
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class V4WallpagerApi extends BaseApi {
  private static String TAG = "V4WallpagerApi";

  private static V4WallpagerApi instace = null;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static V4WallpagerApi getInstance() {
    if (instace == null)
      instace = new V4WallpagerApi();
    return instace;
  }

  private static String deviceSession;
  public static final String V4WALLPAGER_BACKGROUND_GROUPLISE = "background/grouplist";
  /**
   * Sends type=banner, with w and h set to whatever DeviceUtil.getPhoneInfo returns for codes 8
   * and 7. Returns null both when the reply carries no data and when errno is non-zero.
   */
  public ArrayList<V4WallpagerEntity> getWallpagerTop () {
    ApiParams params = new ApiParams();
    params.put("type", "banner");
    params.put("version", DeviceUtil.getVersionCode(App.getInstance()
        .getApplicationContext()));
    params.put("w",
        DeviceUtil.getPhoneInfo(App.getInstance().getApplicationContext(), 8));
    params.put("h",
        DeviceUtil.getPhoneInfo(App.getInstance().getApplicationContext(), 7));
    // The anonymous subclass keeps the full generic type at runtime, which Gson needs to rebuild
    // the nested ApiResult and list despite erasure.
    final TypeToken<ApiResult<ArrayList<V4WallpagerEntity>>> typeToken = new TypeToken<ApiResult<ArrayList<V4WallpagerEntity>>>() {
    };
    ArrayList<V4WallpagerEntity> result = null;
    ApiResult<ArrayList<V4WallpagerEntity>> res = request(
        V4WALLPAGER_BACKGROUND_GROUPLISE, params, typeToken);
    if (res.getData() == null)
      return null;
    if (res.getErrno() == 0) {
      result = res.getData();
    }
    return result;
  }
  
  /**
   * Same request as getWallpagerTop on the same endpoint and with the same null rules; only
   * type=list differs.
   */
  public ArrayList<V4WallpagerEntity> getWallpagerList() {
    ApiParams params = new ApiParams();
    params.put("type", "list");
    params.put("version", DeviceUtil.getVersionCode(App.getInstance()
        .getApplicationContext()));
    params.put("w",
        DeviceUtil.getPhoneInfo(App.getInstance().getApplicationContext(), 8));
    params.put("h",
        DeviceUtil.getPhoneInfo(App.getInstance().getApplicationContext(), 7));
    final TypeToken<ApiResult<ArrayList<V4WallpagerEntity>>> typeToken = new TypeToken<ApiResult<ArrayList<V4WallpagerEntity>>>() {
    };
    ArrayList<V4WallpagerEntity> result = null;
    ApiResult<ArrayList<V4WallpagerEntity>> res = request(
        V4WALLPAGER_BACKGROUND_GROUPLISE, params, typeToken);
    if (res.getData() == null)
      return null;
    if (res.getErrno() == 0) {
      result = res.getData();
    }
    return result;
  }
}
