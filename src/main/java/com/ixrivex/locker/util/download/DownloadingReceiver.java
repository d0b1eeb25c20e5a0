/*
 * Receives the progress broadcasts sent by `DownLoad` and keeps the latest percentage per id in
 * static maps, which other code reads through the static getters. "com.newgame.loading" progress
 * is stored by aid in `map`. "com.pipe.background" progress is stored by aid in `map_background`.
 * That action also sets the group's status to 1 once the number of stored details matches the
 * group's num. Each new broadcast overwrites the earlier value for its key.
 */
package com.ixrivex.locker.util.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.util.LogUtil;

import java.util.HashMap;

public class DownloadingReceiver extends BroadcastReceiver {

    /**
     * Public as well as exposed through `getMap`, so it can be read or replaced directly.
     */
    public static HashMap<String, Integer> map = new HashMap<String, Integer>();
    private static HashMap<String, Integer> map_background = new HashMap<String, Integer>();
    /**
     * Holds 1 for each pid whose group is complete; nothing here resets or removes an entry.
     */
    private static HashMap<String, Integer> map_background_statu = new HashMap<String, Integer>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.newgame.loading")) {
            String aid = intent.getStringExtra("aids");
            // A broadcast without the extra records 0.
            int pro = intent.getIntExtra("progress", 0);

            getMap().put(aid, pro);
            Log.e("aid----", aid + "----" + pro);

        }
        if (intent.getAction().equals("com.pipe.background")) {
            String pid = intent.getStringExtra("pid");
            String aid = intent.getStringExtra("aid");
            int pro = intent.getIntExtra("progress", 0);
            intent.getStringExtra("picsize");
            map_background.put(aid, pro);

            // If the stored map has no entry for pid, `get(pid)` yields null; the resulting
            // exception is swallowed and the status stays unset.
            try {
                if (V4BackgroundUtil.getBackgroundInfo() != null) {
                    // num is a String compared with the decimal text of the count: "5" matches
                    // five details, but "05" never would.
                    String num = V4BackgroundUtil.getBackgroundInfo().get(pid).getNum();
                    int num1 = V4BackgroundUtil.getBackgroundInfo().get(pid).getDetails().size();
                    // all pictures of the group have been downloaded
                    if (num.equals(String.valueOf(num1))) {
                        getMap_background_statu().put(pid, 1);
                    }
                } else {
                    LogUtil.e("getMap_background() is null");
                }
            } catch (Exception e) {

            }

        }
    }

    public static HashMap<String, Integer> getMap() {
        return map;
    }

    public static void setMap(HashMap<String, Integer> map) {
        DownloadingReceiver.map = map;
    }

    public static HashMap<String, Integer> getMap_background() {
        return map_background;
    }

    public static void setMap_background(HashMap<String, Integer> map_background) {
        DownloadingReceiver.map_background = map_background;
    }

    public static HashMap<String, Integer> getMap_background_statu() {
        return map_background_statu;
    }

    public static void setMap_background_statu(HashMap<String, Integer> map_background_statu) {
        DownloadingReceiver.map_background_statu = map_background_statu;
    }
}
