/*
 * Loads rows from the pkgcache.db database, obtained through AssetsDatabaseManager, into small
 * value objects. PathInfoDesc.getPathInfo runs a raw query on the query_abbrev table and fills one
 * object from the first row through restore.
 */
package com.dormero.cleaner.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class PkgCacheContent {
	/**
	 * Stays at -1 until restore copies in the row's _id.
	 */
	public long mId = -1;

	public static class PathInfoDesc extends PkgCacheContent{
		public final static String[] CONTENT_PROJECTION = new String[]{
			"_id",
			"abbrev"
		};
		
		public String langName;
		
		public PathInfoDesc() {
			super();
		}
		
		/**
		 * Reads by position, so the cursor's first column must be _id and its second the text
		 * stored in langName; returns this for chaining.
		 */
		public PathInfoDesc restore(Cursor cursor) {	
			mId = cursor.getLong(0);
			langName = cursor.getString(1);
			return this;
		}
		public static PathInfoDesc getPathInfo(Context context, String ids) {
			String sql;
			SQLiteDatabase database;
			Cursor cursor = null;
			PathInfoDesc cachedObj = null;

			try{
				database = AssetsDatabaseManager.getInstance(context).getDatabase("pkgcache.db");
				// ids goes into the IN list as given, so "3,5" yields _id in(3,5). The result is
				// null when no row matches or the query fails.
				sql = "select * from query_abbrev where _id in(" + ids + ")";
				cursor = database.rawQuery(sql, null);
				// Only the first matching row is used.
				while (cursor.moveToNext()) {
					cachedObj = new PathInfoDesc();
					cachedObj.restore(cursor);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DbUtil.closeCursor(cursor);
			}
			
			return cachedObj;
		}
	}
	
}
