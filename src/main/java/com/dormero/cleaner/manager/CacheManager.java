/*
 * Caches JSON strings on disk with DiskLruCache, keyed by the MD5 of the caller's key, each entry
 * holding the JSON, its lifetime in milliseconds and its save time. The cache is versioned by the
 * app's version code, so a new version starts with an empty cache. getJson returns the stored JSON
 * unless the device is online, the entry has expired and the caller asked for that check.
 */
package com.dormero.cleaner.manager;

import android.content.Context;

import com.dormero.cleaner.App;
import com.dormero.cleaner.net.NetworkStatus;
import com.dormero.cleaner.util.MD5Util;
import com.dormero.cleaner.util.Util;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class CacheManager {

    private DiskLruCache mDiskLruCache = null;
    private Context mContext = null;


    public CacheManager(Context context){
        mContext = context;
        init();
    }

    private void init(){
        File cacheDir = new File(App.getInstance().getSdcardCacheDir());
        int versionCode = Util.getAppVersionCode(mContext);
        try {
            // The three values per entry match indices 0 to 2 in saveJson, with a 10485760-byte
            // (10 MiB) cap; if opening fails the field stays null and later calls fail inside
            // their own catch blocks.
            mDiskLruCache = DiskLruCache.open(cacheDir, versionCode, 3, 10485760L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveJson(String key, String json, long outDate) {
        DiskLruCache.Editor editor = null;
        try {
            String md5Key = MD5Util.getMD5(key);
            editor = mDiskLruCache.edit(md5Key);

            if (editor != null) {
                editor.set(0, json);
                editor.set(1, String.valueOf(outDate));
                editor.set(2, String.valueOf(System.currentTimeMillis()));

                editor.commit();
                // Flushing writes the journal so the commit survives the process ending.
                mDiskLruCache.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write releases the entry, so later saves of the key can edit it again.
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    public void close(){
        try{
            mDiskLruCache.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getJson(String key,boolean ischeck) {
        String json = null;
        DiskLruCache.Snapshot snapshot = null;

        try {
            String md5Key = MD5Util.getMD5(key);
            snapshot = mDiskLruCache
                    .get(md5Key);

            if (snapshot != null) {
                // Expiry is checked only while online, so offline callers still get stale data.
                if(NetworkStatus.isNetWorking(mContext)) {
                    long outTime = Long.parseLong(snapshot.getString(1));
                    long saveTime = Long.parseLong(snapshot.getString(2));
                    // For example, a lifetime of 60000 ms with a save 90000 ms ago is expired:
                    // ischeck true returns null, false still returns the JSON.
                    if (System.currentTimeMillis() -  saveTime>outTime) {
                        if(ischeck){
                            return json;
                        }
                    }
                }
                json = snapshot.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                // The finally block closes the snapshot even on the early null return.
                snapshot.close();
            }
        }

        return json;
    }

}
