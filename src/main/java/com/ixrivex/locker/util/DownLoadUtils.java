/*
 * Starts downloads of app packages, background images and a recommended app, and registers a
 * DownloadingReceiver on the application context for each progress action. firstRegistration
 * records each action per application context, so each receiver is registered once however often
 * these methods run. Files already present under AppConstant.PATH are not fetched again. For
 * background images, a finished-progress broadcast is sent in place of the download, so listeners
 * still see every image complete.
 */
package com.ixrivex.locker.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.api.domain.V4BackgroundInfoEntity;
import com.ixrivex.locker.util.download.AppConstant;
import com.ixrivex.locker.util.download.DownLoad;
import com.ixrivex.locker.util.download.DownloadingReceiver;
import com.ixrivex.locker.util.download.V4BackgroundUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DownLoadUtils {
	int pros1, pros2, pros3;

	private static final HashSet<String> registeredActions = new HashSet<String>();
	private static Context registeredContext;

	/**
	 * Returns true only the first time an action is seen for the current application context; a
	 * different application context clears the set, so every action registers again there.
	 * synchronized stops two threads from both seeing the same action as new.
	 */
	private static synchronized boolean firstRegistration(Context context, String action) {
		if (registeredContext != context.getApplicationContext()) {
			registeredContext = context.getApplicationContext();
			registeredActions.clear();
		}
		return registeredActions.add(action);
	}

	/**
	 * 初始化广播
	 * 
	 * @param context
	 */
	public DownLoadUtils(Context context) {
		// 设置进度广播
		IntentFilter intentfilterload = new IntentFilter();
		// Listens for "com.newgame.loading" progress broadcasts; registered once on the application context.
		intentfilterload.addAction("com.newgame.loading");
		if (firstRegistration(context, "com.newgame.loading")) {
			context.getApplicationContext().registerReceiver(new DownloadingReceiver(), intentfilterload);
		}
	}

	/**
	 * 下载 apk，本地已存在时跳过
	 * 
	 * @param url
	 * @param context
	 * @param packegname
	 */
	public static void download(String url, Context context, String packegname) {
		IntentFilter intentfilterload = new IntentFilter();
		intentfilterload.addAction("com.newgame.loading");
		if (firstRegistration(context, "com.newgame.loading")) {
			context.getApplicationContext().registerReceiver(new DownloadingReceiver(), intentfilterload);
		}
		// The target file is the package name plus ".apk" under AppConstant.PATH; an existing file
		// only produces a log line and no progress broadcast.
		String APKNAME = packegname + ".apk";
		String path = AppConstant.PATH;
		String fileUrl = path + APKNAME;
		File file = new File(fileUrl);
		if (file.exists()) {
			Log.e("已经有了", "已经有了");
		} else {
			DownLoad.DonloadUtils(url, context, packegname);
		}

	}

	/**
	 * v4下载背景图片
	 * 
	 * @param context
	 * @param entity
	 */

	public static void v4DownloadBackground(Context context, V4BackgroundEntity entity) {
		IntentFilter intentfilterload = new IntentFilter();
		intentfilterload.addAction("com.pipe.background");
		if (firstRegistration(context, "com.pipe.background")) {
			context.getApplicationContext().registerReceiver(new DownloadingReceiver(), intentfilterload);
		}
		String path = AppConstant.PATH;
		// A null entity or detail list returns after the receiver is registered, so registration
		// happens even when nothing is downloaded.
		if (entity == null || entity.getDetails() == null)
			return;
		String pid = entity.getPid();

		for (int i = 0; i < entity.getDetails().size(); i++) {
			String APKNAME = entity.getDetails().get(i).getId();
			// Each image file is named by its detail id plus ".pre", the name DownLoad saves it under.
			String fileUrl = path + APKNAME + ".pre";
			String url = entity.getDetails().get(i).getUrl();
			final V4BackgroundInfoEntity info = entity.getDetails().get(i);
			File file = new File(fileUrl);
			if (file.exists()) {

				Log.e("background已经有了", "background已经有了");
				// Progress 100 marks this image as done; pid and aid identify the set and the
				// image, and picsize carries the entity's count so the receiver can tell when the
				// whole set is complete.
				Intent loadingIntent = new Intent();
				loadingIntent.putExtra("pid", pid);
				loadingIntent.putExtra("aid", info.getId());
				loadingIntent.putExtra("progress", 100);
				loadingIntent.putExtra("picsize", entity.getNum());
				loadingIntent.setAction("com.pipe.background");
				App.getInstance().getApplicationContext().sendBroadcast(loadingIntent);
			} else {
				DownLoad.V4DonloadUtilsBackground(url, App.getInstance().getApplicationContext(), entity.getDetails()
						.get(i).getId(), pid, info, entity.getNum());
			}
		}

	}


	/**
	 * 删除下载的壁纸
	 * @param pid
	 */
	public static void v4DeleteBackground(final String pid) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one; the deletion runs later on that thread, not during this call.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			public void run() {
				try {

					if (V4BackgroundUtil.getBackgroundInfo() == null || V4BackgroundUtil.getBackgroundInfo().get(pid) == null) {
						return;
					}
					HashMap<String, V4BackgroundEntity> hashMap = V4BackgroundUtil.getBackgroundInfo();
					V4BackgroundEntity v4BackgroundEntity = hashMap.get(pid);
					// 因为本身是图片实体下面又有多个图片所以所以要先遍历删除
					ArrayList<V4BackgroundInfoEntity> backgroundInfoEntities = v4BackgroundEntity.getDetails();
					// The details list was read before the removal, so its files can still be
					// deleted after the map without pid has been saved through setBackgroundInfo.
					if (hashMap.containsKey(pid)) {
						hashMap.remove(pid);
						V4BackgroundUtil.setBackgroundInfo(hashMap);
						LogUtil.e("本地的xml删除了");
					} else {
						LogUtil.e("本地的没有xml");
					}
					for (V4BackgroundInfoEntity v4BackgroundInfoEntity : backgroundInfoEntities) {
						File file = new File(v4BackgroundInfoEntity.getFileurl());
						LogUtil.e(v4BackgroundInfoEntity.getFileurl());
						// Only regular files are deleted; a missing path or a directory is logged
						// and skipped, and any exception ends the loop and is logged.
						if (file.isFile()) {
							file.delete();
						} else {
							LogUtil.e("图片不存在");
						}
					}
				} catch (Exception e) {
					Log.e("DownLoadUtils", e.getMessage());
				}
			}
		});
	}

	/**
	 * 下载广告应用
	 * 
	 * @param url
	 * @param context
	 */
	public static void v4DownloadAPK_Recommend(final String url, Context context) {
		IntentFilter intentfilterload = new IntentFilter();
		intentfilterload.addAction("com.pipe.recommendapp");
		// Registers the recommend-app receiver and hands the URL to DownLoad under the name
		// "recommend", with no check for an existing file.
		if (firstRegistration(context, "com.pipe.recommendapp")) {
			context.getApplicationContext().registerReceiver(new DownloadingReceiver(), intentfilterload);
		}
		String fileUrl = AppConstant.PATH;
		String file=fileUrl+"0";
		DownLoad.DonloadRecommendAppUtils(url, context, "recommend");
	}
}
