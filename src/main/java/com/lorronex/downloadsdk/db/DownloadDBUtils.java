/*
 * Reads and writes rows of the SQLite "download" table, moving each row to and from a
 * BaseDownloadBean: url, file name, path, name, state, byte counts, create time, download type and
 * generic string and integer slots. Most public queries only build a selection string with a
 * matching argument array, then pass it to the ordered getDownloadBeans overload or to a count or
 * existence query. A row is keyed by FILE_UID (the bean's appid) together with FILETYPE, and
 * getRow, update and delete all use that pair. States are stored as integers with child states
 * added onto a parent id, so most filters match a band from a state's id up to, but not including,
 * that id plus STATE_WAITING.id. Most methods log failures and return null, 0, false or the input
 * list instead of throwing.
 */
package com.lorronex.downloadsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorronex.downloadsdk.download.BaseDownloadBean;
import com.lorronex.downloadsdk.download.ChildState;
import com.lorronex.downloadsdk.download.DownloadState;
import com.lorronex.downloadsdk.download.DownloadType;
import com.lorronex.downloadsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over the "download" table. Every public method takes the LorronexDatabaseHelper
 * class lock, opens the database, and closes it before returning. The helper's database is shared,
 * so code that uses it without this lock could have it closed underneath it.
 */
public class DownloadDBUtils {

    /**
     * 删除某条数据
     * 
     * @param context
     * @param appid
     * @param filetype
     */
    public static BaseDownloadBean
            delete(Context context, String appid, int filetype) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(context);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            BaseDownloadBean info = null;
            try {
                db = helper.getWritableDatabase();
                // The row is read before it is deleted so the removed entry can be handed back.
                // When no row matches, nothing is deleted and null is returned.
                info = getRow(db, appid, filetype);
                if (info != null) {
                    // Removes every row with this FILE_UID and FILETYPE pair, using the same key
                    // that getRow and update use.
                    db.delete("download",
                            DatabaseSQLManager.DownloadTable.Column.FILE_UID.name
                                    + "=? and "
                                    + DatabaseSQLManager.DownloadTable.Column.FILETYPE.name
                                    + "=?", new String[] {
                                    appid, String.valueOf(filetype)
                            });

                }
            } catch (Exception e) {
                // The failure is logged, not thrown. The caller receives info as it stood at that
                // moment, which is null if the read itself failed.
                LogUtil.e(e);
            } finally {
                // The database is closed on every path, including after an exception, so the next
                // call reopens it through the helper.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

            return info;
        }

    }

    /**
     * 获取某条数据
     * 
     * @param context
     * @param appid
     * @param filetype
     * @return
     */
    public static BaseDownloadBean getDownloadBean(Context context,
            String appid, int filetype) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(context);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                // getRow copies every column into a new bean before returning, so the bean stays
                // usable after the finally block closes the database.
                return getRow(db, appid, filetype);
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            // Reached only when opening or querying threw; a missing row already comes back as
            // null from getRow.
            return null;
        }
    }

    /**
     * Single-row reader shared by getRow and getFinishAppBean. It has no catch block, so query
     * errors propagate to those callers, which log them. The caller also owns db and must close
     * it.
     */
    private static BaseDownloadBean getDownloadBean(SQLiteDatabase db,
            String where, String[] selectionArgs) {
        BaseDownloadBean info = null;
        Cursor cursor = null;
        try {
            // Columns are requested in getAllColumns() order, and every read below uses a Column's
            // index, so those indexes must match that order.
            cursor = db.query("download",
                    DatabaseSQLManager.DownloadTable.Column.getAllColumns(),
                    where, selectionArgs, null, null, null);
            // Only the first row is mapped, and an empty result leaves info null. Both callers end
            // their selection in limit 1, so at most one row comes back.
            if (cursor.moveToFirst()) {
                info = new BaseDownloadBean();
                info.setId(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.ID.index));
                info.setDownloadUrl(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_URL.index));
                info.setFilename(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.FILENAME.index));
                info.setFilePath(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.PATH.index));
                info.setName(cursor.getString(DatabaseSQLManager.DownloadTable.Column.NAME.index));
                // The full stored state integer, child part included, goes to the bean.
                info.setDownloadStateInt(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.index));
                info.setCreateTime(cursor
                        .getLong(DatabaseSQLManager.DownloadTable.Column.CREATE_TIME.index));
                info.setCurrentLength(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.CURRENT_LENGTH.index));
                info.setContentLength(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.CONTENT_LENGTH.index));
                info.setFiletype(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.FILETYPE.index));
                // FILE_UID is loaded into the bean's appid, the half of the row key that is paired
                // with FILETYPE.
                info.setAppid(cursor.getString(DatabaseSQLManager.DownloadTable.Column.FILE_UID.index));
                info.setStr1(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.index));
                info.setStr2(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_2.index));
                info.setStr3(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_3.index));
                info.setStr4(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_4.index));
                info.setStr5(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_5.index));
                info.setStr6(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_6.index));
                info.setStr7(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_7.index));
                info.setStr8(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_8.index));
                info.setInt1(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_1.index));
                info.setInt2(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_2.index));
                info.setInt3(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_3.index));
                info.setInt4(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_4.index));
                info.setDownloadTypeInt(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.index));
                info.setInt5(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_5.index));
                info.setInt6(cursor
                        .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_6.index));
                // APK_SIZE is read back as text, not as a number.
                info.setdownsize(cursor
                        .getString(DatabaseSQLManager.DownloadTable.Column.APK_SIZE.index));
            }
        } finally {
            // The cursor is closed even when a column read throws. The database itself is left
            // open for the caller.
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 根据下载类型返回下载信息
     * 
     * @param context
     * @param filetype
     * @param downType
     * @param states
     * @return
     */
    public static List<BaseDownloadBean> getDownloadBeans(Context context,
            int downType, int filetype, DownloadState... states) {
        // args grows in step with each ? placeholder, so a non-empty args list also tells the
        // later parts that a connector is needed before them.
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();

        // A filetype of -1 means no filetype filter.
        if (filetype != -1) {
            where.append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name);
            where.append(" = ? ");
            args.add(String.valueOf(filetype));
        }

        // 添加下载状态
        if (states != null && states.length > 0) {
            // and is added only when the filetype clause came first.
            if (args.size() > 0) {
                where.append("and ");
            }
            where.append("(");
            // Each state becomes a half-open band and the bands are joined with or. With two
            // states and a filetype, the clause reads filetype = ? and ((state>=? and state<?
            // )or(state>=? and state<? )), with the column names substituted, and it takes five
            // arguments.
            for (int i = 0; i < states.length; i++) {
                where.append("(")
                        .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                        .append(">=? and ")
                        .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                        .append("<? )");
                // The or has no surrounding spaces, but the adjoining parentheses keep the SQL
                // valid.
                if (i < states.length - 1) {
                    where.append("or");
                }
                // Each state adds two arguments: the lower bound, then the exclusive upper bound.
                // As a purely illustrative case, a state id of 300 and a STATE_WAITING.id of 100
                // would match stored values 300 through 399.
                args.add(String.valueOf(states[i].id));
                args.add(String.valueOf(states[i].id
                        + DownloadState.STATE_WAITING.id));
            }
            where.append(")");
        }

        // 添加下载类型
        if (downType != 0) {
            // A downType of 0 means any download type. Otherwise the type test is and-ed onto
            // whatever clauses came before it.
            if (args.size() > 0) {
                where.append(" and ");
            }
            where.append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                    .append("=?");
            args.add(String.valueOf(downType));
        }
        // With no filter at all the selection is the empty string, which the query treats as
        // having no WHERE clause. Every row is then returned in create-time order.
        String[] selectionArgs = new String[args.size()];
        args.toArray(selectionArgs);
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * Defaults the order to CREATE_TIME ascending, oldest first. Most list queries in this class
     * go through this overload.
     */
    public static List<BaseDownloadBean> getDownloadBeans(Context context,
            String where, String[] selectionArgs) {
        return getDownloadBeans(
                context,
                where,
                selectionArgs,
                DatabaseSQLManager.DownloadTable.Column.CREATE_TIME.name
                        + " asc");
    }

    /**
     * List reader behind every public list query. It returns null, not an empty list, when nothing
     * matches or the query fails, so callers must check for null.
     */
    public static List<BaseDownloadBean> getDownloadBeans(Context context,
            String where, String[] selectionArgs, String order) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(context);
        synchronized (LorronexDatabaseHelper.class) {
            List<BaseDownloadBean> results = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            BaseDownloadBean info;
            try {
                // A readable database is enough because this path only queries.
                db = helper.getReadableDatabase();
                cursor = db.query("download",
                        DatabaseSQLManager.DownloadTable.Column.getAllColumns(),
                        where, selectionArgs, null, null, order);
                // An empty cursor skips creating the list, which is why the result stays null.
                if (cursor.moveToFirst()) {
                    // The list is sized from the cursor's row count so it does not grow while
                    // filling.
                    results = new ArrayList<BaseDownloadBean>(cursor.getCount());
                    // Each pass maps the current row by Column index, the same way the single-row
                    // reader does, and then advances. The loop ends once the cursor moves past the
                    // last row.
                    while (!cursor.isAfterLast()) {
                        info = new BaseDownloadBean();
                        info.setId(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.ID.index));
                        info.setDownloadUrl(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_URL.index));
                        info.setFilename(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.FILENAME.index));
                        info.setFilePath(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.PATH.index));
                        info.setName(cursor.getString(DatabaseSQLManager.DownloadTable.Column.NAME.index));
                        info.setDownloadStateInt(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.index));
                        info.setCreateTime(cursor
                                .getLong(DatabaseSQLManager.DownloadTable.Column.CREATE_TIME.index));
                        info.setCurrentLength(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.CURRENT_LENGTH.index));
                        info.setContentLength(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.CONTENT_LENGTH.index));
                        info.setFiletype(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.FILETYPE.index));
                        info.setAppid(cursor.getString(DatabaseSQLManager.DownloadTable.Column.FILE_UID.index));
                        info.setStr1(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.index));
                        info.setStr2(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_2.index));
                        info.setStr3(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_3.index));
                        info.setStr4(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_4.index));
                        info.setStr5(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_5.index));
                        info.setStr6(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_6.index));
                        info.setStr7(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_7.index));
                        info.setStr8(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_8.index));
                        info.setInt1(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_1.index));
                        info.setInt2(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_2.index));
                        info.setInt3(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_3.index));
                        info.setInt4(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_4.index));
                        info.setDownloadTypeInt(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.index));
                        info.setInt5(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_5.index));
                        info.setInt6(cursor
                                .getInt(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_6.index));
                        info.setdownsize(cursor
                                .getString(DatabaseSQLManager.DownloadTable.Column.APK_SIZE.index));
                        results.add(info);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                // A failure partway through is logged, and the partly filled list, or null, is
                // returned.
                LogUtil.e(e);
            } finally {
                if (db != null && db.isOpen()) {
                    // The cursor is closed before the database it came from.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    db.close();
                }
            }
            return results;
        }
    }

    /**
     * 根据appids loads下载信息
     * 
     * @param context
     * @param dtypes
     * @return
     */
    public static List<? extends BaseDownloadBean> getDownloadBeans(
            Context context, List<? extends BaseDownloadBean> dtypes) {
        // Row data is merged into the caller's own beans in place. A null or empty list skips the
        // database entirely and is returned as is.
        if (dtypes != null && dtypes.size() > 0) {
            // Beans are keyed by getUUID(). If two beans share a key, only the later one stays in
            // the map, so only it receives row data.
            Map<String, BaseDownloadBean> maps = new HashMap<String, BaseDownloadBean>(
                    dtypes.size());
            for (int i = 0; i < dtypes.size(); i++) {
                maps.put(dtypes.get(i).getUUID(), dtypes.get(i));
            }
            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<String>();
            // Builds one (FILE_UID==? and FILETYPE==?) group per bean, joined by or, and each bean
            // adds two arguments, so three beans give six. Walking backwards changes only the
            // order of the groups, not which rows match.
            for (int i = dtypes.size() - 1; i >= 0; i--) {
                where.append("(")
                        .append(DatabaseSQLManager.DownloadTable.Column.FILE_UID.name)
                        .append("==? and ")
                        .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                        .append("==?)");
                // The group for index 0 is appended last, so no or follows it.
                if (i > 0) {
                    where.append(" or ");
                }
                args.add(dtypes.get(i).getAppid());
                args.add(String.valueOf(dtypes.get(i).getFiletype()));
            }
            // The lock covers only the database work; building the clause above touches no shared
            // state.
            LorronexDatabaseHelper helper = LorronexDatabaseHelper
                    .getInstance(context);
            synchronized (LorronexDatabaseHelper.class) {
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try {
                    db = helper.getReadableDatabase();
                    cursor = db.query(
                            "download",
                            DatabaseSQLManager.DownloadTable.Column
                                    .getAllColumns(), where.toString(),
                            args.toArray(new String[args.size()]), null, null,
                            null);
                    // Rows that have no matching bean in the map are skipped.
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            int filetype = cursor
                                    .getInt(DatabaseSQLManager.DownloadTable.Column.FILETYPE.index);
                            String filename = cursor
                                    .getString(DatabaseSQLManager.DownloadTable.Column.FILE_UID.index);
                            // Rebuilds the key as filetype, an underscore, then FILE_UID, so
                            // filetype 111 with uid abc gives 111_abc. A row reaches a bean only
                            // when getUUID() produces this same form.
                            String uuid = String.valueOf(filetype) + "_"
                                    + filename;
                            BaseDownloadBean dbbean = maps
                                    .get(uuid);
                            // Only id, file name, path, state, create time, both lengths and
                            // download type are copied. The bean's url, name and generic slots
                            // keep their current values.
                            if (dbbean != null) {
                                dbbean.setId(cursor
                                        .getInt(DatabaseSQLManager.DownloadTable.Column.ID.index));
                                dbbean.setFilename(cursor
                                        .getString(DatabaseSQLManager.DownloadTable.Column.FILENAME.index));
                                dbbean.setFilePath(cursor
                                        .getString(DatabaseSQLManager.DownloadTable.Column.PATH.index));
                                dbbean.setDownloadStateInt(cursor
                                        .getInt(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.index));

                                dbbean.setCreateTime(cursor
                                        .getLong(DatabaseSQLManager.DownloadTable.Column.CREATE_TIME.index));
                                dbbean.setCurrentLength(cursor
                                        .getInt(DatabaseSQLManager.DownloadTable.Column.CURRENT_LENGTH.index));
                                dbbean.setContentLength(cursor
                                        .getInt(DatabaseSQLManager.DownloadTable.Column.CONTENT_LENGTH.index));
                                dbbean.setDownloadTypeInt(cursor
                                        .getInt(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.index));
                            }
                            cursor.moveToNext();
                        }

                    }
                } catch (Exception e) {
                    // On failure, beans already filled keep their new values and the rest stay as
                    // they were given.
                    LogUtil.e(e);
                } finally {
                    if (db != null && db.isOpen()) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        db.close();
                    }
                }
            }
        }
        // Returns the very list object it received, filled wherever a row existed.
        return dtypes;
    }

    /**
     * 获取下载页显示的下载项,下载完成的只显示wifi方式的
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getDownloadPageBeans(Context context) {
        // Matches every nomal-type row in any state, plus wifi-type rows whose state lies in the
        // finish band. No filetype filter is applied.
        StringBuilder where = new StringBuilder();
        where.append("(")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<?) or ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==?");
        // Arguments follow the placeholders in order: the wifi type, the finish band's lower and
        // upper bounds, then the nomal type.
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadType.wifi.typeCode),
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(DownloadType.nomal.typeCode)
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * 获取下载失败的应用
     * 
     * @param applicationContext
     * @return
     */
    public static List<BaseDownloadBean> getFailedAppBeans(
            Context applicationContext) {
        // Selects nomal-type rows in the failed band, whatever their filetype.
        StringBuilder where = new StringBuilder();
        where.append("(")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<?) ");
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadType.nomal.typeCode),
                String.valueOf(DownloadState.STATE_FAILED.id),
                String.valueOf(DownloadState.STATE_FAILED.id
                        + DownloadState.STATE_WAITING.id)
        };
        return getDownloadBeans(applicationContext, where.toString(),
                selectionArgs);
    }

    /**
     * 返回下载失败的size
     * 
     * @param applicationContext
     * @return
     */
    public static int getFailedAppBeansSize(Context applicationContext) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(applicationContext);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                // Counts ids instead of loading rows. Unlike getFailedAppBeans, this count also
                // requires filetype 111, so it can be smaller than that list's size.
                cursor = db.query(
                        "download",
                        new String[] {
                            "count("
                                    + DatabaseSQLManager.DownloadTable.Column.ID.name
                                    + ")"
                        },
                        DatabaseSQLManager.DownloadTable.Column.FILETYPE.name
                                + "=? and "
                                + DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name
                                + ">=? and "
                                + DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name
                                + "<? and "
                                + DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name
                                + "=?",
                        new String[] {
                                String.valueOf(111),
                                String.valueOf(DownloadState.STATE_FAILED.id),
                                String.valueOf(DownloadState.STATE_FAILED.id
                                        + DownloadState.STATE_WAITING.id),
                                String.valueOf(DownloadType.nomal.typeCode)
                        }, null, null, null);
                // An aggregate without grouping yields exactly one row, and its single column
                // holds the count.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }

            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (db != null && db.isOpen()) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    db.close();
                }
            }
            // A failed query also reports 0.
            return 0;
        }
    }

    /**
     * 根据包名和版本号获取下载项
     * 
     * @param applicationContext
     * @param pkg
     * @param versionCode
     * @return
     */
    public static BaseDownloadBean getFinishAppBean(Context applicationContext,
            String pkg, int versionCode) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(applicationContext);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                // COMMON_STR_1 is compared with pkg and COMMON_INT_1 with versionCode, so a saved
                // bean is found only if those two slots were filled that way. The trailing limit 1
                // sits inside the selection and still forms valid SQL because no order or limit
                // argument is appended after the WHERE clause.
                return getDownloadBean(
                        db,
                        DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name
                                + "=? and "
                                + DatabaseSQLManager.DownloadTable.Column.COMMON_INT_1.name
                                + "=? limit 1",
                        new String[] {
                                pkg, String.valueOf(versionCode)
                        });
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            // Null means no match or a failed query.
            return null;
        }
    }

    /**
     * 获取所有下载完成的应用
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getFinishAppBeans(Context context) {
        // Rows in the finish band with filetype 111, of any download type, oldest first.
        StringBuilder where = new StringBuilder();
        where.append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                .append("==?");
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(111)
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * 获取某个应用下载成功的应用
     * 
     * @param context
     * @param pkg
     * @return
     */
    public static List<BaseDownloadBean> getFinishAppBeans(Context context,
            String pkg) {
        // Same filter as the list above, narrowed to rows whose COMMON_STR_1 equals pkg.
        StringBuilder where = new StringBuilder();
        where.append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                .append("==? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name)
                .append("==?");
        // pkg comes last, matching the final placeholder.
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(111), pkg
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * 普通下载正在下载的信息,该获取包括失败的下载
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getNomalDownloadingBeans(Context context) {
        // Each listed state contributes its whole band, so child states such as the wait-for-wifi
        // pause match as well.
        DownloadState[] states = new DownloadState[] {
                DownloadState.STATE_WAITING, DownloadState.STATE_PREPARE,
                DownloadState.STATE_PAUSE,
                DownloadState.STATE_FAILED, DownloadState.STATE_DOWNING
        };
        StringBuilder where = new StringBuilder();
        // One slot for the download type plus two per state, so five states need 11 slots.
        String[] args = new String[states.length * 2 + 1];
        where.append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==? and(");
        // Slot 0 holds the type, and state i fills slots 2i+1 and 2i+2. STATE_PAUSE, at i = 2,
        // therefore fills slots 5 and 6.
        args[0] = String.valueOf(DownloadType.nomal.typeCode);
        for (int i = 0; i < states.length; i++) {
            where.append("(")
                    .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                    .append(">=? and ")
                    .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                    .append("<? )");
            if (i < states.length - 1) {
                where.append("or");
            }
            args[i * 2 + 1] = String.valueOf(states[i].id);
            args[i * 2 + 2] = String.valueOf(states[i].id
                    + DownloadState.STATE_WAITING.id);
        }
        where.append(")");
        return getDownloadBeans(context, where.toString(), args);

    }

    /**
     * 普通下载完成的
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getNomalFinishBeans(Context context) {
        // Uses != against the wifi type, so every non-wifi download type qualifies, not only the
        // nomal type. The filetype is fixed at 111.
        StringBuilder where = new StringBuilder();
        where.append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("!=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                .append("==?");
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadType.wifi.typeCode),
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(111)
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * 根据appid和filetype获取一条数据
     * 
     * @param db
     * @param appid
     * @param filetype
     * @return
     */
    private static BaseDownloadBean getRow(SQLiteDatabase db, String appid,
            int filetype) {

        // Looks a row up by its key, FILE_UID plus FILETYPE. The trailing limit 1 lets SQLite stop
        // after the first hit, since only one row is mapped anyway. The caller passes an open
        // database and closes it afterwards.
        return getDownloadBean(
                db,
                DatabaseSQLManager.DownloadTable.Column.FILE_UID.name + "=?"
                        + " and "
                        + DatabaseSQLManager.DownloadTable.Column.FILETYPE.name
                        + "=? limit 1",
                new String[] {
                        appid, String.valueOf(filetype)
                });
    }

    /**
     * 获取未下载完成的应用
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getUnFinishedAppBean(Context context,
            String pkg) {
        // Matches states below the finish band or at or above its upper bound, that is, anything
        // outside the band. It is also limited to filetype 111 and the given pkg.
        StringBuilder where = new StringBuilder();
        where.append("(")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<? or ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? )")
                .append("and ")
                .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                .append("==? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name)
                .append("==?");
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(111), pkg
        };
        // Sorted by COMMON_INT_1 descending, so the row with the highest value in the slot that
        // getFinishAppBean compares with versionCode comes first.
        return getDownloadBeans(
                context,
                where.toString(),
                selectionArgs,
                DatabaseSQLManager.DownloadTable.Column.COMMON_INT_1.name
                        + " desc");
    }

    /**
     * 更新页显示的下载项
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getUpdatePageBeans(Context context) {
        // Same shape as getDownloadPageBeans, but the outer parentheses make the filetype 111 test
        // apply to both the wifi-finished branch and the nomal branch.
        StringBuilder where = new StringBuilder();
        where.append("((")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<?) or ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==?)and ")
                .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                .append("==?");
        // Five arguments in placeholder order, with the filetype last because its clause comes
        // last.
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadType.wifi.typeCode),
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(DownloadType.nomal.typeCode),
                String.valueOf(111)
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * wifi正在下载的信息
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getWifiDowningBeans(Context context) {
        // Wifi-type rows whose state lies outside the finish band, which covers every unfinished
        // state, including paused and failed ones.
        StringBuilder where = new StringBuilder();
        where.append("(")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<? or ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=?) and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==? ");
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(DownloadType.wifi.typeCode)
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }
    
    /**
     * wifi下载完成的
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getWifiFinishBeans(Context context) {
        // Wifi-type rows in the finish band that have filetype 111.
        StringBuilder where = new StringBuilder();
        where.append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append(">=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("<? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name)
                .append("==?");
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadType.wifi.typeCode),
                String.valueOf(DownloadState.STATE_FINISH.id),
                String.valueOf(DownloadState.STATE_FINISH.id
                        + DownloadState.STATE_WAITING.id),
                String.valueOf(111)
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * 暂停等待Wifi的下载
     * 
     * @param context
     * @return
     */
    public static List<BaseDownloadBean> getWifiWaitingBeans(Context context) {
        // An exact match, not a band: only nomal-type rows whose state equals the pause id plus
        // the wait-for-wifi child id qualify.
        StringBuilder where = new StringBuilder();
        where.append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("=? and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name)
                .append("==? ");
        // The expected value is the parent id plus the child id, which is how a child state is
        // encoded in the state column.
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadState.STATE_PAUSE.id
                        + ChildState.CHILD_PAUSE_WAIT_WIFI.id),
                String.valueOf(DownloadType.nomal.typeCode)
        };
        return getDownloadBeans(context, where.toString(), selectionArgs);
    }

    /**
     * Writes one new row through a database that the caller opens and closes. It takes no lock
     * itself; insertOrUpdate and insertOrUpdateAll call it while holding the helper lock.
     */
    public static void insert(SQLiteDatabase db, BaseDownloadBean info) {
        ContentValues values = new ContentValues();
        // A zero create time is replaced with the current time on the caller's bean itself, so the
        // bean and the row carry the same value afterwards.
        if (info.getCreateTime() == 0) {
            info.setCreateTime(System.currentTimeMillis());
        }
        values.put(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_URL.name,
                info.getDownloadUrl());
        values.put(DatabaseSQLManager.DownloadTable.Column.FILETYPE.name,
                info.getFiletype());
        values.put(DatabaseSQLManager.DownloadTable.Column.FILE_UID.name, info.getAppid());
        values.put(DatabaseSQLManager.DownloadTable.Column.FILENAME.name, info.getFilename());
        values.put(DatabaseSQLManager.DownloadTable.Column.PATH.name, info.getPath());
        values.put(DatabaseSQLManager.DownloadTable.Column.NAME.name, info.getName());
        // The stored state starts as the bean's full integer state, child part included.
        int state = info.getDownloadStateInt();
        // Init, waiting and downloading are saved as STATE_FAILED, so a row read back later lands
        // in the failed band rather than in an active state. Every other state is written
        // unchanged.
        switch (info.getDownloadState()) {
        case STATE_INIT:
        case STATE_WAITING:
        case STATE_DOWNING:
            state = DownloadState.STATE_FAILED.id;
            break;
        default:
            break;
        }
        values.put(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name, state);
        values.put(DatabaseSQLManager.DownloadTable.Column.CURRENT_LENGTH.name,
                info.getCurrentLength());
        values.put(DatabaseSQLManager.DownloadTable.Column.CONTENT_LENGTH.name,
                info.getContentLength());
        values.put(DatabaseSQLManager.DownloadTable.Column.CREATE_TIME.name,
                info.getCreateTime());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name, info.getStr1());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_2.name, info.getStr2());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_3.name, info.getStr3());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_4.name, info.getStr4());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_5.name, info.getStr5());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_6.name, info.getStr6());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_7.name, info.getStr7());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_8.name, info.getStr8());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_1.name, info.getInt1());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_2.name, info.getInt2());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_3.name, info.getInt3());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_4.name, info.getInt4());
        values.put(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name,
                info.getDownloadTypeInt());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_5.name, info.getInt5());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_6.name, info.getInt6());
        values.put(DatabaseSQLManager.DownloadTable.Column.APK_SIZE.name,
                info.getdownsize());

        // FILE_UID and FILETYPE written above become the row's key for later getRow, update and
        // delete calls.
        db.insert("download", null, values);
    }

    /**
     * 插入或更新某条数据
     * 
     * @param context
     * @param info
     * @param update
     *            为true时直接更新
     */
    public static boolean insertOrUpdate(Context context,
            BaseDownloadBean info, boolean update) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(context);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                // When update is true the existence check is skipped. If no row with this key
                // exists, the update changes nothing and no row is created, so true only makes
                // sense for rows already saved.
                if (update
                        || getRow(db, info.getAppid(), info.getFiletype()) != null) {
                    update(db, info);
                } else {
                    insert(db, info);
                }
                // true means the write finished without an exception.
                return true;
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            // false is returned only after an exception, which has already been logged.
            return false;
        }
    }

    /**
     * 插入或更新多条数据
     * 
     * @param context
     * @param infoGroup
     * @param update
     *            为true时直接更新
     */
    public static boolean insertOrUpdateAll(Context context,
            List<BaseDownloadBean> infoGroup,
            boolean update) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(context);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();

                // Each bean is checked and written separately, with no surrounding transaction. If
                // one write throws, rows written before it remain and the rest are skipped.
                for (BaseDownloadBean info : infoGroup) {
                    if (update
                            || getRow(db, info.getAppid(), info.getFiletype()) != null) {
                        update(db, info);
                    } else {
                        insert(db, info);
                    }
                }
                // An empty list writes nothing and still returns true.
                return true;
            } catch (Exception e) {
                // Unlike insertOrUpdate, the exception is not logged here, and only false reaches
                // the caller. A null list also ends up here.
                return false;
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

        }
    }

    /**
     * 通过包名判断是否已下载完成
     * 
     * @param context
     * @param pkg
     * @return
     */
    public static boolean isDownloadedByPkg(Context context, String pkg) {
        // Requires state to equal STATE_FINISH.id exactly, for any filetype or download type, so a
        // finished state that carries a child part does not match.
        StringBuilder where = new StringBuilder();
        where.append(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name)
                .append("=?").append(" and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("  = ?");
        String[] selectionArgs = new String[] {
                pkg, String.valueOf(DownloadState.STATE_FINISH.id)
        };
        return judgeDownloadState(context, where.toString(), selectionArgs);
    }

    /**
     * 通过包名判断是否正在下载
     * 
     * @param context
     * @param pkg
     * @return
     */
    public static boolean isDownloadingByPkg(Context context, String pkg) {
        // Treats as downloading any row for pkg whose state value is at most STATE_FAILED.id,
        // whatever its filetype or download type.
        StringBuilder where = new StringBuilder();
        where.append(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name)
                .append("=?").append(" and ")
                .append(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name)
                .append("  <= ?");
        String[] selectionArgs = new String[] {
                pkg, String.valueOf(DownloadState.STATE_FAILED.id)
        };
        return judgeDownloadState(context, where.toString(), selectionArgs);
    }

    /**
     * 查看该文件是否属于普通app下载的
     * 
     * @param applicationContext
     * @param filename
     * @return
     */
    public static boolean isNomalDownloadFile(Context applicationContext,
            String filename) {
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(applicationContext);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                // Counts finished nomal-type rows with filetype 111 whose FILENAME equals the
                // given name.
                cursor = db.query(
                        "download",
                        new String[] {
                            "count("
                                    + DatabaseSQLManager.DownloadTable.Column.ID.name
                                    + ")"
                        },
                        DatabaseSQLManager.DownloadTable.Column.FILETYPE.name
                                + "=? and "
                                + DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name
                                + ">=? and "
                                + DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name
                                + "<? and "
                                + DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name
                                + "=? and "
                                + DatabaseSQLManager.DownloadTable.Column.FILENAME.name
                                + "=?",
                        new String[] {
                                String.valueOf(111),
                                String.valueOf(DownloadState.STATE_FINISH.id),
                                String.valueOf(DownloadState.STATE_FINISH.id
                                        + DownloadState.STATE_WAITING.id),
                                String.valueOf(DownloadType.nomal.typeCode),
                                filename
                        }, null, null, null);
                // true when at least one such row exists; false when there are none or the query
                // failed.
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0) > 0;
                }
            } catch (Exception e) {
                LogUtil.e(e);
            } finally {
                if (db != null && db.isOpen()) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    db.close();
                }
            }
            return false;
        }
    }

    /**
     * 判断包名下载的状态
     * 
     * @param where
     * @return
     */
    private static boolean judgeDownloadState(Context applicationContext,
            String where, String[] selectionArgs) {
        // Existence check shared by the two pkg methods: it is true when the selection matches any
        // row.
        boolean isDownloading = false;
        LorronexDatabaseHelper helper = LorronexDatabaseHelper
                .getInstance(applicationContext);
        synchronized (LorronexDatabaseHelper.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                // Loads all columns even though only the presence of a row is used.
                cursor = db.query("download",
                        DatabaseSQLManager.DownloadTable.Column.getAllColumns(),
                        where.toString(), selectionArgs, null, null, null);
                // A fresh cursor sits before the first row, so moveToNext lands on it when a row
                // exists.
                if (cursor.moveToNext()) {
                    isDownloading = true;
                }
            } catch (Exception e) {
                // On failure the result stays false.
                LogUtil.e(e);
            } finally {
                // Here the cursor is closed whether or not the database is still open.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return isDownloading;

        }
    }

    /**
     * Rewrites the rows keyed by the bean's FILE_UID and FILETYPE, using a database that the
     * caller opens and closes. Neither key column nor PATH is written, so those keep the values
     * set at insert.
     */
    private static void update(SQLiteDatabase db, BaseDownloadBean info) {
        ContentValues values = new ContentValues();
        values.put(DatabaseSQLManager.DownloadTable.Column.FILENAME.name, info.getFilename());
        values.put(DatabaseSQLManager.DownloadTable.Column.NAME.name, info.getName());
        int state = info.getDownloadStateInt();
        // Uses the same state mapping as insert, so in-progress states are stored as STATE_FAILED.
        switch (info.getDownloadState()) {
        case STATE_INIT:
        case STATE_WAITING:
        case STATE_DOWNING:
            state = DownloadState.STATE_FAILED.id;
            break;
        // Create time is rewritten only for a finished bean, so a row keeps its original time, and
        // its place in create-time order, until it finishes. The bean's value is stored as is,
        // even 0, because update does not stamp a time.
        case STATE_FINISH:
            values.put(DatabaseSQLManager.DownloadTable.Column.CREATE_TIME.name,
                    info.getCreateTime());
            break;
        default:
            break;
        }
        // An empty or null url leaves the stored url in place instead of blanking it.
        if (!TextUtils.isEmpty(info.getDownloadUrl())) {
            values.put(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_URL.name,
                    info.getDownloadUrl());
        }
        values.put(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_STATE.name, state);
        values.put(DatabaseSQLManager.DownloadTable.Column.CURRENT_LENGTH.name,
                info.getCurrentLength());
        values.put(DatabaseSQLManager.DownloadTable.Column.CONTENT_LENGTH.name,
                info.getContentLength());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_1.name, info.getStr1());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_2.name, info.getStr2());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_3.name, info.getStr3());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_4.name, info.getStr4());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_5.name, info.getStr5());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_6.name, info.getStr6());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_7.name, info.getStr7());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_STR_8.name, info.getStr8());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_1.name, info.getInt1());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_2.name, info.getInt2());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_3.name, info.getInt3());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_4.name, info.getInt4());
        values.put(DatabaseSQLManager.DownloadTable.Column.DOWNLOAD_TYPE.name,
                info.getDownloadTypeInt());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_5.name, info.getInt5());
        values.put(DatabaseSQLManager.DownloadTable.Column.COMMON_INT_6.name, info.getInt6());
        values.put(DatabaseSQLManager.DownloadTable.Column.APK_SIZE.name,
                info.getdownsize());

        // Every row sharing this FILE_UID and FILETYPE pair gets the same values. When none
        // matches, nothing changes and no error is raised.
        db.update(
                "download",
                values,
                DatabaseSQLManager.DownloadTable.Column.FILE_UID.name
                        + "=? and "
                        + DatabaseSQLManager.DownloadTable.Column.FILETYPE.name
                        + "=?",
                new String[] {
                        info.getAppid(),
                        String.valueOf(info.getFiletype())
                });
    }
}
