/*
 * Builds the wallpaper list shown by a V4MyWallpaperAdapter. onExecute reads a cached JSON map of
 * background groups from settings and joins its keys into a comma list after the fixed id "47". It
 * then fetches wallpapers for those ids through BackgroundApi and hands them to the adapter with
 * the "47" entry first. updateUI refreshes the adapter, so it depends on onExecute having run.
 */
package com.ixrivex.locker.action;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.MywallpaperEntity;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.api.sapi.BackgroundApi;
import com.ixrivex.locker.ui.adapter.V4MyWallpaperAdapter;
import com.ixrivex.locker.util.download.V4BackgroundUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyWallpaperAction extends BaseAction {
	V4MyWallpaperAdapter adapter;
	Context context;
	HashMap<String, MywallpaperEntity> list;
	List<MywallpaperEntity> entityList = new ArrayList<MywallpaperEntity>();
	String key;
	/**
	 * Starts empty and gains a leading comma per cached key in key-set order, so keys "3" and "5"
	 * give ",3,5" and the request id "47,3,5".
	 */
	public String bg_gid = "";

	public MyWallpaperAction(Context context, V4MyWallpaperAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	boolean onExecute() {
		BackgroundApi api = BackgroundApi.getInstance();
		String value = V4BackgroundUtil.getSetting("v4_backgroundgrou_info_cash");
		if (value != null && !value.isEmpty()) {
			Gson gson = new Gson();
			HashMap<String, V4BackgroundEntity> entity = gson.fromJson(value,
					new TypeToken<HashMap<String, V4BackgroundEntity>>() {
					}.getType());
			Set<String> mapSet = entity.keySet();
			Iterator<String> itor = mapSet.iterator();
			while (itor.hasNext()) {
				key = itor.next();
				bg_gid = bg_gid + "," + key;
			}
		}
		list = api.getMywallpaper("47" + bg_gid);
		if (list.size() > 0) {
			Iterator<Map.Entry<String, MywallpaperEntity>> iter = list.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, MywallpaperEntity> element = iter.next();
				String strKey = element.getKey();
				MywallpaperEntity myWallpaperEntity = element.getValue();
				// Every other entry keeps the map's iteration order, and "47" is then inserted at
				// index 0 so it leads the list; an empty result map makes onExecute return false.
				if (!strKey.equals("47")) {
					entityList.add(myWallpaperEntity);
				}
			}
			entityList.add(0, list.get("47"));
			adapter.setMywallpaperEntity(entityList);
			return true;
		} else {
			return false;
		}

	}

	public void updateUI() {
		super.updateUI();
		adapter.notifyDataSetChanged();
	}

}
