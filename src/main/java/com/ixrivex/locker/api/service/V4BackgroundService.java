/*
 * Converts the background entity from V4BackgroundUtil into a list of V4Background items, each
 * taking the detail's id and its file URL as the local path.
 */
package com.ixrivex.locker.api.service;

import com.ixrivex.locker.api.domain.V4Background;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.api.domain.V4BackgroundInfoEntity;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.download.V4BackgroundUtil;

import java.util.ArrayList;
import java.util.List;

public class V4BackgroundService {
    public static List<V4Background> getBackgroundList() {
        List<V4Background> backgroundList = new ArrayList<V4Background>();
        V4BackgroundEntity entity = V4BackgroundUtil.getBackground();
        // With no entity the result is an empty list, never null.
        if(entity != null){
        	 ArrayList<V4BackgroundInfoEntity> infoEntity = entity.getDetails();
             for (V4BackgroundInfoEntity v4Background2 : infoEntity) {
            	 V4Background v4Background = new V4Background();
            	 v4Background.setId(Integer.valueOf(v4Background2.getId()));
            	 // The file URL is stored as the local path directly, with no download or path
            	 // translation here.
            	 v4Background.setLocalPath(v4Background2.getFileurl());
            	 backgroundList.add(v4Background);
			}
        }
        LogUtil.e(backgroundList.toString());
        return backgroundList;
    }
}
