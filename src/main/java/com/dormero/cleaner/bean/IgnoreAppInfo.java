/*
 * Represents one entry of an ignore list kept behind a content provider, where only the package
 * name is persisted. Entries go to storage through toContentValues and come back through restore.
 * The static helpers read all rows, insert a batch, or delete rows by package, and each one prints
 * and swallows exceptions, so callers get an empty or partial result instead of an error.
 */
package com.dormero.cleaner.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dormero.cleaner.db.DbContent;
import com.dormero.cleaner.db.DbUtil;

import java.util.ArrayList;

public class IgnoreAppInfo extends DbContent {
    public static final Uri CONTENT_URI = Uri.parse("content://cool.mob.clear.database/ignoreList");

    /**
     * _id, 包名
     */
    public static final String[] CONTENT_PROJECTION = {"_id", "pkg"};

    public String pkg;
    public String title;
    public Drawable icon;

    public boolean checked;

    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        return values;
    }

    /**
     * Reads by column position, taking column 0 as the id and column 1 as the package; title, icon
     * and checked are left at their defaults.
     */
    public IgnoreAppInfo restore(Cursor cursor) {
        this.mId = cursor.getLong(0);
        pkg = cursor.getString(1);
        return this;
    }

    public static ArrayList<IgnoreAppInfo> getAll(Context context) {
        ArrayList<IgnoreAppInfo> list = new ArrayList<IgnoreAppInfo>();
        Cursor cursor = null;
        try {
            // A null projection requests every column, so restore depends on the table listing _id
            // and then pkg first.
            cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
            // If query returns null, the resulting exception is caught and an empty list is
            // returned.
            while (cursor.moveToNext()) {
                IgnoreAppInfo item = new IgnoreAppInfo();
                item.restore(cursor);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(cursor);
        }
        return list;
    }


    /**
     * 给数据库添加数据
     */
    public static void addItems(Context context, ArrayList<IgnoreAppInfo> list) {
        // Runs one insert per item; an exception stops the loop and leaves the earlier items
        // inserted.
        try {
            ContentValues values;
            for (IgnoreAppInfo info : list) {
                values = info.toContentValues();
                context.getContentResolver().insert(CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库移除数据
     */
    public static void removeItems(Context context, ArrayList<IgnoreAppInfo> list) {
        try {
            // The clause pkg = ? is built once and reused with each package as its argument, so
            // every row holding that package is deleted.
            StringBuilder where = new StringBuilder();
            where.append("pkg");
            String whereStr = " = ? ";
            where.append(whereStr);
            for (IgnoreAppInfo info : list) {
                String[] selectionArgs = new String[]{info.pkg};
                context.getContentResolver().delete(CONTENT_URI, where.toString(), selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
