/*
 * Plain holder whose os and localeTime default to the device release string and the creation time
 * in milliseconds.
 */
package com.dormero.cleaner.bean;

import android.os.Build;

import java.util.List;

public class CloudCache {
    public String packageName = "com.apusapps.tools.booster";
    public List<String> o;
    public String os = Build.VERSION.RELEASE;
    public long localeTime = System.currentTimeMillis();
}
