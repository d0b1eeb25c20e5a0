/*
 * Downloads files over HTTP with xUtils `HttpUtils` into the directory `AppConstant.PATH`, naming
 * each file after the `aid` argument, and reports progress as broadcasts. Two methods fetch an
 * ".apk" and, on success, open the system package installer for it. The third fetches a ".pre"
 * file and records it in the pid-keyed group map kept by `V4BackgroundUtil`. Every progress
 * callback broadcasts a rounded percentage that `DownloadingReceiver` stores. Every call
 * overwrites the shared static `mContext`, so callbacks of an earlier download broadcast and start
 * activities through whichever context was passed last.
 */
package com.ixrivex.locker.util.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.api.domain.V4BackgroundInfoEntity;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.util.LogUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

public class DownLoad {

    private static Context mContext;
    private static Object locker = new Object();
    /**
     * Set and read only through the accessors at the end of the class; no download method here
     * assigns it.
     */
    private static HttpHandler<?> httpHandler;
    private static HttpHandler<?> httpHandler_background;

    /**
     * Saves to PATH + aid + ".apk". On success it starts the installer and then asks `PipeService`
     * to unlock the screen. On failure it deletes the partial file without retrying.
     */
    public static void DonloadUtils(String url, Context context, final String aid) {
        mContext = context;
        // The name depends only on aid, so for aid "123" the target is PATH + "123.apk". A second
        // download with the same aid, from this method or `DonloadRecommendAppUtils`, writes to
        // the same path.
        final String APKNAME = aid + ".apk";
        final String path = AppConstant.PATH;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, path + APKNAME, true, true, new RequestCallBack<File>() {
            private NotificationManager nmManager;
            private Notification notification;

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                // `APKNAME` comes from string concatenation and is never null, so only a null
                // `AppConstant.PATH` reaches the "install failed" toast.
                if (path != null && APKNAME != null) {
                    String fileUrl = path + APKNAME;
                    Log.e("file path is ", fileUrl);

                    File file = new File(fileUrl);
                    // The existence check only logs; the install intent is started whether or not
                    // the file is there.
                    if (file.exists()) {
                        Log.e("fileUrl", "fileUrl:" + fileUrl);

                    } else {
                        Log.e("fileUrl", "not is a fileUrl:");
                    }

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // `FLAG_ACTIVITY_NEW_TASK` is needed because `mContext` may be a non-Activity
                    // context, from which `startActivity` requires a new task.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mContext.startActivity(install);
                    // `getInstance` can return null when no service instance exists, so the unlock
                    // is skipped then; it always runs after the installer has been launched.
                    PipeService pipeService = PipeService.getInstance();
                    if (pipeService != null) {
                        pipeService.screenUnlock();
                    }
                } else {
                    Toast.makeText(mContext, "安装失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // Removing the partial file means a later call for the same aid starts from an
                // empty target.
                if (path != null && APKNAME != null) {
                    String fileUrl = path + APKNAME;
                    Log.e("onFailure file path is ", fileUrl);

                    File file = new File(fileUrl);
                    if (file.exists()) {
                        file.delete();

                    } else {
                        Log.e("onFailure fileUrl", "not is a fileUrl:");
                    }

                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

                // Converts bytes to a whole percentage, rounding half up. For total 2048 and
                // current 1023: 1023/2048*100 = 49.95, which rounds to 50; current 512 gives
                // exactly 25.
                float totalFloat = total;
                float currentFloat = current;
                float result = currentFloat / totalFloat * 100;
                BigDecimal b = new BigDecimal(result);
                int pro = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                Log.e("progress", "progress" + pro);

                // Broadcast under "com.newgame.loading" with the id in "aids".
                // `DownloadingReceiver` stores it in its public `map` keyed by aid.
                Intent loadIntent = new Intent();
                loadIntent.putExtra("aids", aid);
                loadIntent.putExtra("progress", pro);
                loadIntent.setAction("com.newgame.loading");
                mContext.sendBroadcast(loadIntent);

            }
        });

    }

    /**
     * Downloads one picture of a background group to PATH + aid + ".pre". On success it appends
     * info to the group for pid, creating the group with num = size if absent. On failure it
     * deletes the file and calls itself again with the same arguments.
     */
    public static void V4DonloadUtilsBackground(final String url, Context context, final String aid, final String pid, final V4BackgroundInfoEntity info, final String size) {
        mContext = context;
        final String path = AppConstant.PATH;
        final String APKNAME = aid + ".pre";
        HttpUtils httpUtils = new HttpUtils();
        final V4BackgroundInfoEntity info_down = info;
        // Unlike the ".apk" downloads, the fourth argument here is false.
        httpUtils.download(url, path + APKNAME, true, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String fileUrl = path + APKNAME;
                info_down.setFileurl(fileUrl);
                // The returned map is the cached instance from `V4BackgroundUtil`, so changes
                // below alter the cache directly. Only `setBackgroundInfo` writes them to
                // SharedPreferences.
                HashMap<String, V4BackgroundEntity> hashMap = V4BackgroundUtil.getBackgroundInfo();

                if (hashMap == null || hashMap.isEmpty()) {
                    hashMap = new HashMap<String, V4BackgroundEntity>();
                }


                // For an existing group only the detail list grows; num keeps the size given when
                // the group was first created.
                if (hashMap.get(pid) != null) {
                    V4BackgroundEntity background = hashMap.get(pid);
                    LogUtil.e(background.getDetails().toString());
                    background.getDetails().add(info_down);
                    LogUtil.e(background.toString());
                } else {
                    V4BackgroundEntity background = new V4BackgroundEntity();
                    background.setNum(size);
                    background.setPid(pid);
                    background.getDetails().add(info_down);
                    hashMap.put(pid, background);
                    LogUtil.e(background.toString());
                }
                // Saves the whole map as JSON. The receiver counts these details against num to
                // decide when a group is complete.
                V4BackgroundUtil.setBackgroundInfo(hashMap);


            }

            @Override
            public void onFailure(HttpException error, String msg) {

                if (path != null && APKNAME != null) {
                    String fileUrl = path + APKNAME;
                    Log.e("onFailure file path is ", fileUrl);

                    File file = new File(fileUrl);
                    if (file.exists()) {
                        file.delete();

                    } else {
                        Log.e("onFailure fileUrl", "not is a fileUrl:");
                    }
                    // start the download again after a failure
                    V4DonloadUtilsBackground(url, mContext, aid, pid, info_down, size);
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);


                float totalFloat = total;
                float currentFloat = current;
                float result = currentFloat / totalFloat * 100;
                BigDecimal b = new BigDecimal(result);
                int pro = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                // Sent under "com.pipe.background". The receiver needs pid to look up the group
                // and aid to key the progress.
                Intent loadIntent = new Intent();
                loadIntent.putExtra("pid", pid);
                loadIntent.putExtra("aid", aid);
                loadIntent.putExtra("progress", pro);
                loadIntent.putExtra("picsize", size);
                loadIntent.setAction("com.pipe.background");
                mContext.sendBroadcast(loadIntent);

            }
        });

    }

    /**
     * Same flow as `DonloadUtils`, but it does not unlock the screen, and progress goes out under
     * "com.pipe.recommendapp". `DownloadingReceiver` in this package does not handle that action.
     */
    public static void DonloadRecommendAppUtils(String url, Context context, final String aid) {
        mContext = context;
        final String APKNAME = aid + ".apk";
        final String path = AppConstant.PATH;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, path + APKNAME, true, true, new RequestCallBack<File>() {
            private NotificationManager nmManager;
            private Notification notification;

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (path != null && APKNAME != null) {
                    String fileUrl = path + APKNAME;
                    Log.e("file path is ", fileUrl);

                    File file = new File(fileUrl);
                    if (file.exists()) {
                        Log.e("fileUrl", "fileUrl:" + fileUrl);

                    } else {
                        Log.e("fileUrl", "not is a fileUrl:");
                    }

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mContext.startActivity(install);
                } else {
                    Toast.makeText(mContext, "安装失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                if (path != null && APKNAME != null) {
                    String fileUrl = path + APKNAME;
                    Log.e("onFailure file path is ", fileUrl);

                    File file = new File(fileUrl);
                    if (file.exists()) {
                        file.delete();

                    } else {
                        Log.e("onFailure fileUrl", "not is a fileUrl:");
                    }

                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

                float totalFloat = total;
                float currentFloat = current;
                float result = currentFloat / totalFloat * 100;
                BigDecimal b = new BigDecimal(result);
                int pro = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                Log.e("progress", "progress" + pro);
                Intent loadIntent = new Intent();
                loadIntent.putExtra("aids", aid);
                loadIntent.putExtra("progress", pro);
                loadIntent.setAction("com.pipe.recommendapp");
                mContext.sendBroadcast(loadIntent);
                Log.e("pro--------", pro + "");

            }
        });

    }

    public static HttpHandler<?> getHanlder() {
        return httpHandler;
    }

    public static void setHanlder(HttpHandler<?> hanlder) {
        DownLoad.httpHandler = hanlder;
    }

    /**
     * Like `httpHandler`, only stored and returned here.
     */
    public static HttpHandler<?> getHttpHandler_background() {
        return httpHandler_background;
    }

    public static void setHttpHandler_background(HttpHandler<?> httpHandler_background) {
        DownLoad.httpHandler_background = httpHandler_background;
    }
}
