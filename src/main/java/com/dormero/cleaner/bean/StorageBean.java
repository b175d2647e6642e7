/*
 * Wraps the system StorageManager and looks up its public getVolumeList method by reflection when
 * constructed. With a null context both stay null. If the method is absent, only the method stays
 * null.
 */
package com.dormero.cleaner.bean;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public class StorageBean {

    private StorageManager mStorageManager;
    private Method method;
    private Context mContext;

    public StorageBean(Context context) {
        this.mContext = context;
        if(mContext != null) {
            mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            try {
                method = mStorageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

}
