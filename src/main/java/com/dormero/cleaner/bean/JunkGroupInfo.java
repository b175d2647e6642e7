/*
 * Groups junk items of one type, with totals for all items and for selected items and a count of
 * selected items; the constructor sets only the type.
 */
package com.dormero.cleaner.bean;

import java.util.ArrayList;

/**
 * 缓存分组信息
 */
public class JunkGroupInfo {
    public int type;
    public String title;
    public long totalSize;
    public long selectedSize;
    public ArrayList<JunkChildInfo> mList = new ArrayList<JunkChildInfo>();
    public int mSelectedCount = 0;

    public JunkGroupInfo(int type) {
        this.type = type;
    }
}
