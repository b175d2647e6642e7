/*
 * Base for one junk item in a group: its paths, title, total size, and a selection flag that
 * starts true.
 */
package com.dormero.cleaner.bean;

import java.util.ArrayList;

public abstract class JunkChildInfo {
    public ArrayList<JunkPathInfo> junkList = new ArrayList<JunkPathInfo>();
    public String title;
    public long size;
    public boolean selected = true;
}
