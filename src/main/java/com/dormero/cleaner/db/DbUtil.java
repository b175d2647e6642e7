/*
 * Static wrappers around ContentResolver that print and swallow any exception, so callers get null
 * from query and 0 from update or delete instead of an exception.
 */
package com.dormero.cleaner.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DbUtil {

	/**
	 * The caller owns the returned cursor and must check it for null; release it with closeCursor.
	 */
	public static Cursor query(Context context, Uri contentUri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		Cursor cursor = null;
		try {
			ContentResolver sContentResolver = context.getContentResolver();
			cursor = sContentResolver.query(contentUri, projection, selection,
					selectionArgs, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Update the database.
	 * 
	 */
	public static int update(Context context, Uri baseUri,
			ContentValues contentValues, String selection,
			String[] selectionArgs) {

		int rows = 0;
		try {
			ContentResolver sContentResolver = context.getContentResolver();
			// Returns the row count that the provider reports for the update.
			rows = sContentResolver.update(baseUri, contentValues, selection,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rows;
	}

	/**
	 * Delete from the database.
	 * 
	 */
	public static int delete(Context context, Uri uri,
			String where, String[] selectionArgs) {

		// Returns 0 on failure.
		int rows = 0;
		try {
			ContentResolver sContentResolver = context
					.getContentResolver();
			rows = sContentResolver.delete(uri, where,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * Accepts null, so it can sit in a finally block even when the query never produced a cursor.
	 */
	public static void closeCursor(Cursor cursor) {

		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
