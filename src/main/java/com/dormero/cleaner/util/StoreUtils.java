package com.dormero.cleaner.util;

import android.os.Build;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Reads a StorageVolume handed over as an Object by StoreManager.getVolumeList().
 */
public class StoreUtils {

    public static boolean getStorageVolumeRemovable(Object volume) {
        return Boolean.TRUE.equals(invoke(volume, "isRemovable"));
    }

    public static boolean getStorageVolumeEmulated(Object volume) {
        return Boolean.TRUE.equals(invoke(volume, "isEmulated"));
    }

    /**
     * getPath() is hidden; from API 30 the public getDirectory() gives the same folder.
     */
    public static String getStorageVolumePath(Object volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File dir = ((StorageVolume) volume).getDirectory();
            return dir == null ? null : dir.getPath();
        }
        return (String) invoke(volume, "getPath");
    }

    private static Object invoke(Object volume, String method) {
        try {
            return volume.getClass().getMethod(method).invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
