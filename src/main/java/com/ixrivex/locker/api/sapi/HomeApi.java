/*
 * Fetches lists from the server paths declared as constants below, one method per path, through
 * the inherited request method. Each successful list is kept as a JSON copy in SharedPreferences.
 * Every fetch method follows the same path: build ApiParams, call request with a Gson TypeToken
 * for ApiResult wrapping the list, and on errno 0 serialize the returned list and commit it under
 * a fixed key. When the result is null or errno is nonzero, the method reads that key back and
 * deserializes it instead, so callers get fresh data, the last cached list, or null. The class is
 * used through a lazily created shared instance.
 */
package com.ixrivex.locker.api.sapi;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.CarouselAndWallpaperEntity;
import com.ixrivex.locker.api.domain.RecommendAndJionEntity;
import com.ixrivex.locker.api.domain.RecommendGameEntity;
import com.ixrivex.locker.api.service.PreferenceService;

import java.util.List;

/**
 * 推荐公用类
 */
public class HomeApi extends BaseApi {
    private static String TAG = "HomeApi";
    /**
     * Shared instance, null until the first getInstance call.
     */
    private static HomeApi instace = null;
    /**
     * Endpoint paths passed to request; each of the six fetch methods below uses exactly one of
     * them.
     */
    public static final String HOMEAPI_CAROUSEL_FIGURE = "locker/homebanner";
    public static final String HOMEAPI_GAME_RECOMMEND = "locker/homegame";
    public static final String HOMEAPI_APP_RECOMMEND = "locker/homeapp";
    public static final String HOMEAPI_NEWUSER = "locker/homenewuser";
    public static final String HOMEAPI_WALLPAPER = "locker/homebg";
    public static final String HOMEAPI_HOMESHOP = "locker/homeshop";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HomeApi getInstance() {
        if (instace == null) {
            instace = new HomeApi();
        }
        return instace;
    }
    /**
     * 轮播图
     */
    public List<CarouselAndWallpaperEntity> carouselFigure() {
        // Stays null unless the server returns data or the cached copy parses, so null is the
        // result when nothing is available.
        List<CarouselAndWallpaperEntity> shortContents = null;
        ApiParams params = new ApiParams();
        TypeToken<ApiResult<List<CarouselAndWallpaperEntity>>> typeToken;
        // The anonymous subclass keeps the full generic type
        // ApiResult<List<CarouselAndWallpaperEntity>> at runtime, which Gson needs because a plain
        // class literal would lose the element type to erasure.
        typeToken = new TypeToken<ApiResult<List<CarouselAndWallpaperEntity>>>() {
        };
        // No parameters are added for this path, so the request carries an empty ApiParams.
        ApiResult<List<CarouselAndWallpaperEntity>> result = request(HOMEAPI_CAROUSEL_FIGURE, params,
                typeToken);
        Gson gson;
        // errno 0 counts as success; a null result or any other errno falls through to the cached
        // copy.
        if (result != null && result.getErrno() == 0) {
            shortContents = result.getData();
            // A successful response with null data returns null and leaves the earlier cache
            // untouched.
            if (shortContents != null) {
                String json;
                try {
                    gson = new Gson();
                    json = gson.toJson(shortContents);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    return null;
                }
                SharedPreferences sp = PreferenceService.getInstance().getCarouselFigurePreferences();
                // commit writes synchronously, so the cache is saved before the list is returned;
                // the key must match the one read in the fallback below.
                sp.edit().putString("carousel_figure", json).commit();
            }
        } else {
            //失败读缓存
            SharedPreferences sp = PreferenceService.getInstance().getCarouselFigurePreferences();
            // A key that was never written returns the default, which the isEmpty check then
            // skips, leaving the result null.
            String json = sp.getString("carousel_figure", "");
            if (json != null && !json.isEmpty()) {
                gson = new Gson();
                // The cache holds the bare list without the ApiResult wrapper, so a separate
                // TypeToken for List<CarouselAndWallpaperEntity> is used to read it back.
                TypeToken<List<CarouselAndWallpaperEntity>> cachetoken = new TypeToken<List<CarouselAndWallpaperEntity>>() {
                };
                try {
                    shortContents = gson.fromJson(json, cachetoken.getType());
                } catch (Exception e) {
                    Log.e("test", e.getMessage());
                }
            }
        }
        return shortContents;
    }

    /**
     * 壁纸
     */
    public List<CarouselAndWallpaperEntity> getWallpaper(String tag) {
        List<CarouselAndWallpaperEntity> shortContents = null;
        ApiParams params = new ApiParams();
        // The caller's tag is the only request parameter, sent as bg_gid.
        params.put("bg_gid", tag);

        TypeToken<ApiResult<List<CarouselAndWallpaperEntity>>> typeToken;
        typeToken = new TypeToken<ApiResult<List<CarouselAndWallpaperEntity>>>() {
        };
        ApiResult<List<CarouselAndWallpaperEntity>> result = request(HOMEAPI_WALLPAPER, params,
                typeToken);
        Gson gson;
        if (result != null && result.getErrno() == 0) {
            shortContents = result.getData();
            if (shortContents != null) {
                String json;
                try {
                    gson = new Gson();
                    json = gson.toJson(shortContents);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    return null;
                }
                SharedPreferences sp = PreferenceService.getInstance().getWallPaperPreferences();
                // Every tag shares the single wllpaper key, so the cache holds only the last
                // successful response, whichever tag it was for.
                sp.edit().putString("wllpaper", json).commit();
            }
        } else {
            //失败读缓存
            SharedPreferences sp = PreferenceService.getInstance().getWallPaperPreferences();
            // On failure this can return a list cached for a different tag than the one requested.
            String json = sp.getString("wllpaper", "");
            if (json != null && !json.isEmpty()) {
                gson = new Gson();
                TypeToken<List<CarouselAndWallpaperEntity>> cachetoken = new TypeToken<List<CarouselAndWallpaperEntity>>() {

                };
                try {
                    shortContents = gson.fromJson(json, cachetoken.getType());
                } catch (Exception e) {
                    Log.e("test", e.getMessage());
                }
            }
        }
        return shortContents;
    }

    /**
     * 推荐app
     */
    public List<RecommendAndJionEntity> getRecommendApp() {
        List<RecommendAndJionEntity> shortContents = null;
        ApiParams params = new ApiParams();
        TypeToken<ApiResult<List<RecommendAndJionEntity>>> typeToken;
        typeToken = new TypeToken<ApiResult<List<RecommendAndJionEntity>>>() {
        };
        // Same request-then-cache flow as carouselFigure, with no request parameters.
        ApiResult<List<RecommendAndJionEntity>> result = request(HOMEAPI_APP_RECOMMEND, params, typeToken);
        Gson gson;
        if (result != null && result.getErrno() == 0) {
            shortContents = result.getData();
            if (shortContents != null) {
                String json;
                try {
                    gson = new Gson();
                    json = gson.toJson(shortContents);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    return null;
                }
                // These preferences are also used by getHomeShop, which stores its list under the
                // separate homeshop key in the same file.
                SharedPreferences sp = PreferenceService.getInstance().getRecommendAppPreferences();
                sp.edit().putString("recommend_app_list", json).commit();
            }
        } else {
            //失败读缓存
            SharedPreferences sp = PreferenceService.getInstance().getRecommendAppPreferences();
            // Reads back the recommend_app_list key written in the success branch; the homeshop
            // key in the same preferences is not consulted.
            String json = sp.getString("recommend_app_list", "");
            if (json != null && !json.isEmpty()) {
                gson = new Gson();
                TypeToken<List<RecommendAndJionEntity>> cachetoken = new TypeToken<List<RecommendAndJionEntity>>() {

                };
                try {
                    shortContents = gson.fromJson(json, cachetoken.getType());
                } catch (Exception e) {
                    Log.e("test", e.getMessage());
                }
            }
        }
        return shortContents;
    }

    /**
     * 推荐游戏
     */
    public List<RecommendGameEntity> getRecommendGame() {
        List<RecommendGameEntity> shortContents = null;
        ApiParams params = new ApiParams();
        TypeToken<ApiResult<List<RecommendGameEntity>>> typeToken;
        typeToken = new TypeToken<ApiResult<List<RecommendGameEntity>>>() {
        };
        // Same flow as carouselFigure, storing results in the game preferences under
        // recommend_game_list.
        ApiResult<List<RecommendGameEntity>> result = request(HOMEAPI_GAME_RECOMMEND, params, typeToken);
        Gson gson;
        if (result != null && result.getErrno() == 0) {
            shortContents = result.getData();
            if (shortContents != null) {
                String json;
                try {
                    gson = new Gson();
                    json = gson.toJson(shortContents);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    return null;
                }
                SharedPreferences sp = PreferenceService.getInstance().getRecommendGamePreferences();
                // The stored JSON is the bare List<RecommendGameEntity>, matching the cachetoken
                // used on failure.
                sp.edit().putString("recommend_game_list", json).commit();
            }
        } else {
            //失败读缓存
            SharedPreferences sp = PreferenceService.getInstance().getRecommendGamePreferences();
            String json = sp.getString("recommend_game_list", "");
            if (json != null && !json.isEmpty()) {
                gson = new Gson();
                TypeToken<List<RecommendGameEntity>> cachetoken = new TypeToken<List<RecommendGameEntity>>() {

                };
                try {
                    // Parse errors leave the result null, so a bad cache and no cache look the
                    // same to the caller.
                    shortContents = gson.fromJson(json, cachetoken.getType());
                } catch (Exception e) {
                    Log.e("test", e.getMessage());
                }
            }
        }
        return shortContents;
    }


    /**
     * homeshop
     */
    public List<RecommendAndJionEntity> getHomeShop() {
        List<RecommendAndJionEntity> shortContents = null;
        ApiParams params = new ApiParams();
        TypeToken<ApiResult<List<RecommendAndJionEntity>>> typeToken;
        typeToken = new TypeToken<ApiResult<List<RecommendAndJionEntity>>>() {
        };
        // Returns the same entity type as getRecommendApp but from the homeshop path.
        ApiResult<List<RecommendAndJionEntity>> result = request(HOMEAPI_HOMESHOP, params, typeToken);
        Gson gson;
        if (result != null && result.getErrno() == 0) {
            shortContents = result.getData();
            if (shortContents != null) {
                String json;
                try {
                    gson = new Gson();
                    json = gson.toJson(shortContents);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    return null;
                }
                // Uses the recommend-app preferences rather than a file of its own; the distinct
                // homeshop key keeps it from overwriting recommend_app_list.
                SharedPreferences sp = PreferenceService.getInstance().getRecommendAppPreferences();
                sp.edit().putString("homeshop", json).commit();
            }
        } else {
            //失败读缓存
            SharedPreferences sp = PreferenceService.getInstance().getRecommendAppPreferences();
            // Only the homeshop key is read here, so a cached recommend-app list is never returned
            // in its place.
            String json = sp.getString("homeshop", "");
            if (json != null && !json.isEmpty()) {
                gson = new Gson();
                TypeToken<List<RecommendAndJionEntity>> cachetoken = new TypeToken<List<RecommendAndJionEntity>>() {

                };
                try {
                    shortContents = gson.fromJson(json, cachetoken.getType());
                } catch (Exception e) {
                    Log.e("test", e.getMessage());
                }
            }
        }
        return shortContents;
    }

    /**
     * jionUs
     */
    public List<RecommendAndJionEntity> getNewUser() {
        List<RecommendAndJionEntity> shortContents = null;
        ApiParams params = new ApiParams();
        TypeToken<ApiResult<List<RecommendAndJionEntity>>> typeToken;
        typeToken = new TypeToken<ApiResult<List<RecommendAndJionEntity>>>() {
        };
        // Same flow as the other fetch methods, for the newuser path.
        ApiResult<List<RecommendAndJionEntity>> result = request(HOMEAPI_NEWUSER, params, typeToken);
        Gson gson;
        if (result != null && result.getErrno() == 0) {
            shortContents = result.getData();
            if (shortContents != null) {
                String json;
                try {
                    gson = new Gson();
                    json = gson.toJson(shortContents);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    return null;
                }
                SharedPreferences sp = PreferenceService.getInstance().getJionUsPreferences();
                // Cached in the join-us preferences under jion_us_list, the key read back on
                // failure below.
                sp.edit().putString("jion_us_list", json).commit();
            }
        } else {
            //失败读缓存
            SharedPreferences sp = PreferenceService.getInstance().getJionUsPreferences();
            String json = sp.getString("jion_us_list", "");
            if (json != null && !json.isEmpty()) {
                gson = new Gson();
                TypeToken<List<RecommendAndJionEntity>> cachetoken = new TypeToken<List<RecommendAndJionEntity>>() {

                };
                try {
                    shortContents = gson.fromJson(json, cachetoken.getType());
                } catch (Exception e) {
                    Log.e("test", e.getMessage());
                }
            }
        }
        // Returns fresh data, the cached list, or null when neither is available.
        return shortContents;
    }

}
