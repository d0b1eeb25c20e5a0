/*
 * Fetches the wallpaper list from V4WallpagerApi, appends it to the adapter's own list in
 * onExecute, and refreshes the adapter in updateUI.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.domain.V4WallpagerEntity;
import com.ixrivex.locker.api.sapi.V4WallpagerApi;
import com.ixrivex.locker.ui.adapter.V4WallpagerLayoutAdapter;
import com.ixrivex.locker.util.LogUtil;

import java.util.ArrayList;

public class V4WallpagerAction extends BaseAction {
    V4WallpagerLayoutAdapter adapter;
    private ArrayList<V4WallpagerEntity> v4WallpagerEntity;
    public V4WallpagerAction(V4WallpagerLayoutAdapter adapter) {
        this.adapter=adapter;
    }
    @Override
    boolean onExecute() {
        V4WallpagerApi v4WallpagerApi= V4WallpagerApi.getInstance();
        v4WallpagerEntity = v4WallpagerApi.getWallpagerList();
        LogUtil.e(""+v4WallpagerEntity);
        if(v4WallpagerEntity==null){
            return false;
        }
        // Entries are appended, not replaced, so each run adds the fetched items after what the
        // adapter already holds. A null result leaves the list untouched and returns false.
        adapter.getV4WallpagerEntity().addAll(v4WallpagerEntity);
        return true;
    }
    public void updateUI() {
        super.updateUI();
        adapter.notifyDataSetChanged();
    }
}
