/*
 * Maps junk scan results to and from a content provider, and builds the APK junk group from the
 * media store. JunkFiles mirrors rows of the JunkFiles table. addAllJunkFiles replaces the whole
 * table from cache and ad results, and getAll reads every row back through restore. getApkFiles
 * queries external files ending in .apk, parses each archive with PackageManager, and gathers them
 * newest first into one group with running size totals.
 */
package com.dormero.cleaner.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.dormero.cleaner.bean.JunkAdInfo;
import com.dormero.cleaner.bean.JunkAdPathInfo;
import com.dormero.cleaner.bean.JunkApkInfo;
import com.dormero.cleaner.bean.JunkCacheInfo;
import com.dormero.cleaner.bean.JunkCachePathInfo;
import com.dormero.cleaner.bean.JunkChildInfo;
import com.dormero.cleaner.bean.JunkGroupInfo;
import com.dormero.cleaner.bean.JunkPathInfo;
import com.dormero.cleaner.util.BitmapUtil;
import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

import java.io.File;
import java.util.ArrayList;

public abstract class DbContent {
    /**
     * Each table's URI appends its table name to this one, and this URI's authority is what
     * applyBatch targets.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://cool.mob.clear.database");
    //DB_ID
    public long mId = -1;

    /**
     * One row of the JunkFiles table. addAllJunkFiles writes junkType 0 for a cache path carrying
     * pkg and 1 for an ad path carrying title.
     */
    public static class JunkFiles extends DbContent {
        public static final Uri CONTENT_URI = Uri.parse(DbContent.CONTENT_URI + "/JunkFiles");

        public String path;
        public String title;
        public int junkType;
        public String pkg;
        public int pathType;

        /**
         * Fills this object from the cursor's current row by column name and returns it. The
         * cursor must already sit on a row, and mId is replaced by the row's _id.
         */
        public JunkFiles restore(Cursor cursor) {
            mId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            path = cursor.getString(cursor.getColumnIndex("path"));
            junkType = cursor.getInt(cursor.getColumnIndex("junk_type"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            pkg = cursor.getString(cursor.getColumnIndex("pkg"));
            pathType = cursor.getInt(cursor.getColumnIndex("path_type"));
            return this;
        }

        /**
         * Deletes every row. Any provider error is only printed.
         */
        public static void deleteAllJunkFileDb(Context context) {
            try {
                context.getContentResolver().delete(CONTENT_URI, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds the table from scratch: rows are cleared first, then one insert per junk path
         * is queued, and all inserts are applied in one batch. Only JunkCacheInfo and JunkAdInfo
         * children add rows, and other child types are skipped. An exception, such as a cache path
         * that is not a JunkCachePathInfo, is printed and stops the batch, so the table is left
         * already cleared.
         */
        public static void addAllJunkFiles(Context context, ArrayList<JunkChildInfo> list) {
            ArrayList<ContentProviderOperation> operations;
            try {
                DbProvider.clearTable(context, "JunkFiles");
                operations = new ArrayList<ContentProviderOperation>();
                for (JunkChildInfo childInfo : list) {
                    if (childInfo instanceof JunkCacheInfo) {
                        JunkCacheInfo junkCacheInfo = (JunkCacheInfo) childInfo;
                        for (JunkPathInfo pathInfo : junkCacheInfo.junkList) {
                            // Cache rows store pkg and leave title unset; ad rows below do the
                            // reverse.
                            ContentProviderOperation cpo = ContentProviderOperation
                                    .newInsert(JunkFiles.CONTENT_URI)
                                    .withValue("path", pathInfo.realPath)
                                    .withValue("junk_type", 0)
                                    .withValue("pkg", ((JunkCachePathInfo)pathInfo).pkg)
                                    .withValue("path_type", pathInfo.pathType)
                                    .build();
                            operations.add(cpo);
                        }
                    }
                    else if (childInfo instanceof JunkAdInfo) {
                        JunkAdInfo junkAdInfo = (JunkAdInfo) childInfo;
                        for (JunkPathInfo pathInfo : junkAdInfo.junkList) {
                            ContentProviderOperation cpo = ContentProviderOperation
                                    .newInsert(JunkFiles.CONTENT_URI)
                                    .withValue("path", pathInfo.realPath)
                                    .withValue("junk_type", 1)
                                    .withValue("title", ((JunkAdPathInfo)pathInfo).title)
                                    .withValue("path_type", pathInfo.pathType)
                                    .build();
                            operations.add(cpo);
                        }
                    }
                }
                context.getContentResolver().applyBatch(DbContent.CONTENT_URI.getAuthority(), operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns one JunkFiles per row in provider order. If the query or a read fails, the error
         * is printed and the rows read so far are returned, possibly none.
         */
        public static ArrayList<JunkFiles> getAll(Context context) {
            ArrayList<JunkFiles> list = new ArrayList<JunkFiles>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(CONTENT_URI,
                        null,
                        null, null,
                        null);

                while (cursor.moveToNext()) {
                    JunkFiles junkFiles = new JunkFiles();
                    junkFiles.restore(cursor);
                    list.add(junkFiles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Hands the cursor to DbUtil.closeCursor on success and failure alike.
                DbUtil.closeCursor(cursor);
            }

            return list;
        }

    }


    //get all of apk files
    public static JunkGroupInfo getApkFiles(Context context) {
        JunkGroupInfo group = new JunkGroupInfo(3);
        group.title = context.getString (R.string.cr);
        
        String[] mime = { ".apk" };
        Uri files = MediaStore.Files.getContentUri("external");
        String[] columns = new String[] { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE }; // "title"
        String filter = "";
        // Builds one LIKE clause per suffix, joined by OR. With the single suffix here the filter
        // becomes _data LIKE '%.apk', which matches paths ending in .apk.
        for (int i = 0; i < mime.length; i++) {
            if (i != 0) {
                filter += " OR ";
            }
            filter += MediaStore.Files.FileColumns.DATA + " LIKE '%" + mime[i] + "'";
        }
        // Sorted ascending by modification time, so the newest row is last in the cursor.
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(files, columns, filter, null, order);
        if (cursor != null) {
            try {
                PackageManager pm = context.getPackageManager();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Icon edge of 30 dp in pixels: for example, density 2.0 gives 60, and icons are
                // scaled to this square.
                int iconWidth = (int)(30 * dm.density);
                if (cursor.moveToLast()) { // walk backwards, most recently modified first
                    do {
                        String filePath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        File file = new File(filePath);
                        // Rows whose path is missing or is not a regular file are skipped.
                        if (!file.isFile()) {
                            // In a do-while, continue jumps to the moveToPrevious condition, so
                            // skipped rows still advance the walk.
                            continue;
                        }
                        PackageInfo pInfo = pm.getPackageArchiveInfo(file.getPath(), 0);
                        if (pInfo == null) {
                            continue; // skip apk files that cannot be parsed
                        }
                        JunkApkInfo apkInfo = new JunkApkInfo();
                        //other info
                        apkInfo.pkg = pInfo.packageName;
                        apkInfo.realPath = file.getPath();
                        apkInfo.size = file.length();
                        // Every found APK starts selected, which is why the group totals below
                        // count it as selected.
                        apkInfo.selected = true;
                        //icon and title
                        if (pInfo.applicationInfo != null) {
                            // Label and icon are read first from the archive's own resources.
                            // PackageManager is used when that lookup throws or returns null
                            // resources.
                            Resources res = Util.getResources(context, apkInfo.realPath);
                            if (res != null) {
                                try {
                                    apkInfo.title = res.getString(pInfo.applicationInfo.labelRes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    apkInfo.title = pm.getApplicationLabel(pInfo.applicationInfo).toString();
                                }
                                try {
                                    Drawable dw = res.getDrawable(pInfo.applicationInfo.icon);
                                    apkInfo.icon = BitmapUtil.zoomDrawable(dw, iconWidth, iconWidth);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    apkInfo.icon = BitmapUtil.zoomDrawable(pInfo.applicationInfo.loadIcon(pm), iconWidth, iconWidth);
                                }
                            }
                            else {
                                apkInfo.title = pm.getApplicationLabel(pInfo.applicationInfo).toString();
                                apkInfo.icon = BitmapUtil.zoomDrawable(pInfo.applicationInfo.loadIcon(pm), iconWidth, iconWidth);
                            }
                        }
                        //add to list, update group size info
                        group.mSelectedCount++;
                        group.selectedSize = group.selectedSize + apkInfo.size;
                        // For example, APKs of 10 MB then 5 MB add 15 MB to selectedSize and raise
                        // mSelectedCount by 2, and totalSize ends equal to selectedSize.
                        group.totalSize = group.selectedSize;
                        group.mList.add(apkInfo);
                    } while (cursor.moveToPrevious());
                }
            } finally {
                // The cursor is closed even if parsing throws. A null or empty cursor returns the
                // titled group with no entries.
                cursor.close();
            }
        }
        return group;
    }
}
