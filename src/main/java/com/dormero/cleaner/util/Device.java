/*
 * Reads Android system properties by reflecting on SystemProperties.get(String, String), and at
 * class load turns three of them into flags that mark EMUI, MIUI and Flyme builds. In the static
 * block, the reflected method must be resolved before the property reads that follow it. Otherwise
 * getSystemProperty finds it null, returns its default, and every flag ends up false.
 * getWindowsType chooses a WindowManager window type for overlay windows from the SDK level.
 */
package com.dormero.cleaner.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class Device {
    private static boolean isemui;
    /**
     * Stays null when the lookup in the static block fails, and then getSystemProperty returns the
     * caller's default for every key.
     */
    public static Class<?> mClass = null;
    private static boolean ismiui;

    private static boolean isFlyme;
    public static Method mMethod = null;

    static {
        try {
            mClass = Class.forName("android.os.SystemProperties");
            mMethod = mClass.getDeclaredMethod("get", String.class,
                    String.class);
            mMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default passed here is null, so an absent property and an empty one both count as
        // not EMUI through TextUtils.isEmpty.
        String emui = getSystemProperty("ro.build.version.emui", null);
        if (TextUtils.isEmpty(emui)) {
            isemui = false;
        } else {
            isemui = true;
        }

        String miuicode = getSystemProperty("ro.miui.ui.version.name", null);
        if (TextUtils.isEmpty(miuicode)) {
            ismiui = false;
        } else {
            ismiui = true;
        }

        String displayId = getSystemProperty("ro.build.display.id", null);

        // The isEmpty check guards toLowerCase against a null id, and lowercasing lets "Flyme" and
        // "FLYME" both match the substring.
        isFlyme = !TextUtils.isEmpty(displayId) && displayId.toLowerCase()
                .contains("flyme");

    }




    public static String getSystemProperty(String key, String defaultValue) {
        String result = defaultValue;
        if (mMethod != null) {
            try {
                // The reflected get is handed null as its own default, so defaultValue applies
                // here only when the call returns null or throws; the exception is swallowed.
                String value = (String) mMethod.invoke(null, key, null);
                if (value != null) {
                    result = value;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static final boolean Isemui() {
        return isemui;
    }

    public static final boolean IsFlyme() {
        return isFlyme;
    }

    /**
     *
     * @param isToast 是否类型为TOAST
     */
    public static int getWindowsType(boolean isToast) {
        int type = WindowManager.LayoutParams.TYPE_TOAST;
        // SDK 19 to 24 yields TYPE_TOAST, SDK 26 and later TYPE_APPLICATION_OVERLAY (the only type
        // they allow an app overlay); every other SDK level yields TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (!isToast && !Device.Isemui() && !Device.IsFlyme() && !Device.Isemui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return type;
    }

}
