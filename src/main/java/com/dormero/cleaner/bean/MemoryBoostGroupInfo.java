/*
 * Groups memory boost apps under a title and type and tracks how many are selected; type starts at
 * 0.
 */
package com.dormero.cleaner.bean;

import java.util.ArrayList;

public class MemoryBoostGroupInfo {
    public ArrayList<MemoryBoostAppInfo>mList = new ArrayList<MemoryBoostAppInfo>();
    public int type = 0;
    public int mSelectedCount = 0;
    public String title;
}
