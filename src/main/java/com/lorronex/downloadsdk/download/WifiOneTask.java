/*
 * A low-priority background thread that keeps taking waiting wifi-type tasks from the DownloadCore
 * registered under a hash code and downloads each one over HTTP into a UUID-named ".tmp" file,
 * resuming from the stored current length with a Range header. Before connecting, after connecting
 * and after every buffer it looks the core up again by hash code, and checks wifi downloading and
 * the device condition. Depending on the point reached, it stops, marks the task failed, or puts
 * the task back at the head of the wifi wait queue. Progress is written to the database through
 * DownloadDBUtils after each buffer. A finished file is renamed to a cleaned, unique name and
 * reported to the core, and older finished files of the same str1 group are deleted.
 */
package com.lorronex.downloadsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorronex.downloadsdk.db.DownloadDBUtils;
import com.lorronex.downloadsdk.http.MyTask;
import com.lorronex.downloadsdk.utils.Constant;
import com.lorronex.downloadsdk.utils.DeviceUtils;
import com.lorronex.downloadsdk.utils.LogUtil;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Random;

/**
 * mCoreCache is set to null after each use, so every check calls DownloadCore.get again and sees a
 * core that has since been removed.
 */
class WifiOneTask extends Thread {
    // 初始化最小的传输单位
    private final static int   BUFFER_SIZE   = 4096;
    // 任务类型
    private final DownloadType DOWNLOAD_TYPE = DownloadType.wifi;
    // 核心类的hashCode
    private final int          CORE_HASHCODE;
    // 上下文
    private Context            mContext;
    // 核心类缓存
    private DownloadCore       mCoreCache;

    /**
     * MIN_PRIORITY makes this download thread yield CPU time to threads of higher priority.
     */
    public WifiOneTask(int hashCode, Context context) {
        this.CORE_HASHCODE = hashCode;
        mContext = context;
        setPriority(MIN_PRIORITY);
    }

    /**
     * The outer loop runs one task per pass and ends when the core is gone, wifi downloading is
     * off, no task is waiting, or one of the checks below ends the thread.
     */
    @Override
    @SuppressLint("NewApi") public void run() {
        // 循环读取等待下载任务列表
        while ((mCoreCache = DownloadCore.get(CORE_HASHCODE)) != null
                && mCoreCache.getDownloadData().isWifiDown()) {
            // 获取一个任务，并移动到下载任务表中
            final BaseDownloadBean info = mCoreCache.getDownloadData().moveTask2Running(
                    DOWNLOAD_TYPE);
            // moveTask2Running returning null means the wifi wait queue is empty, so the thread
            // finishes.
            if (info == null) {// 如果没有了就直接终止线程
                break;
            }
            // 如果列表中有一个是已经加入到列表中的避免重复下载
            if (mCoreCache.getDownloadData().nomalTasksContains(info.getUUID())) {
                // A UUID already held by the normal download list is reset to STATE_INIT for the
                // wifi type and skipped, so one task is not fetched by both paths.
                mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                        DownloadState.STATE_INIT, ChildState.CHILD_EMPTY.id);
                continue;
            }

            {// 与数据库中的记录同步
                // The database row is found by appid and filetype; a finished row means the file
                // is already there, so the task is reset and skipped.
                BaseDownloadBean temp = DownloadDBUtils.getDownloadBean(mContext,
                        info.getAppid(), info.getFiletype());
                if (temp != null && temp.getDownloadState() == DownloadState.STATE_FINISH) {
                    mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                            DownloadState.STATE_INIT, ChildState.CHILD_EMPTY.id);
                    continue;
                } else if (temp != null && info.getContentLength() != 0) {
                    info.setContentLength(temp.getContentLength());
                    info.setCurrentLength(temp.getCurrentLength());
                }
            }
            mCoreCache = null;

            DownloadDBUtils.insertOrUpdate(mContext, info, false);
            // These are the start time and byte count of this pass, used after the transfer to
            // work out costTime and downSize.
            long lTimeTemp = System.nanoTime();
            long lSizeTemp = info.getCurrentLength();
            long gainTime = 0;
            if ((mCoreCache = DownloadCore.get(CORE_HASHCODE)) == null) {
                break;
            }
            // 判断是否允许，下载
            if (!DeviceUtils.isCanUpdate(mContext)) {
                mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                        DownloadState.STATE_FAILED, ChildState.CHILD_FAILED_NET_ERR.id);
                mCoreCache.getDownloadData()
                        .addWifiTask2WaitQueueHead(info);
                break;
            }
            // With wifi downloading switched off, the task is requeued only if the normal list
            // lacks it and its database row is missing or of wifi type.
            if (!mCoreCache.getDownloadData().isWifiDown()) {
                mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                        DownloadState.STATE_FAILED, ChildState.CHILD_FAILED_NET_ERR.id);
                if (!mCoreCache.getDownloadData().nomalTasksContains(info.getUUID())) {
                    BaseDownloadBean temp = DownloadDBUtils.getDownloadBean(mContext,
                            info.getAppid(), info.getFiletype());
                    if (temp == null || temp.getDownloadType() == DownloadType.wifi) {
                        // 如果不是普通下载的，则重新加入到等待列表中
                        mCoreCache.getDownloadData().addWifiTask2WaitQueueHead(info);
                    }
                }
                break;
            }
            mCoreCache = null;
            HttpEntity entity = null;
            RandomAccessFile raf = null;
            try {
                InputStream is;
                try {
                    // 如果出错则最多重试3次
                    boolean entityOk = false;
                    // Up to three attempts: a 2xx answer with an unusable length goes to the next
                    // attempt, any status of 300 or more throws at once, and running out of
                    // attempts throws NetErrException.
                    for (int i = 0; i < 3; i++) {
                        if (info.getContentLength() != 0
                                && info.getCurrentLength() == info.getContentLength()) {
                            // A fully counted file would ask for an empty range, so the start is
                            // moved back one byte: content 1000 and current 1000 give
                            // "bytes=999-".
                            info.setCurrentLength(info.getContentLength() - 1);
                        }
                        // 客户端获取实体
                        HttpClient httpClient = CustomerHttpClient.newDownHttpClient(mContext);
                        final HttpGet http = new HttpGet(info.getDownloadUrl());
                        http.setHeader("Accept-Encoding", "");// 不使用压缩编码
                        // The Range header asks the server for bytes from the current length
                        // onward, which is what lets an interrupted file resume.
                        http.setHeader("Range", "bytes=" + info.getCurrentLength() + "-");
                        long connTime = System.nanoTime();
                        // 发送请求，得到响应
                        HttpResponse httpResponse = httpClient.execute(http);
                        // 统计链接的时间
                        connTime = (System.nanoTime() - connTime) / 1000000;

                        // 若状态码小于300
                        if (httpResponse.getStatusLine().getStatusCode() < 300) {
                            // 获取实体
                            entity = httpResponse.getEntity();
                            // A 200 answer carries the whole body, so writing starts from the beginning.
                            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                // A 200 answer means the server ignored the range and sends the
                                // whole body.
                                info.setCurrentLength(0);
                            }
                            // 如果已经下载了一部分的了
                            if ((info.getCurrentLength() > 0
                                    && entity.getContentLength() == -1)) {// 下载的大小不在一致
                                continue;
                            } else if (info.getCurrentLength() <= 0) {
                                // A fresh start takes the entity length as the total: 5000000
                                // bytes gives a content length of 5000000, and 0 or -1 leads to
                                // another attempt.
                                info.setContentLength((int) entity.getContentLength());
                                if (info.getContentLength() <= 0) {// 无效的文件哈
                                    continue;
                                }
                            }
                            // 下载成功了哈
                            entityOk = true;
                            break;
                        } else {
                            throw new NetErrException("服务器异常, statusCode="
                                    + httpResponse.getStatusLine().getStatusCode());
                        }
                    }
                    if (!entityOk) {
                        throw new NetErrException();
                    }
                    is = entity.getContent();
                } catch (NetErrException e) {
                    throw e;
                } catch (Exception e) {
                    // 其他请求异常统一视为网络错误
                    throw new NetErrException();
                }

                // The core may have been removed while connecting, in which case run returns
                // without changing the task.
                mCoreCache = DownloadCore.get(CORE_HASHCODE);
                if (mCoreCache == null) {
                    return;
                }

                // 判断是否允许下载
                if (!mCoreCache.getDownloadData().isWifiDown()) {
                    mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                            DownloadState.STATE_FAILED, ChildState.CHILD_FAILED_NET_ERR.id);
                    if (!mCoreCache.getDownloadData().nomalTasksContains(info.getUUID())) {
                        BaseDownloadBean temp = DownloadDBUtils.getDownloadBean(mContext,
                                info.getAppid(), info.getFiletype());
                        if (temp == null || temp.getDownloadType() == DownloadType.wifi) {
                            // 如果不是普通下载的，则重新加入到等待列表中
                            mCoreCache.getDownloadData().addWifiTask2WaitQueueHead(info);
                        }
                    }
                    return;
                }

                // The write loop only runs while info reports STATE_DOWNING, so if info moves to
                // pause or init the transfer stops.
                mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                        DownloadState.STATE_DOWNING, ChildState.CHILD_EMPTY.id);
                mCoreCache = null;
                int leng = -1;
                byte[] buffer = new byte[BUFFER_SIZE];

                // ---------------分割线的意思是，下面都是涉及对文件的操作，因此统一使用raf--------------------

                // ------------------- 创建文件的路径
                File path = new File(info.getPath());
                if (!path.exists()) {
                    path.mkdirs();
                }
                // The temp file keeps the same name across passes, so a later resume appends to
                // the bytes already saved.
                File saveFile = new File(path, info.getUUID() + ".tmp");
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                // "rwd" mode writes file content straight to storage, and seeking to the current
                // length places new bytes after the saved part.
                raf = new RandomAccessFile(saveFile, "rwd");
                raf.seek(info.getCurrentLength());
                long time = System.nanoTime();
                // 将InputStream流的信息写入文件中
                while (info.getCurrentLength() < info.getContentLength()
                        && info.getDownloadState() == DownloadState.STATE_DOWNING) {
                    try {
                        // read returns -1 at the end of the stream, which ends the loop; gainTime
                        // records milliseconds until the first chunk arrives.
                        if ((leng = is.read(buffer, 0, buffer.length)) != -1) {
                            if (gainTime == 0) {// 链接网络的时间
                                gainTime = (System.nanoTime() - time) / 1000000;
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        // A read error while the state is INIT or PAUSE counts as a user cancel
                        // and only ends the loop; in other states it becomes a network failure.
                        if (info.getDownloadState() != DownloadState.STATE_INIT
                                && info.getDownloadState() != DownloadState.STATE_PAUSE) {
                            throw new NetErrException();
                        }
                        break;// 用户取消了操作跳出
                    }
                    try {
                        raf.write(buffer, 0, leng);
                    } catch (Exception e) {
                        LogUtil.e(e);
                        // A write error whose message contains "No space" becomes
                        // NoSpaceException; any other write error becomes WriteFileException.
                        if (e.getMessage() != null && e.getMessage().contains("No space")) {
                            throw new NoSpaceException();
                        }
                        throw new WriteFileException();
                    }
                    // The count grows only after the write succeeds, so the saved length never
                    // runs ahead of the file.
                    info.setCurrentLength(info.getCurrentLength() + leng);

                    mCoreCache = DownloadCore.get(CORE_HASHCODE);
                    if (mCoreCache == null) {
                        break;
                    }
                    // 判断是否允许下载
                    if (!mCoreCache.getDownloadData().isWifiDown()) {
                        mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                                DownloadState.STATE_FAILED,
                                ChildState.CHILD_FAILED_NET_ERR.id);
                        if (!mCoreCache.getDownloadData().nomalTasksContains(info.getUUID())) {
                            // 如果不是普通下载的，则重新加入到等待列表中
                            BaseDownloadBean temp = DownloadDBUtils.getDownloadBean(mContext,
                                    info.getAppid(), info.getFiletype());
                            if (temp == null || temp.getDownloadType() == DownloadType.wifi) {
                                mCoreCache.getDownloadData().addWifiTask2WaitQueueHead(info);
                            }
                        }
                        return;// 终止线程
                    }
                    // Progress is saved after every buffer of up to 4096 bytes, so a resume loses
                    // at most one buffer.
                    DownloadDBUtils.insertOrUpdate(mContext, info, true);

                    // When the core is in wait mode each buffer is followed by a 100 ms sleep,
                    // which limits throughput to roughly 4096 bytes every 100 ms, about 40 KB per
                    // second.
                    if (mCoreCache.isWait()) {
                        try {
                            Thread.sleep(100);
                        } catch (Throwable e) {
                        }
                    }
                    mCoreCache = null;
                }
                mCoreCache = DownloadCore.get(CORE_HASHCODE);
                if (mCoreCache == null) {
                    break;
                }
                // 完成下载任务
                if (info.getCurrentLength() == info.getContentLength()
                        || info.getDownloadState() == DownloadState.STATE_FINISH) {
                    info.setDownloadState(DownloadState.STATE_FINISH);
                    // ------------------- 重命名
                    String realName = info.getFilename();
                    // The characters ? \ / : | < > * become spaces and any run of whitespace
                    // becomes one underscore: "my app:v2.apk" becomes "my_app_v2.apk".
                    realName = realName.replaceAll("[\\?\\\\/:|<>\\*]", " ");
                    realName = realName.replaceAll("\\s+", "_");
                    File realFile = new File(info.getPath(), realName);
                    Random random = new Random(System.currentTimeMillis());
                    int tn = random.nextInt();
                    // On a name clash a random number goes before the first dot of the stored
                    // filename: "game.apk" becomes "game(12345).apk". A name with no dot, such as
                    // "data", becomes "datadata(12345)". A new number is drawn each round.
                    while (realFile.exists()) {
                        realName = info.getFilename().replaceFirst("\\.",
                                "(" + tn + ")" + ".");
                        if (realName.equals(info.getFilename())) {
                            realName = realName + info.getFilename() + "(" + tn + ")";
                        }
                        realFile = new File(info.getPath(), realName);
                        tn = random.nextInt();
                    }
                    saveFile.renameTo(realFile);

                    // Permissions are opened only for files under Constant.PATH: File permission
                    // setters on API 9 and above, otherwise, or when the setters throw, a chmod
                    // 755 shell command.
                    if (saveFile.getAbsolutePath().contains(Constant.PATH)) {
                        try {
                            if (Build.VERSION.SDK_INT >= 9) {
                                realFile.setExecutable(true, false);
                                realFile.setReadable(true, false);
                                realFile.setWritable(true, true);
                            } else {
                                DeviceUtils.excuteCommand("chmod 755 "
                                        + realFile.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            DeviceUtils.excuteCommand("chmod 755 "
                                    + realFile.getAbsolutePath());
                        }
                    }
                    // The final file name is stored on the bean, so the database row and the
                    // cleanup below use the renamed file.
                    info.setFilename(realName);// 设置新的文件名

                    // 更新数据库
                    DownloadDBUtils.insertOrUpdate(mContext, info, true);
                    mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                            info.getDownloadState(), ChildState.CHILD_EMPTY.id);

                    mCoreCache.notifyDscIListStateInThread(info);

                    // 删除其他已完成的同类文件
                    Iterator<BaseDownloadBean> iterator = DownloadDBUtils
                            .getFinishAppBeans(mContext, info.getStr1()).iterator();
                    while (iterator.hasNext()) {
                        BaseDownloadBean bean = iterator.next();
                        if(TextUtils.equals(bean.getUUID(), info.getUUID())
                                ||TextUtils.equals(bean.getPath(), info.getPath())
                                && TextUtils.equals(bean.getFilename(), info.getFilename())
                                ||bean.getInt1() > info.getInt1()){
                            //保护下载完成的，或者最新下载的几个文件
                            continue;
                        }
                        try{
                            File f = new File(bean.getPath(), bean.getFilename());
                            if(f.exists()){
                                f.delete();
                            }
                        }catch(Exception e){}
                    }
                } else {
                    // An incomplete download with wifi downloading off and the core still present
                    // throws here. The catch below then marks it failed with no child reason,
                    // because RuntimeException matches none of the three types.
                    if (!mCoreCache.getDownloadData().isWifiDown()
                            && DownloadCore.get(CORE_HASHCODE) != null) {
                        throw new RuntimeException("下载到" + info.getCurrentLength() + "/"
                                + info.getContentLength() + "中断");
                    } else {
                        if (info.getDownloadState() == DownloadState.STATE_PAUSE
                                || info.getDownloadState() == DownloadState.STATE_INIT) {
                            mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE,
                                    info.getUUID(), DownloadState.STATE_FAILED,
                                    ChildState.CHILD_FAILED_NET_ERR.id);
                        }
                    }
                }
                mCoreCache = null;
            } catch (Exception e) {
                LogUtil.e(e);
                // The failure id is combined by OR with a child reason bit. Both NoSpaceException
                // and WriteFileException get the NO_SPACE bit, and the result is read back from
                // info as state and child state.
                int downloadfailed = DownloadState.STATE_FAILED.id;
                if (e instanceof NoSpaceException) {
                    downloadfailed |= ChildState.CHILD_FAILED_NO_SPACE.id;
                } else if (e instanceof NetErrException) {
                    downloadfailed |= ChildState.CHILD_FAILED_NET_ERR.id;
                } else if (e instanceof WriteFileException) {
                    downloadfailed |= ChildState.CHILD_FAILED_NO_SPACE.id;
                }
                info.setDownloadStateInt(downloadfailed);
                mCoreCache = DownloadCore.get(CORE_HASHCODE);
                if (mCoreCache == null) {
                    return;
                }
                mCoreCache.getDownloadData().changeState(DOWNLOAD_TYPE, info.getUUID(),
                        info.getDownloadState(), info.getChildStateInt());
                DownloadDBUtils.insertOrUpdate(mContext, info, true);
                mCoreCache = null;
            } finally {
                // The file is always closed here, and entity.consumeContent is passed to
                // MyTask.runInBackground instead of being called on this thread.
                try {
                    if (raf != null) {
                        raf.close();
                    }
                    if (entity != null) {
                        final HttpEntity fe = entity;
                        MyTask.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fe.consumeContent();
                                } catch (Exception e) {
                                    LogUtil.e(e);
                                }
                            };
                        }, false);
                    }
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
            // Dividing by 1000000000 gives whole seconds, so 2.7 s counts as 2; downSize is the
            // number of bytes gained in this pass.
            long costTime = (System.nanoTime() - lTimeTemp) / 1000000000;
            long downSize = info.getCurrentLength() - lSizeTemp;
            // A failed task makes the thread pause 500 ms before taking the next one.
            if (info.getDownloadState() == DownloadState.STATE_FAILED) {
                try {
                    sleep(1000 / 2);// 当下载失败时，等待0.5秒
                } catch (Exception e) {
                }
            }
            // 如果网络状况变了，说明定个是出错了，这时再重新加入一个等待列表中，待下次使用
            if (!DeviceUtils.isCanUpdate(mContext)) {
                if ((mCoreCache = DownloadCore.get(CORE_HASHCODE)) != null) {
                    if (!mCoreCache.getDownloadData().nomalTasksContains(info.getUUID())) {
                        BaseDownloadBean temp = DownloadDBUtils.getDownloadBean(mContext,
                                info.getAppid(), info.getFiletype());
                        if (temp == null || temp.getDownloadType() == DownloadType.wifi) {
                            mCoreCache.getDownloadData().addWifiTask2WaitQueueHead(info);
                        }
                    }
                    mCoreCache = null;
                }
                break;
            }
        }
    }
}
