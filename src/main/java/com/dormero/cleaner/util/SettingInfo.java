package com.dormero.cleaner.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormero.cleaner.App;

/**
 * The app's settings and remembered times, kept in one SharedPreferences file.
 */
public class SettingInfo {

    private static final String PREFS_NAME = "setting_info";

    private static final String KEY_NOTIFICATION_TOOL_ENABLE = "notification_tool_enable";
    private static final String KEY_RECEIVER_NOTIFICATIONS = "receiver_notifications";
    private static final String KEY_CHECK_UPDATE_JSON = "check_update_json";
    private static final String KEY_CHECK_UPDATE_CODE = "check_update_code";
    private static final String KEY_CHECK_UPDATE_TIME = "check_update_time";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_NOTIFICATION_QUIET_SWITCH = "notification_quiet_switch";
    private static final String KEY_NOTIFICATION_BACK_LIST = "notification_back_list";
    private static final String KEY_LAST_TEN_MINUTES_ALARM = "last_ten_minutes_alarm";
    private static final String KEY_NOTIFICATION_BATTERY_PUSH_TIME = "notification_battery_push_time";
    private static final String KEY_JUNK_SCAN_TIME = "junk_scan_time";
    private static final String KEY_GRANT_ROOT_PERMISSION = "grant_root_permission";
    private static final String KEY_CPU_TEMP_TYPE = "cpu_temp_type";

    private static SettingInfo mInstance = null;

    private Context mContext;
    private SharedPreferences mPreferences;

    private SettingInfo(Context context) {
        // The application's own base context, while it is attached, has no application yet.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Made again only when the application itself is new, as between tests.
     */
    public static synchronized SettingInfo getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != App.getInstance()) {
            mInstance = new SettingInfo(context);
        }
        return mInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getNotificationToolEnable() {
        return mPreferences.getBoolean(KEY_NOTIFICATION_TOOL_ENABLE, true);
    }

    public void setNotificationToolEnable(boolean enable) {
        mPreferences.edit().putBoolean(KEY_NOTIFICATION_TOOL_ENABLE, enable).apply();
    }

    public boolean isReceiverNotifications() {
        return mPreferences.getBoolean(KEY_RECEIVER_NOTIFICATIONS, true);
    }

    public void setReceiverNotifications(boolean receive) {
        mPreferences.edit().putBoolean(KEY_RECEIVER_NOTIFICATIONS, receive).apply();
    }

    /**
     * The last update answer as the server sent it; "" before the first check.
     */
    public String getCheckUpdateJson() {
        return mPreferences.getString(KEY_CHECK_UPDATE_JSON, "");
    }

    public void setCheckUpdateJson(String json) {
        mPreferences.edit().putString(KEY_CHECK_UPDATE_JSON, json).apply();
    }

    public void setCheckUpdateCode(int versionCode) {
        mPreferences.edit().putInt(KEY_CHECK_UPDATE_CODE, versionCode).apply();
    }

    public void setCheckUpdateTime() {
        mPreferences.edit().putLong(KEY_CHECK_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * A value of R.array.c: "auto" (the system's language) until one is chosen.
     */
    public String getLanguage() {
        return mPreferences.getString(KEY_LANGUAGE, "auto");
    }

    public void setLanguage(String language) {
        mPreferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public boolean getNotificationQuietSwitch() {
        return mPreferences.getBoolean(KEY_NOTIFICATION_QUIET_SWITCH, false);
    }

    public void setNotificationQuietSwitch(boolean open) {
        mPreferences.edit().putBoolean(KEY_NOTIFICATION_QUIET_SWITCH, open).apply();
    }

    /**
     * Packages whose notifications are intercepted, each followed by a comma; "" for none.
     */
    public String getNotificationBackList() {
        return mPreferences.getString(KEY_NOTIFICATION_BACK_LIST, "");
    }

    public void setNotificationBackList(String list) {
        mPreferences.edit().putString(KEY_NOTIFICATION_BACK_LIST, list).apply();
    }

    public long getLastTenMinutesAlarm() {
        return mPreferences.getLong(KEY_LAST_TEN_MINUTES_ALARM, 0);
    }

    public void setLastTenMinutesAlarm(long time) {
        mPreferences.edit().putLong(KEY_LAST_TEN_MINUTES_ALARM, time).apply();
    }

    public long getNotificationBatteryPushTime() {
        return mPreferences.getLong(KEY_NOTIFICATION_BATTERY_PUSH_TIME, 0);
    }

    public void setNotificationBatteryPushTime(long time) {
        mPreferences.edit().putLong(KEY_NOTIFICATION_BATTERY_PUSH_TIME, time).apply();
    }

    /**
     * Time of the last full scan; 0 means the saved results are stale.
     */
    public long getJunkScanTime() {
        return mPreferences.getLong(KEY_JUNK_SCAN_TIME, 0);
    }

    public void setJunkScanTime(long time) {
        mPreferences.edit().putLong(KEY_JUNK_SCAN_TIME, time).apply();
    }

    public boolean isGrantRootPermission() {
        return mPreferences.getBoolean(KEY_GRANT_ROOT_PERMISSION, false);
    }

    /**
     * 0 for Celsius, 1 for Fahrenheit.
     */
    public int getCpuTempType() {
        return mPreferences.getInt(KEY_CPU_TEMP_TYPE, 0);
    }

    public void setCpuTempType(int type) {
        mPreferences.edit().putInt(KEY_CPU_TEMP_TYPE, type).apply();
    }
}
