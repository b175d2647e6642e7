/*
 * Describes one app download and stores it as a row in a content-provider table, keyed by the pair
 * of type and download URL. toContentValues and getContent map fields to the short column names,
 * and the static helpers add, update, delete, count and load rows by that key or by state. Values
 * below 4 count as pending, and 4 is both what pausing writes and what the failed query selects.
 * The task is Parcelable so it can travel in intents, and covertAppUpdateInfo fills it for an
 * update of this app itself.
 */
package com.dormero.cleaner.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dormero.cleaner.bean.AppUpdateInfo;
import com.dormero.cleaner.db.DbProvider;
import com.dormero.cleaner.db.DbUtil;

import java.util.ArrayList;

public class DownloadTask implements Parcelable {
    /**
     * Filled only by getContent from _id. It is neither parcelled nor put into ContentValues, so a
     * task that crossed an intent has mId 0.
     */
    public long mId;
    private static String TAG = "DownloadTask";
    public static final Uri CONTENT_URI = Uri.parse("content://cool.mob.clear.database/download");
    /**
     * Each column that getContent reads must appear here, since getColumnIndex returns -1 for a
     * column missing from the projection.
     */
    private static final String[] CONTENT_PROJECTION = new String[]{"_id", "sId", "type", "tn",
            "tv", "tvc", "ts", "du", "dt", "iu", "state", "pkg", "md5", "fromId", "openType"};

    /**
     * 应用ID
     */
    public String sId;
    /**
     * 图片地址
     */
    public String imageUrl;
    /**
     * 任务名称
     */
    public String title;
    /**
     * 任务版本
     */
    public String version;
    /**
     * 任务版本Code
     */
    public int versionCode;
    /**
     * 任务大小
     */
    public long taskSize;
    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * 下载时间
     */
    public long downloadTime;

    /**
     * 当前下载大小
     */
    public long currDownloadSize;
    /**
     * 下载状态
     */
    public int state = 1;
    /**
     * 下载类型
     */
    public int type;

    /**
     * 是否已安装
     */
    public boolean isInstalled;
    /**
     * 软件包名
     */
    public String pkg;
    /**
     * md5校验码
     */
    public String md5;
    /**
     * 来源Id
     */
    public long fromId;

    /**
     * 打开方式
     */
    public int openType = 1;

    public DownloadTask() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including the repeated
     * currDownloadSize and isInstalled, whose second read overwrites the first with the same
     * value. A change to either method must be mirrored in the other, or every later field shifts.
     */
    private DownloadTask(Parcel in) {
        this();
        sId = in.readString();
        pkg = in.readString();
        md5 = in.readString();
        title = in.readString();
        version = in.readString();
        versionCode = in.readInt();
        taskSize = in.readLong();
        downloadUrl = in.readString();
        downloadTime = in.readLong();
        imageUrl = in.readString();
        currDownloadSize = in.readLong();
        state = in.readInt();
        isInstalled = in.readInt() != 0;
        type = in.readInt();

        currDownloadSize = in.readLong();
        isInstalled = in.readInt() != 0;

        fromId = in.readLong();
        openType = in.readInt();
    }


    /**
     * mId, currDownloadSize and isInstalled are not stored, so getContent returns them as 0 and
     * false.
     */
    public ContentValues toContentValues() {
        ContentValues sContentValues = new ContentValues();
        sContentValues.put("sId", sId);
        sContentValues.put("type", type);
        sContentValues.put("tn", title);
        sContentValues.put("tv", version);
        sContentValues.put("tvc", versionCode);
        sContentValues.put("ts", taskSize);
        sContentValues.put("du", downloadUrl);
        sContentValues.put("dt", downloadTime);
        sContentValues.put("iu", imageUrl);
        sContentValues.put("state", state);
        sContentValues.put("pkg", pkg);
        sContentValues.put("md5", md5);
        sContentValues.put("fromId", fromId);
        sContentValues.put("openType", openType);
        return sContentValues;
    }


    public static DownloadTask getContent(Cursor cursor) {
        DownloadTask sDownloadTask = new DownloadTask();
        sDownloadTask.mId = cursor.getLong(cursor.getColumnIndex("_id"));
        sDownloadTask.sId = cursor.getString(cursor.getColumnIndex("sId"));
        sDownloadTask.type = cursor.getInt(cursor.getColumnIndex("type"));
        sDownloadTask.title = cursor.getString(cursor.getColumnIndex("tn"));
        sDownloadTask.version = cursor.getString(cursor.getColumnIndex("tv"));
        sDownloadTask.versionCode = cursor.getInt(cursor.getColumnIndex("tvc"));
        sDownloadTask.taskSize = cursor.getLong(cursor.getColumnIndex("ts"));
        sDownloadTask.downloadUrl = cursor.getString(cursor.getColumnIndex("du"));
        sDownloadTask.downloadTime = cursor.getLong(cursor.getColumnIndex("dt"));
        sDownloadTask.imageUrl = cursor.getString(cursor.getColumnIndex("iu"));
        sDownloadTask.state = cursor.getInt(cursor.getColumnIndex("state"));
        sDownloadTask.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
        sDownloadTask.md5 = cursor.getString(cursor.getColumnIndex("md5"));
        sDownloadTask.fromId = cursor.getLong(cursor.getColumnIndex("fromId"));
        sDownloadTask.openType = cursor.getInt(cursor.getColumnIndex("openType"));
        return sDownloadTask;
    }


    /**
     * 添加下载任务，该方法会判断是否存在该task，如果存在，就更新该task，否则插入
     *
     * @param context
     * @param sTask
     */
    public static synchronized void addDownloadTask(final Context context, final DownloadTask sTask) {
        Cursor sCursor = null;
        //查询根据type和url一起判断，看是否有相同的任务
        String sWhere = "type = ? and du = ? ";
        // Type and URL together act as the row key here, in updateState and in deleteDownloadTask,
        // so the same URL under two types gives two rows.
        String[] sParms = new String[]{String.valueOf(sTask.type), sTask.downloadUrl};
        try {
            sCursor = DbUtil.query(context, CONTENT_URI, CONTENT_PROJECTION, sWhere,
                    sParms, null);
            // An existing row is reset to state 1 and overwritten with all current fields, so
            // re-adding a paused or failed task makes it pending again.
            if (sCursor.moveToFirst()) {
                sTask.state = 1;
                DbUtil.closeCursor(sCursor);
                DbUtil.update(context, CONTENT_URI, sTask.toContentValues(), sWhere, sParms);
            } else {
                DbUtil.closeCursor(sCursor);
                context.getContentResolver().insert(CONTENT_URI, sTask.toContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the query or update falls back to a plain insert.
            context.getContentResolver().insert(CONTENT_URI, sTask.toContentValues());
            return;
        } finally {
            DbUtil.closeCursor(sCursor);
        }
    }

    /**
     * 更新DownloadTask的状态及信息
     *
     * @param sContext
     * @param sState   下载状态
     */
    public synchronized void updateState(final Context sContext, final int sState) {
        // Sets the in-memory state first. Type, URL, pkg, md5, fromId and download time are left
        // as stored. This method locks the instance while the static helpers lock the class, so
        // the two kinds of call do not exclude each other.
        this.state = sState;
        ContentValues sContentValues = new ContentValues();
        sContentValues.put("state", sState);
        sContentValues.put("sId", sId);
        sContentValues.put("tn", title);
        sContentValues.put("ts", taskSize);

        sContentValues.put("tv", version);
        sContentValues.put("tvc", versionCode);
        sContentValues.put("iu", imageUrl);
        sContentValues.put("openType", openType);


        String sWhere = "type = ? and du = ? ";
        String[] sParms = new String[]{String.valueOf(type), downloadUrl};
        DbUtil.update(sContext, CONTENT_URI, sContentValues, sWhere, sParms);

    }

    /**
     * 删除下载任务
     *
     * @param context
     * @param sTask
     */
    public static synchronized void deleteDownloadTask(final Context context, final DownloadTask sTask) {
        String sWhere = "type = ? and du = ? ";// 查询根据type和url一起判断，看是否有相同的任务
        String[] sParms = new String[]{String.valueOf(sTask.type), sTask.downloadUrl};
        DbUtil.delete(context, CONTENT_URI, sWhere, sParms);
    }

    public static synchronized int getDownloaddingCount(final Context context) {
        int count = 0;
        try {
            // On any exception the count stays 0, so an error looks the same as an empty queue.
            String sWhere = "state < ? ";
            String[] sParms = new String[]{String.valueOf(4)};
            count = DbProvider.count(context, CONTENT_URI, sWhere, sParms);
        } catch (Exception e) {
            Log.e(TAG, "getDownloaddingCount", e);
        }
        return count;
    }

    /**
     * 按照state排序加载待下载的任务,参数i表示移动游标多少行去获取数据
     *
     * @param context
     * @return
     */
    public static synchronized DownloadTask loadOneDownloaddingTask(final Context context, final int i) {
        // Ascending state puts the lowest values first; rows with equal state keep the provider's
        // order.
        String sOrderBy = "state asc ";

        String sWhere = "state < ?";
        String[] sParms = new String[]{String.valueOf(4)};
        Cursor sCursor = null;
        try {
            sCursor = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                    sWhere, sParms, sOrderBy);
            // The cursor starts before the first row, so move(i + 1) lands on position i. With i =
            // 0 this gives the first row; with i = 2 and only two rows the move fails and null is
            // returned.
            if (sCursor.move(i + 1)) {
                return DownloadTask.getContent(sCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(sCursor);
        }
        return null;
    }

    /**
     * 获取全部失败任务
     *
     * @param context
     * @return
     */
    public static synchronized ArrayList<DownloadTask> getAllFailedTasks(final Context context) {
        // Paused tasks also carry state 4, so they are returned here too.
        String sWhere = "state = ? ";
        String[] sParms = new String[]{String.valueOf(4)};
        return getDownloadTasks(context, sWhere, sParms);
    }

    /**
     * 获取全部下载中的任务
     *
     * @param context
     * @return
     */
    public static synchronized ArrayList<DownloadTask> getAllDownloadingTasks(final Context context) {
        String sWhere = "state < ? ";
        String[] sParms = new String[]{String.valueOf(4)};
        return getDownloadTasks(context, sWhere, sParms);
    }

    /**
     * @param context
     * @param where
     * @param params
     * @return
     */
    private static ArrayList<DownloadTask> getDownloadTasks(final Context context, final String where,
                                                            final String[] params) {
        // Returns an empty list, never null, when nothing matches or the query throws.
        ArrayList<DownloadTask> sDownloadTasks = new ArrayList<DownloadTask>();
        Cursor sCursor = null;
        try {
            sCursor = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, where, params, null);
            while (sCursor.moveToNext()) {
                DownloadTask sDownloadTask = DownloadTask.getContent(sCursor);
                sDownloadTasks.add(sDownloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(sCursor);
        }
        return sDownloadTasks;
    }

    /**
     * 暂停数据库中所有下载中的任务
     *
     * @param context
     */
    public static synchronized void pauseAllDownloadingTasks(final Context context) {
        ContentValues sContentValues = new ContentValues();
        // Moves every row below 4 to 4 in one update, which removes them from the downloading
        // count and queries.
        sContentValues.put("state", 4);
        String sWhere = "state < ? ";
        String[] sParms = new String[]{String.valueOf(4)};
        context.getContentResolver().update(CONTENT_URI, sContentValues, sWhere, sParms);
    }

    @Override
    public int hashCode() {
        // Uses the 17/31 scheme over type and package; a null pkg makes this throw
        // NullPointerException.
        int result = 17;
        result = 31 * result + type;
        result = 31 * result + pkg.hashCode();
        return result;
    }

    public static final Parcelable.Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel source) {
            return new DownloadTask(source);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id 不写
        dest.writeString(sId);
        dest.writeString(pkg);
        dest.writeString(md5);
        dest.writeString(title);
        dest.writeString(version);
        dest.writeInt(versionCode);
        dest.writeLong(taskSize);

        dest.writeString(downloadUrl);
        dest.writeLong(downloadTime);
        dest.writeString(imageUrl);
        dest.writeLong(currDownloadSize);
        dest.writeInt(state);
        dest.writeInt(isInstalled ? 1 : 0);
        dest.writeInt(type);
        // Second copies of currDownloadSize and isInstalled, read back at the same positions by
        // the parcel constructor.
        dest.writeLong(currDownloadSize);
        dest.writeInt(isInstalled ? 1 : 0);
        dest.writeLong(fromId);
        dest.writeInt(openType);
    }

    public void covertAppUpdateInfo(Context context, AppUpdateInfo appUpdateInfo) {
        // Type -1 becomes part of the type and URL key used by addDownloadTask, updateState and
        // deleteDownloadTask.
        this.type = -1;
        // Package and title come from the running app, while md5, URL and version come from the
        // update record.
        this.pkg = context.getPackageName();
        this.title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        this.md5 = appUpdateInfo.md5;
        this.downloadUrl = appUpdateInfo.downloadUrl;
        this.version = appUpdateInfo.versionName;
        this.versionCode = appUpdateInfo.versionCode;
        this.downloadTime = System.currentTimeMillis();
    }
}
