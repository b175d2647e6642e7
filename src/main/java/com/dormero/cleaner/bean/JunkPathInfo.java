/*
 * Base for one junk path, with its real path, size and a path type that defaults to 101; mId
 * starts at -1.
 */
package com.dormero.cleaner.bean;

/**
 * 缓存信息对应
 */
public abstract class JunkPathInfo{
    public long mId;
    public String path;
    public String realPath;
    public int pathType = 101;
    public long size;


    public JunkPathInfo() {
        mId = -1;
    }
}
