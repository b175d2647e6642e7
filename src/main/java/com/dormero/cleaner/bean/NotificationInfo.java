package com.dormero.cleaner.bean;

import android.service.notification.StatusBarNotification;

/**
 * One notification taken off the status bar by the notification cleaner.
 */
public class NotificationInfo {
    private String key;
    private int id;
    private String packageName;
    private long postTime;
    private String notificationContent;
    private String notificationTitle;
    private StatusBarNotification notification;
    private String tag;
    private String time;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public StatusBarNotification getNotification() {
        return notification;
    }

    public void setNotification(StatusBarNotification notification) {
        this.notification = notification;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The post time as "HH:mm".
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
