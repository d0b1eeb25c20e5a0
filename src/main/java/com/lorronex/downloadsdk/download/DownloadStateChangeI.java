/*
 * Listener for download state changes; the command constants are bit flags, and STATE_ALLTASK
 * (value 3) combines the running-task and database-task flags.
 */
package com.lorronex.downloadsdk.download;

import java.util.List;

/**
 * 下载异步监听接口
 */
public interface DownloadStateChangeI {

    /** 只是回调正在下载的任务 **/
    public static final int STATE_RUNNINGTASK = 1;
    /** 回调数据库中有的下载任务 **/
    public static final int STATE_DBTASK = 1 << 1;
    /** 回调所有的任务 **/
    public static final int STATE_ALLTASK = STATE_RUNNINGTASK | STATE_DBTASK;

    public void newDownloadState(List<BaseDownloadBean> datas);

    public boolean filter(BaseDownloadBean data);
}
