/*
 * Junk entry for an installer package file, adding its package name, real path and icon.
 */
package com.dormero.cleaner.bean;

import android.graphics.drawable.Drawable;

/**
 * 安装包信息
 */
public class JunkApkInfo extends JunkChildInfo {
    public String pkg;
    public String realPath;
    public Drawable icon;
}
