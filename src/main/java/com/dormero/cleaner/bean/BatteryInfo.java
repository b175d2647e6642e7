/*
 * Represents one package in a battery-usage ranking. Each constructor stores the package name and
 * then resolves a display label and icon through the app-wide PackageManager. compareTo orders
 * entries by value from highest to lowest.
 */
package com.dormero.cleaner.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dormero.cleaner.App;

/**
 * 耗电排行实体
 */
public class BatteryInfo implements Comparable<BatteryInfo> {
    public Drawable icon;
    public String pkg;
    public String name;
    public double value;
    public int pid;
    public double percent;
    public long runningTime;
    public boolean selected;
    /**
     * The name parameter is a package name and is stored in pkg; the name field is filled
     * afterwards by the lookup.
     */
    public BatteryInfo(String name, double value,int pid) {
        this.pkg = name;
        this.value = value;
        this.pid=pid;
        getQuickNameIcon(pkg);
    }

    public BatteryInfo(String name) {
        this.pkg = name;
        getQuickNameIcon(pkg);
    }

    /**
     * Sorts descending by value.
     */
    @Override
    public int compareTo(BatteryInfo another) {
        // The arguments are swapped to get descending order: for values 5 and 3, compare(3, 5) is
        // negative, so the entry with 5 sorts first.
        return Double.compare(another.value, this.value);
    }

    /**
     * If the package is not installed, the exception is printed and both fallbacks apply: the
     * default activity icon as the icon and the package name as the label.
     */
    private void getQuickNameIcon(String pkgName) {
        PackageManager pm = App.getInstance().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            icon = pi.applicationInfo.loadIcon(pm);
            ApplicationInfo ai = pi.applicationInfo;
            name = ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (icon == null) {
            icon = pm.getDefaultActivityIcon();
        }
        if (name == null || name.length() <= 0) {
            name = pkgName;
        }
    }
}
