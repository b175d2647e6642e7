/*
 * Reads the storage volume list by calling StorageManager's getVolumeList through reflection. The
 * method is looked up once in the constructor and invoked on each getVolumeList call, and the
 * entries come back as a plain Object array.
 */
package com.dormero.cleaner.manager;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StoreManager {

    private android.os.storage.StorageManager storageManager;
    private Method method;
    private Context context;

    public StoreManager(Context context) {
        this.context = context;
        // A null context leaves both fields null, as does a failed lookup for method;
        // getVolumeList then returns null.
        if (this.context != null) {
            storageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
            try {
                method = storageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure returns null instead of the volumes, including a null method, which makes the
     * call throw a NullPointerException caught by the last clause.
     */
    public Object[] getVolumeList() {
        Object[] obj = null;
        try {
            obj = (Object[]) method.invoke(storageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
