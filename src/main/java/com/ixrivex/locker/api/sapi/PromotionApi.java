/*
 * Fetches a list of PromotionEntity objects from the locker/promotion path through the inherited
 * request method, using a lazily created shared instance. Unlike the home lists, nothing is
 * cached: a failed request returns null and sets the PromotionUtil update flag instead.
 */
package com.ixrivex.locker.api.sapi;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.PromotionEntity;
import com.ixrivex.locker.util.PromotionUtil;

import java.util.ArrayList;

/**
 * 推荐公用接口类
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PromotionApi extends BaseApi {
    private static String TAG="PromotionApi";
    private static PromotionApi instace=null;

    public static PromotionApi getInstance(){
        if(instace==null){
           instace = new PromotionApi();
        }
       return instace;
    }

    public static final String PROMOTION = "locker/promotion";

    public ArrayList<PromotionEntity> getPromotion() {
        ArrayList<PromotionEntity> shortContents = null;
        ApiParams params = new ApiParams();
        TypeToken<ApiResult<ArrayList<PromotionEntity>>> typeToken;
        typeToken = new TypeToken<ApiResult<ArrayList<PromotionEntity>>>(){};
        ApiResult<ArrayList<PromotionEntity>> result = request(PROMOTION, params, typeToken);
        if(result!=null&&result.getErrno() == 0){
            // On success the returned data is handed back as is, which may itself be null.
            shortContents = result.getData();
        }else{
            // Only this failure branch sets the flag to true; success leaves it as it was.
            PromotionUtil.setPromotionUpdate(true);
        }
        return shortContents;
    }
}
