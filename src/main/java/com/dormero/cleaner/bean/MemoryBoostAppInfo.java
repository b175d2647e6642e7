/*
 * Describes one app in the memory boost list: icon, title, package, running time, RAM size, and a
 * selection flag that starts true.
 */
package com.dormero.cleaner.bean;

import android.graphics.drawable.Drawable;

public class MemoryBoostAppInfo {

    public Drawable icon;
    public String title;
    public String pkg;
    public  long runningTime;
    public long ramSize;
    public boolean selected = true;
    public int temp;
    public int type;
}
