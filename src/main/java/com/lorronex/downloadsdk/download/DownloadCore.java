/*
 * Acts as a process-wide download controller. Most calls are turned into a Message and posted to a
 * DownloadWorkHandler that runs on its own HandlerThread, so queue changes are applied one at a
 * time, away from the caller's thread. It owns one DownloadData that holds the normal and wifi
 * queues, and it starts NomalOneTask or WifiOneTask threads that are given its hashCode. A static
 * list of listeners receives bean states, and a new listener can be sent stored or in-memory beans
 * as soon as it registers. create must run before any instance call, and destory quits the handler
 * loop and drops the singleton.
 */
package com.lorronex.downloadsdk.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.lorronex.downloadsdk.db.DownloadDBUtils;
import com.lorronex.downloadsdk.utils.DeviceUtils;
import com.lorronex.downloadsdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadCore
{
    public final static String    RINGTONE_SUFFIX = ".mp3";
    public final static String    FILE_SUFFIX     = ".tmp";

    private static DownloadCore sCore;
    /**
     * Listeners are shared by every instance. Access is guarded by locking the list itself, and
     * new listeners are inserted at the front.
     */
    private static ArrayList<DownloadStateChangeI> dscIs = new ArrayList<DownloadStateChangeI>();

    DownloadWorkHandler    mWorkHandler;
    DownloadData           mData;
    Context                mContext;
    /**
     * Independent of ww.isWait; it is only read and written through isWait() and setWait().
     */
    private volatile boolean isWait = false;

    /**
     * Monitor used to hold threads back. waitAllNomalThread raises its flag, and
     * notifyAllNomalThread clears it and wakes whatever is waiting on ww.
     */
    public final WaitWatcher  ww;

    private DownloadCore(Context context)
    {
        mContext = context;
        mData = new DownloadData();
        ww = new WaitWatcher();

        // The overridden start assigns mWorkHandler. Because getLooper blocks until the thread's
        // looper exists, the handler is ready before this constructor returns.
        new WorkThread("WorkThread").start();
        int taskNum = 3;
        // Replaces DownloadData's default of 4, so at most 3 normal downloads are allowed to run
        // at once.
        mData.setMaxNomalRunningQueueSize(taskNum);
    }

    private class WorkThread extends HandlerThread
    {
        public WorkThread(String name)
        {
            super(name);
        }

        @Override
        public synchronized void start()
        {
            super.start();
            mWorkHandler = new DownloadWorkHandler(this.getLooper(), mContext,
                    DownloadCore.this);
        }
    }

    void pauseAllNomalTasks()
    {
        Message msg = Message.obtain();
        msg.what = DownloadWorkHandler.WHAT_PAUSEALL;
        mWorkHandler.sendMessage(msg);

    }

    void pauseNomalTask(String taskUUID)
    {
        // Only tasks currently tracked in memory can be paused. For an unknown UUID no message is
        // posted.
        BaseDownloadBean info = getDownloadData().getNomalTask(taskUUID);
        if (info != null) {
            Message msg = Message.obtain();
            msg.obj = info;
            msg.what = DownloadWorkHandler.WHAT_PAUSE;
            mWorkHandler.sendMessage(msg);
        }
    }

    void pauseNomalTasks(BaseDownloadBean[] infos)
    {
        Message msg = Message.obtain();
        msg.obj = infos;
        msg.what = DownloadWorkHandler.WHAT_PAUSES;
        mWorkHandler.sendMessage(msg);
    }

    void deleteNomalTask(Context context, BaseDownloadBean mFileInfo)
    {
        Message msg = Message.obtain();
        msg.obj = mFileInfo;
        msg.what = DownloadWorkHandler.WHAT_DELETE;
        mWorkHandler.sendMessage(msg);
    }
    
    public void resetDownloadState(Context context, BaseDownloadBean mFileInfo)
    {
        Message msg = Message.obtain();
        msg.obj = mFileInfo;
        msg.what = DownloadWorkHandler.WHAT_RESET;
        mWorkHandler.sendMessage(msg);
    }

    void deleteNomalTasks(Context context, BaseDownloadBean[] paramFileInfos)
    {
        Message msg = Message.obtain();
        msg.obj = paramFileInfos;
        msg.what = DownloadWorkHandler.WHAT_DELETES;
        mWorkHandler.sendMessage(msg);
    }

    void startNomalTask(Context context, BaseDownloadBean mFileInfo, boolean reDownload, boolean insertFirst)
    {
        Message msg = Message.obtain();
        msg.obj = mFileInfo;

        // reDownload picks RESTART over START. The queue position does not travel in the message;
        // it is carried on the bean itself through cacheInt2.
        if (reDownload) {
            msg.what = DownloadWorkHandler.WHAT_RESTART;
        }
        else {
            msg.what = DownloadWorkHandler.WHAT_START;
        }

        // cacheInt2 becomes -1 when insertFirst is true and 0 otherwise. It is set before sending,
        // so the handler sees the value.
        if (insertFirst) {
            mFileInfo.setCacheInt2(-1);
        }
        else {
            mFileInfo.setCacheInt2(0);
        }
        mWorkHandler.sendMessage(msg);
    }

    void startNomalTasks(Context context, BaseDownloadBean[] mFileInfos)
    {
        Message msg = Message.obtain();
        msg.obj = mFileInfos;
        msg.what = DownloadWorkHandler.WHAT_STARTS;
        mWorkHandler.sendMessage(msg);
    }

    void continueNomalTask(Context context, BaseDownloadBean mFileInfo)
    {
        Message msg = Message.obtain();
        msg.obj = mFileInfo;
        msg.what = DownloadWorkHandler.WHAT_CONTINUE;
        mWorkHandler.sendMessage(msg);
    }

    public void startWifiTasks(List<? extends BaseDownloadBean> beans)
    {
        Message msg = Message.obtain();
        msg.obj = beans;
        msg.what = DownloadWorkHandler.WHAT_WIFI_STARTS;
        mWorkHandler.sendMessage(msg);
    }

    public boolean startWifiTask(BaseDownloadBean bean)
    {
        // Nothing is posted, and false is returned, when DeviceUtils.isCanUpdate reports that the
        // device may not update.
        if (DeviceUtils.isCanUpdate(mContext)) {
            Message msg = Message.obtain();
            msg.obj = bean;
            msg.what = DownloadWorkHandler.WHAT_WIFI_START;
            mWorkHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    void notifyDscIListStateInThread(BaseDownloadBean info)
    {
        Message msg = Message.obtain();
        // The listener message carries info.getCopy() rather than the live bean that download
        // threads keep changing.
        msg.obj = info.getCopy();
        msg.what = DownloadWorkHandler.WHAT_NOTIFY;
        mWorkHandler.sendMessage(msg);
    }

    void checkStartWifiTasksThread()
    {
        // A wifi thread starts only when all three hold: wifi tasks are waiting, the single wifi
        // slot is free, and no normal download is running. As a result, normal downloads hold wifi
        // work back.
        if (getDownloadData().getWaitWifiTasksSize() > 0 && getDownloadData().canStartWifiTask()
                && !getDownloadData().isNomalDowning()) {
            startWifiTaskThread();
        }
    }

    void startNomalTaskThread()
    {
    	// Every call starts a new thread and passes this core's hash code along with it.
    	new NomalOneTask(hashCode(), mContext).start();
    }

    private void startWifiTaskThread()
    {
        new WifiOneTask(hashCode(), mContext).start();
       
    }

    /**
     * The listener list is copied under its lock and the listeners are called outside it, so a
     * listener may register or unregister during the callback without blocking. The caller's list
     * is cleared afterwards.
     */
    final static void notifyAllDscIs(List<BaseDownloadBean> beanCopy)
    {
        DownloadStateChangeI[] dis;
        synchronized (dscIs) {
            dis = new DownloadStateChangeI[dscIs.size()];
            dscIs.toArray(dis);
        }
        for (DownloadStateChangeI dscI : dis) {
            if (dscI != null) {
                notifyDscI(dscI, beanCopy);
            }
        }
        beanCopy.clear();
    }

    final static void notifyDscI(DownloadStateChangeI dscI, List<BaseDownloadBean> bean)
    {
        if (bean == null || bean.size() <= 0)
            return;

        List<BaseDownloadBean> temp = new ArrayList<BaseDownloadBean>(bean.size());
        // Beans are walked from last to first, so listeners receive them in reverse order. Null
        // beans and beans the listener's filter returns true for are dropped, and an empty result
        // sends nothing.
        for (int i = bean.size() - 1; i >= 0; i--) {
            if (bean.get(i) != null && !dscI.filter(bean.get(i))) {
                temp.add(bean.get(i));
            }
        }
        if (temp.size() > 0) {
            dscI.newDownloadState(temp);
        }
    }

    /**
     * state is a bit mask. For example, 3 replays both database and in-memory beans, 2 replays
     * only database beans, and 0 or a negative value only registers the listener.
     */
    static void registerDSCInterface(Context context,DownloadStateChangeI dscI, int state)
    {
        synchronized (dscIs) {
            if (!dscIs.contains(dscI)) {
                dscIs.add(0, dscI);
            }
        }
        if (state > 0) {
            HashMap<String, BaseDownloadBean> mapping = new HashMap<String, BaseDownloadBean>();
            // bit 2: beans stored in the database
            if ((state & 2) > 0) {
                List<BaseDownloadBean> beans = DownloadDBUtils.getDownloadPageBeans(context);
                if (beans != null && !beans.isEmpty()) {
                    for (BaseDownloadBean b : beans) {
                        mapping.put(b.getUUID(), b);
                    }
                }
            }
            // bit 1: tasks currently held in memory
            if ((state & 1) > 0) {
            	// In-memory beans are added after the database ones, so for the same UUID the live
            	// bean replaces the stored one. If no core exists, this step is skipped.
            	DownloadCore core = DownloadCore.get();
            	if(core != null){
            		BaseDownloadBean[] t = core.getDownloadData().getAllNomalTasks();
            		if (t.length > 0) {
            			for (int i = t.length - 1; i >= 0; i--) {
            				mapping.put(t[i].getUUID(), t[i]);
            			}
            		}
            	}
            }
            if (!mapping.isEmpty()) {
                List<BaseDownloadBean> beans = new ArrayList<BaseDownloadBean>();
                for (BaseDownloadBean b : mapping.values()) {
                    if (!dscI.filter(b)) {
                        beans.add(b);
                    }
                }
                if (!beans.isEmpty()) {
                    notifyDscI(dscI, beans);
                }
            }
        }
    }

    static void unregisterDSCInterface(DownloadStateChangeI dscI)
    {
        synchronized (dscIs) {
            dscIs.remove(dscI);
        }
    }

    DownloadData getDownloadData()
    {
        return mData;
    }

    public synchronized static DownloadCore create(Context context)
    {
        // Only the first call's context is kept; later calls return the existing instance.
        if (sCore == null) {
            sCore = new DownloadCore(context);
        }
        return sCore;
    }

    synchronized static DownloadCore get()
    {
        return sCore;
    }

    synchronized static DownloadCore get(int hashcode)
    {
        // Returns the singleton only while its hash code equals the given value. A holder of an
        // old value gets null once the instance has been replaced or destroyed.
        if (sCore != null && sCore.hashCode() == hashcode) {
            return sCore;
        }
        return null;
    }

    synchronized static void destory()
    {
    	// Quits the handler's looper before dropping the reference. A later create then builds a
    	// fresh core with a new work thread.
    	if(sCore != null && sCore.mWorkHandler != null){
    		sCore.mWorkHandler.quit();
    	}
        sCore = null;
    }

    static void deleteFile(BaseDownloadBean bean)
    {
        boolean delSuccess = false;
        // Deletes the partial files first. For example, path "/d" and UUID "a" give "/d/a.tmp" and
        // "/d/a.tmp.tmp". Both the path and the UUID must be non-empty.
        if (!TextUtils.isEmpty(bean.getPath()) && !TextUtils.isEmpty(bean.getUUID())) {
            try {
                File file = new File(bean.getPath(), bean.getUUID() + DownloadCore.FILE_SUFFIX);
                if (file.exists() && file.delete()) {
                    delSuccess = true;
                }
                file = new File(bean.getPath(), bean.getUUID() + DownloadCore.FILE_SUFFIX
                        + DownloadCore.FILE_SUFFIX);
                if (file.exists() && file.delete()) {
                    delSuccess = true;
                }
            }
            catch (Exception e) {
                LogUtil.w("zyc.MulitDownloadService",
                        "handleMessage  delete cache file err:" + bean.getPath() + bean.getUUID());
            }
        }
        // The finished file named by getFilename is deleted only when no temp file was deleted and
        // currentLength is at least contentLength. Exceptions here are logged, not thrown.
        if (!delSuccess && !TextUtils.isEmpty(bean.getPath()) && !TextUtils.isEmpty(bean.getFilename())
                && bean.getCurrentLength() >= bean.getContentLength()) {
            try {
                File file = new File(bean.getPath(), bean.getFilename());
                if (file.exists()) {
                    file.delete();
                }
            }
            catch (Exception e) {
                LogUtil.w("zyc.MulitDownloadService",
                        "handleMessage delete finish file err:" + bean.getPath() + bean.getFilename());
            }

        }
    }


    void stopWifiTasks()
    {
        Message msg = Message.obtain();
        msg.what = DownloadWorkHandler.WHAT_WIFI_STOP;
        mWorkHandler.sendMessage(msg);
    }

    void pauseWifiDownload(BaseDownloadBean info)
    {
        Message msg = Message.obtain();
        msg.what = DownloadWorkHandler.WHAT_WIFI_PAUSE;
        msg.obj = info;
        mWorkHandler.sendMessage(msg);
    }

    void changeDowningTaskSize()
    {
        Message msg = Message.obtain();
        msg.what = DownloadWorkHandler.WHAT_DOWNING_TASK_SIZE_CHANGE;
        mWorkHandler.sendMessage(msg);
    }

    void waitAllNomalThread()
    {
        // Only raises the flag and notifies nobody; whichever thread checks checkThreadWait
        // decides whether to block on ww.
        ww.isWait = true;
    }

    boolean checkThreadWait()
    {
        return ww.isWait;
    }

    void notifyAllNomalThread()
    {
        // The flag is cleared while holding ww's monitor, as notifyAll requires, so woken threads
        // read false.
        synchronized (ww) {
            ww.isWait = false;
            try {
                ww.notifyAll();
            }
            catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    public boolean copyDownloadStateTo(BaseDownloadBean bean)
    {
        // Copies from the in-memory bean with the same UUID. It returns false and leaves bean
        // untouched when that UUID is not tracked.
        BaseDownloadBean temp = mData.getNomalTask(bean.getUUID());
        if (temp != null) {
            temp.copyDownloadStateTo(bean);
            return true;
        }
        return false;
    }
    
    public boolean copyDownloadDataTo(BaseDownloadBean bean)
    {
        BaseDownloadBean temp = mData.getNomalTask(bean.getUUID());
        if (temp != null) {
            temp.copyDownloadDataTo(bean);
            return true;
        }
        return false;
    }
    
    public boolean isDownloading(String uuid)
    {
        return getDownloadData().nomalTasksContains(uuid);
    }

    public boolean isWait()
    {
        return isWait;
    }

    public void setWait(boolean isWait)
    {
        this.isWait = isWait;
    }
}
