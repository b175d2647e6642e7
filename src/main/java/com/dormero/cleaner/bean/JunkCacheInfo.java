/*
 * Junk entry for an app's cache, adding the package name and its icon.
 */
package com.dormero.cleaner.bean;

import android.graphics.drawable.Drawable;

/**
 * APP 缓存
 */
public class JunkCacheInfo extends JunkChildInfo {
    public String pkg;
    public Drawable icon;
}
