/*
 * Serves five SQLite tables through content URIs. Each request is routed by a UriMatcher code
 * whose high bits pick the table and whose low bit tells a whole-table URI from a single-row one.
 * All operations share one static writable database, opened lazily by getDatabase. Every query,
 * update, delete and insert first calls checkDbExist, which closes that connection when its file
 * is gone, so the next getDatabase call reopens it. DatabaseHelper builds the schema on first
 * open, writes notify observers, and applyBatch runs a whole batch in one transaction.
 */
package com.dormero.cleaner.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbProvider extends ContentProvider {

	/**
	 * Shared by every provider instance and by static callers such as clearTable; null until the
	 * first getDatabase call and again after shutdown.
	 */
	private static SQLiteDatabase mDatabase;

	private static final String[] TABLE_NAMES = { "apiCache", "ignoreList",
			"download", "analytics", "JunkFiles" };

	/**
	 * Each code is the table's position in TABLE_NAMES times 256, plus 1 when the URI ends in a
	 * numeric row id; for example download/12 matches 513.
	 */
	private static final UriMatcher mUriMatcher;
	static {
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[0], 0);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[0] + "/#", 1);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[1], 256);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[1] + "/#", 257);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[2], 512);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[2] + "/#", 513);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[3], 768);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[3] + "/#", 769);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[4], 1024);
		mUriMatcher.addURI("cool.mob.clear.database", TABLE_NAMES[4] + "/#", 1025);
	}

	/**
	 * Synchronized so that concurrent first callers open only one connection; getWritableDatabase
	 * runs DatabaseHelper.onCreate or onUpgrade as needed before returning.
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		if (mDatabase != null) {
			return mDatabase;
		} else {
			DatabaseHelper helper = new DatabaseHelper(context);
			mDatabase = helper.getWritableDatabase();
			return mDatabase;
		}
	}

	/**
	 * Each table statement uses IF NOT EXISTS, so running it again on an existing database leaves
	 * that table as it is.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Schema version 2 added the analytics table. Changing these tables means raising this
			// number and adding migration code to onUpgrade.
			super(context, "database.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDatabase(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs for any version step and only adds the analytics table; IF NOT EXISTS makes it
			// do nothing where that table is already present.
			createAnalyticsTable(db);
		}

		private void createDatabase(SQLiteDatabase db) {
			createApiCacheTable(db);
			createIgnoreListTable(db);
			createDownloadTaskTable(db);
			createAnalyticsTable(db);
			createJunkFilesTable(db);
		}

		void createAnalyticsTable(SQLiteDatabase db) {

			String command = "CREATE TABLE IF NOT EXISTS " + "analytics("
					+ "_id INTEGER PRIMARY KEY autoincrement, " + "data TEXT)";

			db.execSQL(command);
		}

		void createJunkFilesTable(SQLiteDatabase db){

			String command = "CREATE TABLE IF NOT EXISTS JunkFiles(" 
					+ "_id INTEGER PRIMARY KEY autoincrement, " 
					+ "path TEXT, " 
					+ "junk_type INTEGER default 0, " 
					+ "title TEXT, " 
					+ "pkg TEXT, " 
					+ "path_type INTEGER default 101)";

			db.execSQL(command);

		}
		void createApiCacheTable(SQLiteDatabase db) {

			String command = "CREATE TABLE IF NOT EXISTS " + "apiCache("
					+ "_id INTEGER PRIMARY KEY autoincrement, " + "url TEXT, "
					+ "time INTEGER default 0, " + "data BLOB)";

			db.execSQL(command);
			
			createIndex(db, "apiCache", "url");
		}

		void createIgnoreListTable(SQLiteDatabase db) {

			String command = "CREATE TABLE IF NOT EXISTS " + "ignoreList("
					+ "_id INTEGER PRIMARY KEY autoincrement, " + "pkg TEXT)";

			db.execSQL(command);
		}

		void createDownloadTaskTable(SQLiteDatabase db) {

			String command = "CREATE TABLE IF NOT EXISTS " + "download("
					+ "_id INTEGER PRIMARY KEY autoincrement, "
					+ "sId TEXT, " + "type INTEGER default 0, " + "tn TEXT, "
					+ "tv TEXT, " + "tvc INTEGER default 0, "
					+ "ts INTEGER default 0, " + "du TEXT, "
					+ "dt INTEGER default 0, " + "iu TEXT, "
					+ "state INTEGER default 0, " + "pkg TEXT, "
					+ "md5 TEXT, "
					+ "fromId INTEGER default 0, "
					+ "openType INTEGER default 1)";

			db.execSQL(command);

			createIndex(db, "download", "pkg");
		}

		private void createIndex(SQLiteDatabase db, String tableName,
				String columnName) {

			// For apiCache and url this builds: create index apiCache_url on apiCache (url);
			String indexSql = "create index " + tableName + "_" + columnName
					+ " on " + tableName + " (" + columnName + ");";
			
			db.execSQL(indexSql);
		}
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// Closing the connection and clearing the static field makes the next getDatabase call
		// open a fresh one.
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
		onCreate();
	}

	protected void notifyChange(Uri uri, ContentObserver observer) {
		getContext().getContentResolver().notifyChange(uri, observer);
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		// super.applyBatch calls this provider's insert, update and delete for each operation, so
		// all of them run inside the transaction begun below.
		checkDbExist();
		ContentProviderResult[] results;
		Context sContext = getContext();
		SQLiteDatabase sDatabase = getDatabase(sContext);
		sDatabase.beginTransaction();
		try {
			results = super.applyBatch(operations);
			// If any operation throws, this line is skipped and endTransaction rolls back every
			// change in the batch.
			sDatabase.setTransactionSuccessful();
			// One notification covers the whole batch; delete holds back its own notification
			// while the transaction is open.
			notifyChange(DbContent.CONTENT_URI, null);
		} finally {
			sDatabase.endTransaction();
		}
		return results;
	}

	@Override
	public String getType(Uri uri) {
		String s;
		// Whole-table codes map to directory MIME types and row-id codes to item types, each named
		// after its table.
		switch (mUriMatcher.match(uri)) {
		case 0:
			s = "vnd.android.cursor.dir/apiCache";
			
			break;

		case 1:
			s = "vnd.android.cursor.item/apiCache";
			
			break;

		case 256:
			s = "vnd.android.cursor.dir/ignoreList";
			
			break;

		case 257:
			s = "vnd.android.cursor.item/ignoreList";
			
			break;

		case 512:
			s = "vnd.android.cursor.dir/download";
			
			break;

		case 513:
			s = "vnd.android.cursor.item/download";
			
			break;
		
		case 768:
			s = "vnd.android.cursor.dir/analytics";
			
			break;

		case 769:
			s = "vnd.android.cursor.item/analytics";
			
			break;
		case 1024:
			s = "vnd.android.cursor.dir/JunkFiles";

			break;

		case 1025:
			s = "vnd.android.cursor.item/JunkFiles";

			break;
        

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return s;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		checkDbExist();
		// NO_MATCH is -1, which the default branches reject before tableIndex is used as an array
		// index.
		int match = mUriMatcher.match(uri);
		// Match codes are grouped in blocks of 256 per table.
		int tableIndex = match >> 8;

		Context sContext = getContext();
		SQLiteDatabase sDatabase = getDatabase(sContext);
		Cursor cursor = null;
		Uri notificationUri = DbContent.CONTENT_URI;
		switch (match) {
		case 0:
		case 256:
		case 512:
		case 768:
		case 1024:
			// For code 768, 768 >> 8 = 3 selects analytics; the row-id codes shift to the same
			// index, since 769 >> 8 is also 3.
			cursor = sDatabase.query(TABLE_NAMES[tableIndex], projection, selection,
					selectionArgs, null, null, sortOrder);
			
			break;

		case 1:
		case 257:
		case 513:
		case 769:
		case 1025:
			// parseId reads the last path segment, so analytics/42 gives 42, which whereWithId
			// combines with the caller's selection.
			long id = ContentUris.parseId(uri);
			cursor = sDatabase.query(TABLE_NAMES[tableIndex], projection,
					whereWithId(id, selection), selectionArgs, null, null,
					sortOrder);
			
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Cursors register for changes on the provider-wide content URI rather than the table URI,
		// and only when isTemporary returns true.
		if (cursor != null && isTemporary()) {
			cursor.setNotificationUri(sContext.getContentResolver(),
					notificationUri);
		}
		
		return cursor;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		checkDbExist();
		int match = mUriMatcher.match(uri);
		int tableIndex = match >> 8;
		int rows;
		Context sContext = getContext();
		SQLiteDatabase sDatabase = getDatabase(sContext);
		switch (match) {
		case 0:
		case 256:
		case 512:
		case 768:
		case 1024:
			rows = sDatabase.update(TABLE_NAMES[tableIndex], values, selection,
					selectionArgs);
			
			break;

		case 1:
		case 257:
		case 513:
		case 769:
		case 1025:
			long id = ContentUris.parseId(uri);
			rows = sDatabase.update(TABLE_NAMES[tableIndex], values,
					whereWithId(id, selection), selectionArgs);
			
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers of the exact URI passed in are notified, and only when at least one row
		// changed.
		if (rows > 0) {
			notifyChange(uri, null);
		}
		return rows;

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		checkDbExist();
		int match = mUriMatcher.match(uri);
		int tableIndex = match >> 8;
		int rows;
		Context sContext = getContext();
		SQLiteDatabase sDatabase = getDatabase(sContext);
		switch (match) {
		case 0:
		case 256:
		case 512:
		case 768:
		case 1024:
			rows = sDatabase.delete(TABLE_NAMES[tableIndex], selection, selectionArgs);
			
			break;

		case 1:
		case 257:
		case 513:
		case 769:
		case 1025:
			long id = ContentUris.parseId(uri);
			rows = sDatabase.delete(TABLE_NAMES[tableIndex], whereWithId(id, selection),
					selectionArgs);
			
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Skipped inside applyBatch's transaction, because the batch sends its own notification
		// after committing.
		if (rows > 0 && !sDatabase.inTransaction()) {

			List<String> paths = uri.getPathSegments();
			// The first path segment is the table name, so deleting through download/9 notifies
			// the content URI plus /download, reaching observers of the whole table.
			String sPath = paths.get(0);
			Uri suri = Uri.parse(DbContent.CONTENT_URI + "/" + sPath);
			notifyChange(suri, null);
		}
		return rows;

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		checkDbExist();
		int match = mUriMatcher.match(uri);
		int tableIndex = match >> 8;
		Uri returnUri;
		Context sContext = getContext();
		SQLiteDatabase sDatabase = getDatabase(sContext);
		// Only whole-table URIs are accepted; a URI carrying a row id falls to the default branch
		// and throws.
		switch (match) {
		case 0:
		case 256:
		case 512:
		case 768:
		case 1024:
			long id = sDatabase.insert(TABLE_NAMES[tableIndex], null, values);
			
			// SQLiteDatabase.insert returns -1 when the row cannot be inserted, which gives a URI
			// ending in /-1.
			returnUri = ContentUris.withAppendedId(uri, id);
			notifyChange(uri, null);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return returnUri;
	}

	/**
	 * If the database file has been removed from disk, shutdown closes the shared connection, so
	 * the calling operation opens a new database file. Errors are printed and swallowed, so the
	 * calling operation goes on.
	 */
	private void checkDbExist() {
		try {
			if (mDatabase != null) {
				String path = mDatabase.getPath();
				
				if (path == null || !new File(path).exists()) {
					shutdown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all rows and resets the table's sqlite_sequence entry, so the next autoincrement _id
	 * starts at 1. It bypasses the resolver, so no observers are notified.
	 */
	public static void clearTable(Context context, String tableName) {
		SQLiteDatabase sDatabase = getDatabase(context);
		sDatabase.execSQL("delete from " + tableName);
		sDatabase.execSQL("update sqlite_sequence set seq=0 where name=?",
				new Object[] { tableName });
	}

	/**
	 * For id 7 and selection pkg=? this returns _id=7 AND (pkg=?); the parentheses keep an OR in
	 * the selection from widening the match beyond that row.
	 */
	private String whereWithId(long id, String selection) {
		StringBuilder buf = new StringBuilder(256);
		buf.append("_id=");
		buf.append(id);
		if (!TextUtils.isEmpty(selection)) {
			buf.append(" AND (");
			buf.append(selection);
			buf.append(')');
		}
		return buf.toString();
	}

	/**
	 * Queries through the resolver with a null projection and returns the number of rows. Any
	 * exception, including the one a null cursor causes at getCount, leaves the result at 0.
	 */
	public static int count(Context context, Uri contentUri, String selection,
			String[] selectionArgs) {

		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(contentUri, null,
					selection, selectionArgs, null);
			count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtil.closeCursor(cursor);
		}

		return count;
	}
}
