/*
 * Loads the wallpapers for a group id and shows them in one large and four small square image
 * views. onExecute fetches the list with HomeApi and reports success only when it is non-empty.
 * updateUI sizes the five views from the screen width and starts one ImageViewLoaderAction per
 * available entry. Entry 0 goes to the current-wallpaper view and entries 1 to 4 go to the
 * recommendation views.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.CarouselAndWallpaperEntity;
import com.ixrivex.locker.api.sapi.HomeApi;
import com.ixrivex.locker.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WallpaperAction extends BaseAction {
	/**
	 * Replaced by the API result in onExecute, so this initial empty list only matters before the
	 * fetch.
	 */
	private List<CarouselAndWallpaperEntity> list = new ArrayList<CarouselAndWallpaperEntity>();
	private ImageView imageView_current_wallpaper;
	private ImageView recommend_wallpaper1;
	private ImageView recommend_wallpaper2;
	private ImageView recommend_wallpaper3;
	private ImageView recommend_wallpaper4;
	private Context context;
	private View view;
	private String bg_gid;

	public WallpaperAction(Context context, View view, String bg_gid) {
		this.context = context;
		this.view = view;
		this.bg_gid = bg_gid;
	}

	@Override
	boolean onExecute() {
		HomeApi api = HomeApi.getInstance();

		// The API may give null or an empty list; either one makes onExecute return false.
		this.list = api.getWallpaper(this.bg_gid);

		if (list != null && list.size() > 0) {
			LogUtil.e(list.toString());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();

		// [start]计算大小
		Resources res = context.getResources();
		int ScreenWidth = res.getDisplayMetrics().widthPixels;
		// The large image is half the screen width minus 32 dp, and each small one is half of that
		// minus 8 dp. On a 1080-pixel screen at density 3 this gives 540 − 96 = 444 px and (444 −
		// 24) / 2 = 210 px.
		int currentSize = ScreenWidth / 2 - dip2px(context, 32);
		int recommendSize = (currentSize - dip2px(context, 8)) / 2;
		imageView_current_wallpaper = (ImageView) view
				.findViewById(R.id.imageView_current_wallpaper);
		imageView_current_wallpaper.getLayoutParams().height = currentSize;
		imageView_current_wallpaper.getLayoutParams().width = currentSize;
		recommend_wallpaper1 = (ImageView) view
				.findViewById(R.id.recommend_wallpaper1);
		recommend_wallpaper2 = (ImageView) view
				.findViewById(R.id.recommend_wallpaper2);
		recommend_wallpaper3 = (ImageView) view
				.findViewById(R.id.recommend_wallpaper3);
		recommend_wallpaper4 = (ImageView) view
				.findViewById(R.id.recommend_wallpaper4);
		recommend_wallpaper1.getLayoutParams().height = recommendSize;
		recommend_wallpaper1.getLayoutParams().width = recommendSize;
		recommend_wallpaper2.getLayoutParams().height = recommendSize;
		recommend_wallpaper2.getLayoutParams().width = recommendSize;
		recommend_wallpaper3.getLayoutParams().height = recommendSize;
		recommend_wallpaper3.getLayoutParams().width = recommendSize;
		recommend_wallpaper4.getLayoutParams().height = recommendSize;
		recommend_wallpaper4.getLayoutParams().width = recommendSize;

		// [end]
		try {
			// Reads entries 0 to 4, skipping any the list does not have. The catch covers only
			// malformed URLs.
			if (list.size() > 0) {
				// FIT_XY stretches each image to fill its square view regardless of the image's
				// aspect ratio.
				imageView_current_wallpaper
						.setScaleType(ImageView.ScaleType.FIT_XY);
				recommend_wallpaper1.setScaleType(ImageView.ScaleType.FIT_XY);
				recommend_wallpaper2.setScaleType(ImageView.ScaleType.FIT_XY);
				recommend_wallpaper3.setScaleType(ImageView.ScaleType.FIT_XY);
				recommend_wallpaper4.setScaleType(ImageView.ScaleType.FIT_XY);
				new ImageViewLoaderAction(imageView_current_wallpaper, new URL(
						list.get(0).getPicurl())).start();
				if (list.size() > 1)
				new ImageViewLoaderAction(recommend_wallpaper1, new URL(
						list.get(1).getPicurl())).start();
				if (list.size() > 2)
				new ImageViewLoaderAction(recommend_wallpaper2, new URL(
						list.get(2).getPicurl())).start();
				if (list.size() > 3)
				new ImageViewLoaderAction(recommend_wallpaper3, new URL(
						list.get(3).getPicurl())).start();
				if (list.size() > 4)
				new ImageViewLoaderAction(recommend_wallpaper4, new URL(
						list.get(4).getPicurl())).start();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 0.75
		// gives 7.5 + 0.5 = 8 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
