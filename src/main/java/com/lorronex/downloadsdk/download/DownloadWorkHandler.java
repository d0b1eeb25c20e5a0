/*
 * Carries out download commands one message at a time on the looper given to the constructor, so
 * every change to the normal and wifi queues of the shared DownloadCore data happens on that one
 * thread. Most commands read the stored record for a bean, pick a state, save it with
 * DownloadDBUtils and then queue the bean or leave it paused. Each state change is collected in a
 * shared list instead of being reported at once. A second looper thread flushes that list through
 * DownloadCore.notifyAllDscIs, at most about once per 800 ms.
 */
package com.lorronex.downloadsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorronex.downloadsdk.db.DownloadDBUtils;
import com.lorronex.downloadsdk.receiver.ConnectChangeReceiver;
import com.lorronex.downloadsdk.utils.SP;

import java.util.ArrayList;
import java.util.List;

class DownloadWorkHandler extends Handler
{

    /**
     * Message codes read by handleMessage. The obj is one BaseDownloadBean for the single-task
     * codes, a BaseDownloadBean array for STARTS, PAUSES and DELETES, and a List for WIFI_STARTS;
     * PAUSEALL, WIFI_STOP and DOWNING_TASK_SIZE_CHANGE ignore obj.
     */
    public final static int WHAT_NOTIFY = 1;

    public final static int WHAT_RESTART = 2;

    public final static int WHAT_START = 3;

    public final static int WHAT_DELETE = 4;

    public final static int WHAT_PAUSE = 5;

    public final static int WHAT_PAUSEALL = 6;

    public final static int WHAT_WIFI_STARTS = 7;

    public final static int WHAT_WIFI_PAUSE = 8;

    public final static int WHAT_WIFI_STOP = 9;

    public final static int WHAT_WIFI_START = 10;

    public final static int WHAT_DOWNING_TASK_SIZE_CHANGE = 11;

    public final static int WHAT_CONTINUE = 12;

    public final static int WHAT_PAUSES = 13;

    public final static int WHAT_STARTS = 14;
    
    public final static int WHAT_DELETES = 15;
    
    public final static int WHAT_RESET = 16;

    /**
     * Used for database and preference access inside handleMessage; downloadNomalTask uses the
     * core's own context instead.
     */
    private Context mContext;

    private DownloadCore mCore;

    /**
     * Pending notifications, written on the handler thread and read on the notify thread, so every
     * access holds this list's monitor.
     */
    private final List<BaseDownloadBean> notifyBeans;

    /**
     * Set by NotifyThread.start after its looper exists; mNotifyRunnable is posted here so
     * notifications leave the work thread.
     */
    private Handler mNotifyHandler;

    /**
     * 800,000,000 nanoseconds, which is 800 ms, the minimum spacing between scheduled flushes.
     */
    private static final long NOTIFY_TIME_LEVEL = 800000000l;

    /**
     * True while a flush is posted and not yet run, so later changes only join the list instead of
     * posting another runnable.
     */
    private boolean notifyPrepare;

    /**
     * System.nanoTime() of the last time a flush was scheduled, not of when it ran; it starts at
     * 0, so the first delay is negative and the flush runs at once.
     */
    private long lastNotifyTime;

    /**
     * Runs on the notify thread and reports everything collected since the last flush in one call.
     */
    private Runnable mNotifyRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            synchronized (notifyBeans)
            {
                // Cleared before dispatch and under the same lock, so a change that arrives during
                // or after this run schedules a new flush rather than being lost.
                notifyPrepare = false;
                if (notifyBeans.size() > 0)
                {
                    DownloadCore.notifyAllDscIs(notifyBeans);
                }
            }
        }
    };

    public DownloadWorkHandler(Looper looper, Context context,
            DownloadCore core)
    {
        super(looper);
        mContext = context;
        mCore = core;
        notifyBeans = new ArrayList<BaseDownloadBean>();
        // The notify thread must be started before any message is handled, because
        // prepareNotifyDscIs posts to mNotifyHandler without a null check.
        new NotifyThread("notifyThread").start();
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Every case runs on this handler's looper, so the order in which messages are sent is the
        // order in which queue and database changes happen.
        switch (msg.what)
        {
            case WHAT_WIFI_STOP:// 停止所有wifi任务
            {
                // Turns the wifi flag off before clearing, in the same order WIFI_START uses in
                // reverse.
                mCore.getDownloadData().setWifiDown(false);
                mCore.getDownloadData().clearWifiTasks();
            }
                break;
            case WHAT_WIFI_START:// 开启单个wifi任务
            {
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                if (bean != null)
                {
                    // The copy goes to the queue, so the message object itself is never placed in
                    // it.
                    bean = bean.getCopy();

                    mCore.getDownloadData().addWifiTask2WaitQueueHead(bean);
                }
                // The flag is set and the wifi thread checked even when obj is null, so this code
                // also just resumes an existing wifi queue.
                mCore.getDownloadData().setWifiDown(true);
                mCore.checkStartWifiTasksThread();
            }
                break;
            case WHAT_WIFI_STARTS:// 开启所有wifi任务
            {
                // Unchecked cast; callers must send a List of BaseDownloadBean for this code.
                List<BaseDownloadBean> beans = (List<BaseDownloadBean>) msg.obj;
                if (beans != null && beans.size() > 0)
                {
                    List<BaseDownloadBean> ends = new ArrayList<BaseDownloadBean>();
                    List<BaseDownloadBean> heads = new ArrayList<BaseDownloadBean>();
                    // Beans already in either queue are skipped, so sending the same bean twice
                    // does not queue it twice.
                    for (BaseDownloadBean bean : beans)
                    {
                        if (mCore.getDownloadData().getWifiTask(bean.getUUID()) == null
                                && mCore.getDownloadData().getNomalTask(
                                        bean.getUUID()) == null)
                        {// 如果两队列都找不到
                            ends.add(bean.getCopy());// 则添加到后面
                        }
                    }
                    // Beans with a stored record are taken out of ends: unfinished wifi ones move
                    // to heads with their stored progress, finished or non-wifi ones are dropped.
                    // Only beans with no record stay in ends and start from scratch.
                    for (int i = 0; i < ends.size(); i++)// 不能少检查了
                    {
                        // 数据库中已有的任务：未下完的wifi任务放到前面，其余的移除
                        BaseDownloadBean temp = DownloadDBUtils
                                .getDownloadBean(mContext,
                                        ends.get(i).getAppid(),
                                        ends.get(i).getFiletype());
                        if (temp != null)
                        {
                            if (temp.getDownloadType() == DownloadType.wifi
                                    && temp.getDownloadState() != DownloadState.STATE_FINISH)
                            {
                                ends.get(i).setCurrentLength(
                                        temp.getCurrentLength());
                                ends.get(i).setContentLength(
                                        temp.getContentLength());
                                heads.add(ends.get(i));
                            }
                            // Decrements i after removal so the next element, which shifted into
                            // slot i, is not skipped.
                            ends.remove(i--);
                            continue;
                        }
                    }
                    if (ends.size() > 0 || heads.size() > 0)
                    {
                        // heads and ends go in together in one call; the head list holds resumable
                        // work.
                        mCore.getDownloadData().addWifiTasks2WaitQueue(heads,
                                ends);
                    }
                    // Reconciles wifi downloads recorded in the database but absent from the wifi
                    // queue. Those whose str1 is "com.lorronex" go back to the queue head; the rest
                    // lose both their database record and their file. This runs only when the
                    // message carried at least one bean.
                    List<BaseDownloadBean> failedBeans = DownloadDBUtils
                            .getWifiDowningBeans(mContext);
                    if (failedBeans != null)
                    {
                        for (BaseDownloadBean bean : failedBeans)
                        {
                            if (!mCore.getDownloadData().wifiTasksContains(
                                    bean.getUUID()))
                            {
                                if ("com.lorronex".equalsIgnoreCase(bean
                                        .getStr1()))// 标记为com.olemob的任务重新加入队列头部，其余的删除
                                {
                                    mCore.getDownloadData()
                                            .addWifiTask2WaitQueueHead(bean);
                                }
                                else
                                {
                                    DownloadDBUtils.delete(mContext,
                                            bean.getAppid(),
                                            bean.getFiletype());
                                    DownloadCore.deleteFile(bean);
                                }
                            }
                        }
                    }
                }
                mCore.getDownloadData().setWifiDown(true);
                mCore.checkStartWifiTasksThread();
            }
                break;
            case WHAT_WIFI_PAUSE:// 停止单个wifi任务
            {
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                // The message bean is passed through without a copy or null check; pauseWifiDown
                // decides what to do with it.
                mCore.getDownloadData().pauseWifiDown(bean);
            }
                break;
            case WHAT_DOWNING_TASK_SIZE_CHANGE:
            {
                // The running-queue limit is always reset to 3 here; the message carries no size.
                int size = 3;
                mCore.getDownloadData().setMaxNomalRunningQueueSize(size);
                // Starts one normal task thread for each slot that downingTaskThreads reports.
                size = mCore.getDownloadData().downingTaskThreads();
                for (int i = 0; i < size; i++)
                {
                    mCore.startNomalTaskThread();
                }
            }
                break;
            case WHAT_NOTIFY:
            {
                BaseDownloadBean notifyBean = (BaseDownloadBean) msg.obj;
                if (notifyBean != null)
                {
                    DownloadState state = notifyBean.getDownloadState();
                    if (state == DownloadState.STATE_WAITING
                            || state == DownloadState.STATE_INIT
                            || state == DownloadState.STATE_FINISH
                            || state == DownloadState.STATE_FAILED)
                    {
                        // 这四个状态必发
                        prepareNotifyDscIs(notifyBean);
                    }
                    else
                    {// 其他状态只在任务仍在队列中时通知
                        boolean isDowning = mCore.getDownloadData()
                                .nomalTasksContains(notifyBean.getUUID());
                        if (isDowning)
                        {
                            // A progress update for a task that has already left the normal queue
                            // is dropped, so a late update cannot overwrite a pause or delete that
                            // was already reported.
                            prepareNotifyDscIs(notifyBean);
                        }
                    }
                }
            }
                break;
            case WHAT_START:
            {// 下载启动任务
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                if (bean != null)
                {
                    // cacheLong1 carries an action code: 1 stores the task paused without
                    // downloading, and 2 skips the mobile size limit. cacheInt2 == -1 asks for the
                    // task to go to the front of the wait queue.
                    int actionCode = (int) bean.getCacheLong1();
                    boolean insertFirst = (bean.getCacheInt2() == -1) ? true
                            : false;
                    bean = bean.getCopy();
                    // A task already in the normal queue is left untouched, so a repeated start is
                    // ignored.
                    if (!mCore.getDownloadData()
                            .nomalTasksContains(bean.getUUID()))
                    {// 如果队列中没有这个任务
                        bean.setDownloadState(DownloadState.STATE_WAITING);
                        // 从数据库中拿出一个bean
                        BaseDownloadBean tempbean = DownloadDBUtils
                                .getDownloadBean(mContext, bean.getAppid(),
                                        bean.getFiletype());
                        if (tempbean != null)
                        {// 如果有这条数据
                            if (tempbean.getDownloadState() != DownloadState.STATE_FINISH)
                            {// 且没下完
                                // Progress is kept only if the stored path matches. A different
                                // path means a different file, so the download restarts at byte 0
                                // while keeping the content length from the caller's bean.
                                if (TextUtils.equals(tempbean.getPath(),
                                        bean.getPath()))
                                {// 判断path一致性
                                    bean.setCurrentLength(tempbean
                                            .getCurrentLength());
                                    bean.setContentLength(tempbean
                                            .getContentLength());
                                    bean.setFilename(tempbean.getFilename());
                                }
                                else
                                {
                                    bean.setCurrentLength(0);
                                }
                                // 加入线程队列
                                downloadNomalTask(mCore, bean, insertFirst);
                            }
                            // 已下完则不做任何处理
                        }
                        else
                        {
                            bean.setCurrentLength(0);// 没有这条数据，则需要从0开始下载

                            // limitNum is a setting in units of 5 MiB. For example, 20 gives 20 *
                            // 5 * 1024 * 1024 = 104,857,600 bytes, and the check below only
                            // applies when limitNum is at most 120, which keeps the int product
                            // under 630 million.
                            int limitNum = SP
                                    .getInt(mContext, "Settings", SP.SettingsXml.KEY_SETTING_MOBILE_LIMIT.key, SP.SettingsXml.KEY_SETTING_MOBILE_LIMIT.defaultValue);
                            int mobileLimit = limitNum * 5 * 1024 * 1024;

                            int traffic_save_type = SP
                                    .getInt(mContext, "Preferences", SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.key, SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.defaultValue);

                            // Action 1 saves a paused record with an empty child state and
                            // notifies, but never queues the task.
                            if (actionCode == 1)
                            {
                                bean.setDownloadState(
                                        DownloadState.STATE_PAUSE,
                                        ChildState.CHILD_EMPTY.id);
                                DownloadDBUtils.insertOrUpdate(mContext, bean,
                                        false);// 存入本地数据库
                                prepareNotifyDscIs(bean);
                            }
                            else if ((actionCode != 2
                                    && ConnectChangeReceiver.getType() == 0
                                    && limitNum <= 120
                                    && bean.getContentLength() > mobileLimit)
                                    || (ConnectChangeReceiver.getType() == 0 && traffic_save_type == 2))
                            {
                                bean.setDownloadState(
                                        DownloadState.STATE_PAUSE,
                                        ChildState.CHILD_PAUSE_WAIT_WIFI.id);
                                DownloadDBUtils.insertOrUpdate(mContext, bean,
                                        false);// 存入本地数据库
                                prepareNotifyDscIs(bean);
                            }
                            else
                            {
                                // Otherwise the task is saved and queued, at the front when
                                // insertFirst is set.
                                downloadNomalTask(mCore, bean, insertFirst);
                            }
                        }
                    }
                }
            }
                break;
            case WHAT_STARTS:// 启动多个任务
            {
                // The same flow as WHAT_START for each element, except there is no action code, so
                // a 1 or 2 in cacheLong1 has no effect here, and every task is appended to the end
                // of the wait queue.
                BaseDownloadBean[] bs = (BaseDownloadBean[]) msg.obj;

                if (bs != null && bs.length > 0)
                {
                    for (BaseDownloadBean bean : bs)
                    {
                        // Null entries and beans already in the normal queue are skipped one by
                        // one, so the rest of the array still gets processed.
                        if (bean == null
                                || mCore.getDownloadData().nomalTasksContains(
                                        bean.getUUID()))
                            continue;

                        bean = bean.getCopy();
                        {
                            bean.setDownloadState(DownloadState.STATE_WAITING);
                            // 从数据库中拿出一个bean
                            BaseDownloadBean tempbean = DownloadDBUtils
                                    .getDownloadBean(mContext, bean.getAppid(),
                                            bean.getFiletype());
                            if (tempbean != null)
                            {// 如果有这条数据
                                if (tempbean.getDownloadState() != DownloadState.STATE_FINISH)
                                {// 且没下完
                                    if (TextUtils.equals(tempbean.getPath(),
                                            bean.getPath()))
                                    {// 判断path一致性
                                        bean.setCurrentLength(tempbean
                                                .getCurrentLength());
                                        bean.setContentLength(tempbean
                                                .getContentLength());
                                        bean.setFilename(tempbean.getFilename());
                                    }
                                    else
                                    {
                                        bean.setCurrentLength(0);
                                    }
                                    // 加入线程队列
                                    downloadNomalTask(mCore, bean, false);
                                }
                                // 已下完则不做任何处理
                            }
                            else
                            {
                                bean.setCurrentLength(0);// 没有这条数据，则需要从0开始下载

                                int limitNum = SP
                                        .getInt(mContext, "Settings", SP.SettingsXml.KEY_SETTING_MOBILE_LIMIT.key, SP.SettingsXml.KEY_SETTING_MOBILE_LIMIT.defaultValue);
                                int mobileLimit = limitNum * 5 * 1024 * 1024;

                                int traffic_save_type = SP
                                        .getInt(mContext, "Preferences", SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.key, SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.defaultValue);

                                if ((ConnectChangeReceiver.getType() == 0
                                        && limitNum <= 120 && bean
                                                .getContentLength() > mobileLimit)
                                        || (ConnectChangeReceiver.getType() == 0 && traffic_save_type == 2))
                                {
                                    bean.setDownloadState(
                                            DownloadState.STATE_PAUSE,
                                            ChildState.CHILD_PAUSE_WAIT_WIFI.id);
                                    DownloadDBUtils.insertOrUpdate(mContext,
                                            bean, false);// 存入本地数据库
                                    prepareNotifyDscIs(bean);
                                }
                                else
                                {
                                    downloadNomalTask(mCore, bean, false);
                                }
                            }

                        }
                    }
                }

            }
                break;
            case WHAT_RESTART:
            {// 下载重新启动任务
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                if (bean != null)
                {
                    int actionCode = (int) bean.getCacheLong1();
                    boolean insertFirst = (bean.getCacheInt2() == -1) ? true
                            : false;
                    // Unlike WHAT_START, this runs even if the task is already queued, and always
                    // discards existing progress.
                    bean = bean.getCopy();
                    // 从数据库中拿出一个bean
                    BaseDownloadBean unFinishedBean = DownloadDBUtils
                            .getDownloadBean(mContext, bean.getAppid(),
                                    bean.getFiletype());
                    if (unFinishedBean != null)
                    {
                        // The stored content length is kept so the mobile size check below can
                        // still use it after the record and file are gone.
                        bean.setContentLength(unFinishedBean
                                .getContentLength());
                        // 删数据库和本地文件
                        DownloadDBUtils.delete(mContext, bean.getAppid(),
                                bean.getFiletype());
                        DownloadCore.deleteFile(unFinishedBean);
                        bean.setCurrentLength(0);
                        bean.setCreateTime(System.currentTimeMillis());// 更新创建时间
                        // The queued entry, if any, is moved to INIT with the delete-file child
                        // state before the bean is reported as INIT for redownload.
                        mCore.getDownloadData().changeState(DownloadType.nomal,
                                bean.getUUID(), DownloadState.STATE_INIT,
                                ChildState.CHILD_INIT_DELETE_FILE.id);
                        bean.setDownloadState(DownloadState.STATE_INIT,
                                ChildState.CHILD_INIT_REDOWNLOAD.id);
                        // Listeners get the reset before the new state decided below, which is
                        // reported as a separate change.
                        prepareNotifyDscIs(bean);
                    }
                    else
                    {// 数据库中没有
                        // With no stored record there is nothing to delete; only progress and
                        // creation time are reset.
                        bean.setCurrentLength(0);
                        bean.setCreateTime(System.currentTimeMillis());// 重新设置创建时间
                    }

                    int limitNum = SP
                            .getInt(mContext, "Settings", SP.SettingsXml.KEY_SETTING_MOBILE_LIMIT.key, SP.SettingsXml.KEY_SETTING_MOBILE_LIMIT.defaultValue);
                    int mobileLimit = limitNum * 5 * 1024 * 1024;

                    if (actionCode == 1)
                    {
                        bean.setDownloadState(DownloadState.STATE_PAUSE,
                                ChildState.CHILD_EMPTY.id);

                        DownloadDBUtils.insertOrUpdate(mContext, bean, false);// 存入本地数据库
                        prepareNotifyDscIs(bean);
                    }
                    else if (actionCode != 2
                            && ConnectChangeReceiver.getType() == 0
                            && limitNum <= 120
                            && bean.getContentLength() > mobileLimit)
                    {
                        bean.setDownloadState(DownloadState.STATE_PAUSE,
                                ChildState.CHILD_PAUSE_WAIT_WIFI.id);
                        DownloadDBUtils.insertOrUpdate(mContext, bean, false);// 存入本地数据库
                        prepareNotifyDscIs(bean);
                    }
                    else
                    {// 重新下载
                        downloadNomalTask(mCore, bean, insertFirst);
                    }
                }
            }
                break;
            case WHAT_PAUSE:
            {// 下载停止一个任务
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                if (bean != null)
                {
                    // The queued entry is paused by UUID. The message bean is what gets saved and
                    // reported, so its fields must already reflect the task's progress.
                    mCore.getDownloadData().changeState(DownloadType.nomal,
                            bean.getUUID(), DownloadState.STATE_PAUSE,
                            ChildState.CHILD_EMPTY.id);
                    DownloadDBUtils.insertOrUpdate(mContext, bean, true);// 存入本地数据库
                    prepareNotifyDscIs(bean);
                }
            }
                break;
            case WHAT_PAUSEALL:
            {// 下载停止所有任务
                // Each bean taken from the normal queue is paused, saved and reported in turn; an
                // empty queue does nothing.
                BaseDownloadBean[] bs = mCore.getDownloadData()
                        .getAllNomalTasks();
                if (bs != null && bs.length > 0)
                {
                    for (BaseDownloadBean bean : bs)
                    {
                        mCore.getDownloadData().changeState(DownloadType.nomal,
                                bean.getUUID(), DownloadState.STATE_PAUSE,
                                ChildState.CHILD_EMPTY.id);
                        DownloadDBUtils.insertOrUpdate(mContext, bean, true);// 存入本地数据库
                        prepareNotifyDscIs(bean);
                    }
                }
            }
                break;
            case WHAT_PAUSES:// 暂停多个任务
            {
                BaseDownloadBean[] bs = (BaseDownloadBean[]) msg.obj;
                if (bs != null)
                {
                    for (BaseDownloadBean tempBS : bs)
                    {
                        if (tempBS == null)
                            continue;
                        // The bean in the normal queue is looked up by UUID and used in place of
                        // the message element, so saved progress comes from the live task. Beans
                        // not in the queue are ignored.
                        BaseDownloadBean bean = mCore.getDownloadData()
                                .getNomalTask(tempBS.getUUID());
                        if (bean != null)
                        {
                            mCore.getDownloadData().changeState(
                                    DownloadType.nomal, bean.getUUID(),
                                    DownloadState.STATE_PAUSE,
                                    ChildState.CHILD_EMPTY.id);
                            DownloadDBUtils.insertOrUpdate(mContext, bean, true);// 存入本地数据库
                            prepareNotifyDscIs(bean);
                        }
                    }
                }
            }
                break;
            case WHAT_CONTINUE:
            {
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                if (bean != null)
                {
                    // Resumes from the stored record rather than from the message bean, so the
                    // stored path, progress and lengths are what get queued. Nothing happens if
                    // the task is queued, missing from the database or finished.
                    bean = bean.getCopy();
                    if (!mCore.getDownloadData()
                            .nomalTasksContains(bean.getUUID()))
                    {// 队列中没有这个任务
                        BaseDownloadBean tempbean = DownloadDBUtils
                                .getDownloadBean(mContext, bean.getAppid(),
                                        bean.getFiletype());
                        if (tempbean != null
                                && tempbean.getDownloadState() != DownloadState.STATE_FINISH)
                        {// 如果有这条数据且没下完
                            downloadNomalTask(mCore, tempbean, false);
                        }
                    }
                }
            }
                break;
            case WHAT_DELETE:
            {// 下载完成/下载初始化--删除任务
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                if (bean != null)
                {
                    // The caller's child state decides the outcome: the task goes to INIT either
                    // way, and the file is deleted only when the child state is
                    // CHILD_INIT_DELETE_FILE.
                    int cs = bean.getChildStateInt();
                    mCore.getDownloadData().changeState(DownloadType.nomal,
                            bean.getUUID(), DownloadState.STATE_INIT, cs);
                    if (ChildState.isChildState(cs,
                            ChildState.CHILD_INIT_DELETE_FILE))
                    {
                        DownloadCore.deleteFile(bean);
                    }
                    prepareNotifyDscIs(bean);
                }
            }
                break;
            case WHAT_DELETES:
            {// 下载完成/下载初始化--删除任务
                // Each element goes through the same steps as WHAT_DELETE.
                BaseDownloadBean[] belist = (BaseDownloadBean[]) msg.obj;
                if (belist != null && belist.length > 0)
                {
                    for (int i = 0; i < belist.length; i++)
                    {
                        if (belist[i] == null)
                            break;

                        int cs = belist[i].getChildStateInt();
                        mCore.getDownloadData().changeState(DownloadType.nomal,
                                belist[i].getUUID(), DownloadState.STATE_INIT,
                                cs);
                        if (ChildState.isChildState(cs,
                                ChildState.CHILD_INIT_DELETE_FILE))
                        {
                            DownloadCore.deleteFile(belist[i]);
                        }
                        prepareNotifyDscIs(belist[i]);
                    }
                }
            }
                break;
            case  WHAT_RESET:
            {
                // Applies the caller's type, state and child state to the queued entry and the
                // database, with a new creation time, and does not queue or start anything.
                BaseDownloadBean bean = (BaseDownloadBean) msg.obj;
                if (bean != null)
                {
                    bean.setCreateTime(System.currentTimeMillis());// 更新创建时间
                    mCore.getDownloadData().changeState(bean.getDownloadType(),
                            bean.getUUID(), bean.getDownloadState(),
                            bean.getChildStateInt());
                    DownloadDBUtils.insertOrUpdate(mContext, bean, false);// 存入本地数据库
                    prepareNotifyDscIs(bean);
                }
            }
            // WHAT_RESET has no break and runs into this case, which has no effect.
            default:
                break;

        }
    }

    /**
     * Collects beans for the next flush and schedules one if none is pending. The delay is 800 ms
     * minus the time since the last schedule. For example, 300 ms since the last schedule gives a
     * 500 ms delay, while 1,000 ms gives -200, which Handler treats as zero.
     */
    private void prepareNotifyDscIs(BaseDownloadBean... bis)
    {
        if (bis != null && bis.length > 0)
        {
            synchronized (notifyBeans)
            {
                for (BaseDownloadBean bean : bis)
                {
                    if (bean != null)
                    {
                        // A bean equal to a pending one replaces it, so a flush reports only the
                        // latest state of each task, and the newly added one moves to the end of
                        // the list.
                        if (notifyBeans.contains(bean))
                        {
                            notifyBeans.remove(bean);
                        }

                        // A copy is stored, so later changes to the bean on the work thread do not
                        // change what gets reported.
                        notifyBeans.add(bean.getCopy());
                    }
                }

                if (!notifyPrepare)
                {
                    notifyPrepare = true;
                    mNotifyHandler.postDelayed(
                            mNotifyRunnable,
                            (NOTIFY_TIME_LEVEL - (System.nanoTime() - lastNotifyTime))
                                    / 1000000l);
                   
                    // Taken after posting, so the next delay is measured from this scheduling
                    // moment, not from when the flush runs.
                    lastNotifyTime = System.nanoTime();
                }
            }
        }
    }

    public void quit()
    {
        // Stops both loopers. Messages and flushes that are still pending are dropped.
        getLooper().quit();
        mNotifyHandler.getLooper().quit();
    }

    /**
     * HandlerThread whose start also creates mNotifyHandler, so the handler exists as soon as
     * start returns.
     */
    private class NotifyThread extends HandlerThread
    {

        public NotifyThread(String name)
        {
            super(name);
        }
        @Override
        public synchronized void start()
        {
            super.start();
            // getLooper blocks until the new thread has prepared its looper, so the handler is
            // never built on a null looper.
            mNotifyHandler = new Handler(getLooper())
            {
            };
        }
    }

    /**
     * Saves the bean first, then tries to add it to the normal wait queue. If the queue refuses
     * it, the bean is marked failed and reported. If it is accepted, the bean is reported and a
     * task thread starts when a slot is free. Both paths report the bean, so callers must not
     * report it again.
     */
    public void downloadNomalTask(DownloadCore core, BaseDownloadBean bean,
            boolean insertFirst)
    {

        DownloadDBUtils.insertOrUpdate(core.mContext, bean, false);// 存入本地数据库
        if (!core.mData.addNomalTask2WaitQueue(bean, insertFirst))
        {// 添加到下载队列
         // 此时直接赋值状态，不去修改数据库
            bean.setDownloadState(DownloadState.STATE_FAILED);
            prepareNotifyDscIs(bean);
        }
        else
        {
            prepareNotifyDscIs(bean);
            // Accepted tasks start immediately only if there is spare capacity; otherwise they
            // wait in the queue.
            if (core.mData.canStartNomalTask())
            {// 判断有无空位开启线程
                core.startNomalTaskThread();
            }
        }
    }
}
