/*
 * Holds an app name, its package and a checked flag.
 */
package com.dormero.cleaner.bean;

public class NotificationSetInfo {
    public String name;
    public String pkg;
    public boolean ischeck;
}
