/*
 * Fetches the top wallpaper list in onExecute. In updateUI it starts an ImageViewLoaderAction that
 * loads the first entry's thumbnail into the given ImageView.
 */
package com.ixrivex.locker.action;

import android.widget.ImageView;

import com.ixrivex.locker.api.domain.V4WallpagerEntity;
import com.ixrivex.locker.api.sapi.V4WallpagerApi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class V4WallpagerTopAction extends BaseAction {
    ImageView imageView;
    private ArrayList<V4WallpagerEntity> v4WallpagerEntity;
    public V4WallpagerTopAction(ImageView imageView) {
        this.imageView=imageView;
    }
    @Override
    boolean onExecute() {
        V4WallpagerApi v4WallpagerApi= V4WallpagerApi.getInstance();
        v4WallpagerEntity = v4WallpagerApi.getWallpagerTop();
        if(v4WallpagerEntity==null){
            return false;
        }
        return true;
    }
    public void updateUI() {
        super.updateUI();
        // Nothing is loaded when the list is null or empty or the first thumbnail URL is null or
        // empty; only entry 0 is ever used.
        if(v4WallpagerEntity==null||v4WallpagerEntity.isEmpty()||v4WallpagerEntity.get(0).getThumb_url()==null||v4WallpagerEntity.get(0).getThumb_url().isEmpty())return;
        try {
            new ImageViewLoaderAction(imageView, new URL(v4WallpagerEntity.get(0).getThumb_url())).start();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
