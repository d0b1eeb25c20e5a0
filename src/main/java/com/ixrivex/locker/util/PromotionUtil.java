package com.ixrivex.locker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.PromotionEntity;

import java.util.ArrayList;

/**
 * The promotions shown on the lock (kept as JSON in the "promotion" preferences), whether they
 * need fetching again, and the promotion chosen last (read by SlideMenuActivity).
 */
public class PromotionUtil {
    private static final String SP_PROMOTION = "promotion";
    private static final String KEY_PROMOTION_LIST = "promotion_list";
    private static final String KEY_PROMOTION_UPDATE = "promotion_update";
    private static final String KEY_PROMOTION = "promotion";

    private static SharedPreferences getSharedPreferences() {
        return App.getInstance().getApplicationContext().getSharedPreferences(SP_PROMOTION, Context.MODE_PRIVATE);
    }

    public static ArrayList<PromotionEntity> getPromotionList() {
        String json = getSharedPreferences().getString(KEY_PROMOTION_LIST, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<PromotionEntity>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static void setPromotionList(ArrayList<PromotionEntity> list) {
        getSharedPreferences().edit().putString(KEY_PROMOTION_LIST, new Gson().toJson(list)).commit();
    }

    /**
     * True when the last fetch failed or found nothing, so the hourly refresh fetches again.
     */
    public static boolean getPromotionUpdate() {
        return getSharedPreferences().getBoolean(KEY_PROMOTION_UPDATE, true);
    }

    public static void setPromotionUpdate(boolean update) {
        getSharedPreferences().edit().putBoolean(KEY_PROMOTION_UPDATE, update).commit();
    }

    public static PromotionEntity getPromotion() {
        String json = getSharedPreferences().getString(KEY_PROMOTION, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PromotionEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setPromotion(PromotionEntity promotion) {
        getSharedPreferences().edit().putString(KEY_PROMOTION, new Gson().toJson(promotion)).commit();
    }
}
