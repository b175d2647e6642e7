package com.dormero.cleaner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Read-only databases shipped in assets/. Each is copied once into the app's databases folder and
 * kept open for the life of the process.
 */
public class AssetsDatabaseManager {
    private static final String TAG = "AssetsDatabaseManager";

    private static AssetsDatabaseManager mInstance = null;

    private Context mContext = null;
    private HashMap<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AssetsDatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AssetsDatabaseManager(context);
        }
        return mInstance;
    }

    /**
     * Returns null when the asset can't be copied or opened.
     */
    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = mDatabases.get(name);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = mContext.getDatabasePath(name);
        try {
            if (!file.exists()) {
                copyAsset(name, file);
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            mDatabases.put(name, db);
            return db;
        } catch (Exception e) {
            Log.e(TAG, "getDatabase " + name, e);
            return null;
        }
    }

    // Written to a temporary file first, so an interrupted copy is never taken for a whole one.
    private void copyAsset(String name, File file) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        InputStream is = mContext.getAssets().open(name);
        try {
            OutputStream os = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("Cannot rename " + tmp);
        }
    }
}
