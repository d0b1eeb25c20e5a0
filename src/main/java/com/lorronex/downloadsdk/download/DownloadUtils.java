/*
 * Static entry points that forward task operations to DownloadCore. Calls that start, pause,
 * delete or reset tasks obtain the engine through DownloadCore.create. Queries and thread controls
 * use DownloadCore.get and skip the engine step, or return false or 0, when no engine exists.
 * Deletions remove the database record through DownloadDBUtils before handing the task to the
 * engine, and deleteOldMobos works only on the database and the files. The class also formats byte
 * counts and asks the media scanner to index a file.
 */
package com.lorronex.downloadsdk.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorronex.downloadsdk.db.DatabaseSQLManager;
import com.lorronex.downloadsdk.db.DownloadDBUtils;
import com.lorronex.downloadsdk.utils.Utils;
import com.ixrivex.locker.ui.SlideMenuActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 下载任务接口封装，上层应用直接使用此类进行任务提交
 */
public class DownloadUtils {

    /**
     * Task codes that ignoreFullDialog and pauseFullDialog branch on: 1 starts one task, 2 handles
     * a batch, and any other value, such as 3, takes the remaining branch.
     */
    private static final int BATCH_NORMAL_TASKS = 2;

    private static final int STRART_NORMAL_TASK = 1;

    private static final int CONTINUE_NORMAL_TASK = 3;

    
    /**
     * Step between byte units in changeByteType.
     */
    private static final int UNIT = 1024;

    public static void batchPauseNomalTasks(final Context context, BaseDownloadBean[] cldatas) {
        // Dereferences context, so a null context throws NullPointerException before the engine is
        // created.
        context.hashCode();
        DownloadCore core = DownloadCore.create(context);
        core.pauseNomalTasks(cldatas);
    }

    /**
     * 批量下载任务操作
     * 
     * @param context
     * @param cldatas
     */
    public static boolean batchStartNomalTasks(Context context, BaseDownloadBean[] cldatas) {

        // A null or empty array returns false without creating the engine.
        if (cldatas == null || cldatas.length <= 0) {
            return false;
        }

        // Only Activity callers get a pre-check, and only on the first non-null bean: if it is not
        // available to download or to install, nothing starts and false is returned. Other
        // contexts and later beans are not checked.
        if (context instanceof Activity) {
            // 只检查第一个非空任务
            for (BaseDownloadBean cldata : cldatas) {
                if (cldata == null) {
                    continue;
                }

                if ((cldata != null && !cldata.isAvailableDownload()) || (cldata != null && !cldata.isAvailableInstall())) {
                    return false;
                }
                break;
            }
        }

        DownloadCore core = DownloadCore.create(context.getApplicationContext());
        core.startNomalTasks(context, cldatas);

        return true;
    }

    /**
     * Scales by 1024 up to GB, with no larger unit. Each division keeps its fraction: with prec 2,
     * 1536 gives 1.50KB. Below 1024 the result is whole bytes.
     */
    public static String changeByteType(long value, int prec) {
        // sum = 10^prec; multiplying by it, rounding and dividing back keeps prec decimal places,
        // e.g. prec 2 turns 1.236 into 1.24.
        float sum = 1;
        for (int i = 0; i < prec; i++) {
            sum *= 10;
        }

        // The pattern sets at least two fraction digits. A prec below 2 lowers that minimum along
        // with the maximum, so prec 1 prints 1536 bytes as 1.5KB while prec 3 prints 1.50KB.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(prec);

        String temp;
        double size = value;

        // The single-pass loop lets each unit branch break out as soon as the size fits.
        do {
            // Tested on the original long, so values under 1024 print as whole bytes without the
            // decimal format.
            if (value < UNIT) {
                temp = value + "B";
                break;
            }

            size /= UNIT;

            if (size < UNIT) {
                temp = df.format(Math.round(size * sum) / sum) + "KB";
                break;
            }

            size /= UNIT;

            if (size < UNIT) {
                temp = df.format(Math.round(size * sum) / sum) + "MB";
                break;
            }

            size /= (UNIT);

            temp = df.format(Math.round(size * sum) / sum) + "GB";

        } while (false);

        return temp;
    }

    /**
     * 该方法会改变正在下载的任务的大小
     */
    public static void changeDowningTaskSize() {
        // Does nothing when the engine has not been created.
        DownloadCore core = DownloadCore.get();
        if (core != null) {
            core.changeDowningTaskSize();
        }
    }

    /**
     * 重新开始下载某个任务
     * 
     * @param context
     * @param cldata
     */
    public static void continueNomalTask(Context context, BaseDownloadBean cldata) {

        // Returns without contacting the engine when the bean reports it cannot be downloaded or
        // installed.
        if ((cldata != null && !cldata.isAvailableDownload()) || (cldata != null && !cldata.isAvailableInstall())) {
            return;
        }

        DownloadCore core = DownloadCore.create(context.getApplicationContext());
        core.continueNomalTask(context, cldata);
    }

    /**
     * 将下载引擎中的数据复制到 data，下载引擎未启动时返回false
     */
    public static boolean copyDownloadDataTo(BaseDownloadBean data) {
        DownloadCore core = DownloadCore.get();
        if (core != null) {
            return core.copyDownloadDataTo(data);
        }
        return false;
    }

    /**
     * 删除下载任务（包括停止下载和删除数据库记录）
     * 
     * @param context
     * @param filetype
     * @param appid
     * @param deleteDownFile
     */
    public static void deleteNomalTask(Context context, int filetype, String appid, boolean deleteDownFile) {

        DownloadCore core = DownloadCore.create(context);

        // The database record is deleted first and returned; its state is set to STATE_INIT with a
        // child state that carries deleteDownFile to the engine.
        BaseDownloadBean data = DownloadDBUtils.delete(context, appid, filetype);

        if (data != null) {
            data.setDownloadState(DownloadState.STATE_INIT,
                    deleteDownFile ? ChildState.CHILD_INIT_DELETE_FILE.id : ChildState.CHILD_EMPTY.id);
        } else {
            // 数据库中没有记录时，构造一个新的任务交给下载引擎删除

            data = new BaseDownloadBean();
            // Without a stored record, the engine gets a bean holding only filetype, appid and the
            // same state.
            data.setFiletype(filetype);
            data.setAppid(appid);
            data.setDownloadState(DownloadState.STATE_INIT,
                    deleteDownFile ? ChildState.CHILD_INIT_DELETE_FILE.id : ChildState.CHILD_EMPTY.id);
        }

        core.deleteNomalTask(context, data);
    }

    /**
     * 批量删除大蘑菇
     * 
     * @param context
     * @param cldatas
     * @param deleteDownFile
     */
    public static void deleteNomalTasks(Context context, BaseDownloadBean[] cldatas, boolean deleteDownFile) {

        // Replaces each non-null element of the caller's array in place with the deleted record or
        // a new bean, then passes the whole array, null entries included, to the engine in one
        // call.
        if (cldatas == null || cldatas.length <= 0) {
            return;
        }

        context.hashCode();
        DownloadCore core = DownloadCore.create(context);
        for (int i = 0; i < cldatas.length; i++) {

            if (cldatas[i] == null)
                continue;

            BaseDownloadBean data = DownloadDBUtils.delete(context, cldatas[i].getAppid(), cldatas[i].getFiletype());

            if (data == null) {
                // 数据库中没有记录时，构造一个新的任务交给下载引擎删除
                data = new BaseDownloadBean();
                data.setFiletype(cldatas[i].getFiletype());
                data.setAppid(cldatas[i].getAppid());
            }
            data.setDownloadState(DownloadState.STATE_INIT,
                    deleteDownFile ? ChildState.CHILD_INIT_DELETE_FILE.id : ChildState.CHILD_EMPTY.id);
            cldatas[i] = data;
        }

        core.deleteNomalTasks(context, cldatas);
    }

    /**
     * 删除已完成且版本号不高于当前版本的蘑菇（文件和数据库记录）
     * 
     * @param context
     * @param pkg
     * @param vercode
     * @return 被删除的蘑菇
     */
    public static List<BaseDownloadBean> deleteOldMobos(Context context, String pkg, int vercode) {
        // Matches filetype 111 rows for pkg whose version int1 is at most vercode and whose state
        // lies in [STATE_FINISH.id, STATE_FINISH.id + STATE_WAITING.id), i.e. from 0x60000 to
        // below 0x70000, so any finish sub-state counts. With vercode 5, a record with int1 5 is
        // removed and one with int1 6 is kept.
        StringBuilder selection = new StringBuilder();
        selection.append("(")
                .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                .append("==? and ")// mobo
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")// >=finish
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<? and ")// < finish + waiting
                .append(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name)
                .append("==? and ")// pkg
                .append(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_1.name)
                .append("<=?) "); // <= vercode

        String[] selectionArgs = new String[] { String.valueOf(111),
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_WAITING.id + DownloadState.STATE_FINISH.id), pkg,
                String.valueOf(vercode) };

        List<BaseDownloadBean> result = DownloadDBUtils.getDownloadBeans(context, selection.toString(), selectionArgs);

        if (result != null && result.size() > 0) {

            File file;
            for (BaseDownloadBean bean : result) {
                try {
                    // new File throws NullPointerException for a null filename; catching it still
                    // lets the record be deleted below.
                    file = new File(bean.getPath(), bean.getFilename());
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (NullPointerException e) {
                }

                DownloadDBUtils.delete(context, bean.getAppid(), bean.getFiletype());
            }
        }

        // Returns the matched beans, whose rows and files have now been removed.
        return result;
    }

    /**
     * 从内存及数据库中获得下载项
     * 
     * @param context
     * @param datas
     */
    public static List<? extends BaseDownloadBean> getDownloadBeans(final Context context, List<? extends BaseDownloadBean> datas) {
        // Reloads the given beans from the database, then overlays live state from the engine when
        // it exists; a null or empty list is returned unchanged.
        List<? extends BaseDownloadBean> ret = datas;

        if (datas != null && datas.size() > 0) {
            ret = DownloadDBUtils.getDownloadBeans(context, datas);

            final DownloadCore core = DownloadCore.get();
            if (core != null) {
                for (int i = ret.size() - 1; i >= 0; i--) {
                    core.copyDownloadStateTo(ret.get(i));
                }
            }
        }

        return ret;
    }

    public static int getFailedAppBeansSize(Context context) {
        // Failed tasks in the database minus normal tasks held by the engine, floored at 0: 5 and
        // 2 give 3, while 1 and 3 give 0.
        int ret = DownloadDBUtils.getFailedAppBeansSize(context) - getNomalDownloadingTasksSize();

        if (ret <= 0) {
            ret = 0;
        }

        return ret;
    }

    public static int getNomalDownloadingTasksSize() {
        final DownloadCore core = DownloadCore.get();

        // Returns 0 when no engine exists.
        if (core != null) {
            return core.getDownloadData().getAllNomalTasksSize();
        }
        return 0;
    }

    /**
     * 不弹窗，直接执行任务
     * 
     * @param context
     * @param data
     * @param reDownload
     */
    private static void ignoreFullDialog(final Context context, final BaseDownloadBean data, final boolean reDownload,
            final int task, final BaseDownloadBean[] cldatas, Activity activity) {
        // Runs the task without a dialog: code 1 starts data with the activity as context, code 2
        // starts the batch, and any other code continues data.
        DownloadCore core = DownloadCore.create(activity.getApplicationContext());

        if (task == STRART_NORMAL_TASK) {
            core.startNomalTask(activity, data, reDownload, false);
        } else if (task == BATCH_NORMAL_TASKS) {
            core.startNomalTasks(context, cldatas);
        } else {
            core.continueNomalTask(context, data);
        }
    }

    /**
     * 
     * @param context
     * @param info
     */
    public static void insertNomalTaskToFirst(Context context, BaseDownloadBean info, boolean reDownload) {
        DownloadCore core = DownloadCore.create(context.getApplicationContext());
        // Passes true as the last flag, where the other single starts in this class pass false.
        core.startNomalTask(context, info, reDownload, true);
    }

    /**
     * 
     * @param context
     * @param info
     */
    public static boolean insertWifiTaskToFirst(Context context, BaseDownloadBean info, boolean change) {

        // With change false, returns false and leaves the engine untouched; otherwise returns the
        // engine's result for the wifi start.
        if (!change) {
            return false;
        }

        DownloadCore core = DownloadCore.create(context.getApplicationContext());
        return core.startWifiTask(info);
    }

    /**
     * 通过uuid判断是否正在下载
     * 
     * @param uuid
     * @return
     */
    public static boolean isDownloading(String uuid) {
        final DownloadCore core = DownloadCore.get();
        if (core != null) {
            return core.isDownloading(uuid);
        }
        return false;
    }

    public static void notifyAllNomalThread() {
        final DownloadCore core = DownloadCore.get();
        // Forwards to the engine only if it exists; setWait and waitAllNomalThread follow the same
        // rule.
        if (core != null) {
            core.notifyAllNomalThread();
        }
    }

    /**
     * 通知文件系统改变了
     * 
     * @param context
     * @param path
     */
    public static void notifyFileSystemChanged(final Context context, final String path) {
        // A null context or path does nothing, and any Throwable from building or sending the scan
        // broadcast is swallowed.
        if (context != null && path != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(path);
                Uri u = Uri.fromFile(f);
                intent.setData(u);

                context.sendBroadcast(intent);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 不弹窗，将任务以暂停方式处理
     * 
     * @param context
     * @param data
     * @param reDownload
     */
    private static void pauseFullDialog(final Context context, final BaseDownloadBean data, final boolean reDownload,
            final int task, final BaseDownloadBean[] cldatas, Activity activity) {
        DownloadCore core = DownloadCore.create(activity.getApplicationContext());

        // Code 2 pauses the batch. Code 1 and any other code both set cacheLong1 to 1 and start
        // data, so, unlike ignoreFullDialog, the continue code does not call continueNomalTask.
        if (task == STRART_NORMAL_TASK) {
            data.setCacheLong1(1L);
            core.startNomalTask(context, data, reDownload, false);
        } else if (task == BATCH_NORMAL_TASKS) {
            core.pauseNomalTasks(cldatas);
        } else {
            data.setCacheLong1(1L);
            core.startNomalTask(context, data, reDownload, false);
        }
    }

    /**
     * 暂停任务
     * 
     * @param context
     * @param uuid
     */
    public static void pauseNomalTask(final Context context, String uuid) {
        context.hashCode();
        DownloadCore core = DownloadCore.create(context);
        core.pauseNomalTask(uuid);
    }

    /**
     * @param fromUser
     *            为true时暂停所有普通任务
     */
    public static void quit(boolean fromUser) {
        final DownloadCore core = DownloadCore.get();

        // Pauses normal tasks only when the quit comes from the user and the engine exists;
        // otherwise nothing happens.
        if (fromUser && core != null) {
            core.pauseAllNomalTasks();
        }
    }

    /**
     * 链入下载引擎监听函数
     * 
     * @param dscI
     */
    public static void registerDSCInterface(Context context, DownloadStateChangeI dscI, int command) {
        DownloadCore.registerDSCInterface(context, dscI, command);
    }

    /**
     * 重置下载数据
     * 
     * @param context
     * @param data
     */
    public static void resetDownloadState(Context context, BaseDownloadBean data) {
        final DownloadCore core = DownloadCore.create(context);
        core.resetDownloadState(context, data);
    }

    public static void setWait(boolean wait) {
        final DownloadCore core = DownloadCore.get();
        if (core != null) {
            core.setWait(wait);
        }
    }

    /**
     * 开始下载任务；已完成但本地文件不存在时重新下载
     * 
     * @param context
     * @param data
     */
    public static boolean startNormalTask(Context context, BaseDownloadBean data, boolean reDownload) {
        // Forwards with checkSize set to true.
        return startNormalTask(context, data, reDownload, true);
    }

    public static boolean startNormalTask(final Context context, final BaseDownloadBean data, boolean reDownload, boolean checkSize) {

        // Returns true whether data is null or not.
        if (data != null) {

            do {
                // A finished task whose file is missing on disk is downloaded again, and a toast
                // saying so is shown through SlideMenuActivity.
                if (data.getDownloadState() == DownloadState.STATE_FINISH
                        && !Utils.isFileExist(data.getPath(), data.getFilename())) {

                    reDownload = true;

                    SlideMenuActivity.getInstance().showTopToast("文件不存在，重新下载");

                    break;
                }

            } while (false);

            DownloadCore core = DownloadCore.create(context.getApplicationContext());
            // Always passes false as the last engine flag.
            core.startNomalTask(context, data, reDownload, false);

        }
        return true;
    }

    public static void stopWifiTasks(Context context) {

        DownloadCore core = DownloadCore.create(context.getApplicationContext());
        core.stopWifiTasks();
    }

    public static void unregisterDSCInterface(DownloadStateChangeI rec) {
        DownloadCore.unregisterDSCInterface(rec);
    }

    public static void waitAllNomalThread() {
        final DownloadCore core = DownloadCore.get();
        if (core != null) {
            core.waitAllNomalThread();
        }
    }

}
