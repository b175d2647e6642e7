/*
 * Runs background work on the IntentService worker thread, one intent at a time, choosing the work
 * by the string stored under the "action" extra. Callers build or start these intents through the
 * static helpers, which set that extra and merge any extra bundle. A "start" action arms three
 * repeating broadcasts to CommonReceiver and may add a launcher shortcut. When those same three
 * action strings arrive here, they run the memory check, the CPU temperature check or the update
 * check. Values that must survive between runs, such as the last memory-check time and the
 * shortcut flag, are kept in SettingInfo rather than in fields.
 */
package com.dormero.cleaner.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dormero.cleaner.App;
import com.dormero.cleaner.activity.BoosterShortcutActivity;
import com.dormero.cleaner.activity.SuperShortActivity;
import com.dormero.cleaner.bean.AppUpdateInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.net.ConnectChangeListener;
import com.dormero.cleaner.net.HttpController;
import com.dormero.cleaner.net.NetworkStatus;
import com.dormero.cleaner.receiver.CommonReceiver;
import com.dormero.cleaner.util.Const;
import com.dormero.cleaner.util.FileUtil;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

import java.io.File;
import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CommonService extends IntentService {

    /**
     * Set while an update request from this service instance is in flight, so a repeated 12-hour
     * action does not start a second request; the callback clears it.
     */
    private boolean mIsrequestUpdate = false;
    public CommonService() {
        super("CommonService");
    }

    /**
     * Starts the service with only the action extra and no bundle.
     */
    public static void actionCommonService(Context context, String action) {
        actionCommonService(context, action, null);
    }

    public static void actionCommonService(Context context, String action,
                                           Bundle bundle) {
        Intent sIntent = actionCommonServiceIntent(context, action, bundle);
        context.startService(sIntent);
    }

    /**
     * Builds the explicit intent without starting it, so a caller can start it or wrap it itself.
     * The bundle is merged after "action" is put, so a bundle that also holds an "action" key
     * overrides it.
     */
    public static Intent actionCommonServiceIntent(Context context,
                                                   String action, Bundle bundle) {
        Intent sIntent = new Intent(context, CommonService.class);
        sIntent.putExtra("action", action);
        if (bundle != null) {
            sIntent.putExtras(bundle);
        }
        return sIntent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so there is nothing to dispatch.
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        if ("bootComplete".equals(action)) {

        } else if ("connectivity".equals(action)) {
            // Listeners are called only when the network is reported as connected; a disconnect
            // produces no callback.
            if (NetworkStatus.getInstance().isConnected()) {
                ArrayList<ConnectChangeListener.ConnectChangeListenerInterface> listeners = ConnectChangeListener
                        .getInstance().getListeners();
                if (listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onConnectChange();
                    }
                }
            }
        } else if ("start".equals(action)) {
            // The repeating alarms are armed on every "start" action, with the first firing 12
            // hours after now. Despite its name, the ten-minute alarm also repeats every 12 hours.
            setRepeatingAlarm(12 * 60 * 60 * 1000,
                    "com.dormero.cleaner.ACTION_TEN_MINUTES_ALARM");// 12 hours alarm
            setRepeatingAlarm(12 * 60 * 60 * 1000,
                    "com.dormero.cleaner.ACTION_CPU_TEMP_CHECK");// 12 hours alarm
            setRepeatingAlarm(12 * 60 * 60 * 1000,
                    "com.dormero.cleaner.ACTION_12HOUR_ALARM");// 12 hours alarm
            // The booster shortcut is added here only when the stored flag says it has not been
            // added yet.
            addShortcut();
        } else if ("com.dormero.cleaner.ACTION_TEN_MINUTES_ALARM".equals(action)) {
            onTenMinutesAlarmStart();
        } else if ("com.dormero.cleaner.ACTION_CPU_TEMP_CHECK".equals(action)) {
            CheckCpuTemp();
        } else if ("com.dormero.cleaner.ACTION_12HOUR_ALARM".equals(action)) {
            CheckAppUpdate();
        } else if ("pkgAdded".equals(action)) {
            Bundle bundle = intent.getExtras();
            String packageName = bundle.getString("packageName");
        } else if ("pkgUpdate".equals(action)) {
            Bundle bundle = intent.getExtras();
            String packageName = bundle.getString("packageName");
        } else if ("pkgDel".equals(action)) {
            Bundle bundle = intent.getExtras();
            String packageName = bundle.getString("packageName");
        } else if ("addShortcut".equals(action)) {
            addShortcut();
        } else if("addSuperShortcut".equals(action)){
            // No flag is stored for this shortcut, so each "addSuperShortcut" request removes it
            // and adds it again.
            addShortcut(getPackageName(), SuperShortActivity.class.getName(),getString(R.string.fv),R.mipmap.b);
        }
    }

    /**
     * A CPU temperature notification is posted only when notifications are enabled in settings and
     * the reading maps to HIGH or OVERHEAT; any other style posts nothing.
     */
    private void CheckCpuTemp() {
        if(SettingInfo.getInstance(this).isReceiverNotifications()) {
            int cpuTemp = Util.getCpuTemp(this);
            Const.CpuTempStyle cpuStyle = Util.getCpuStyle(this, cpuTemp);
            if (cpuStyle == Const.CpuTempStyle.HIGH || cpuStyle == Const.CpuTempStyle.OVERHEAT) {
                NotificationManager.getInstance(this).ShowCpuTempPush(cpuTemp);
            }
        }
    }

    /**
     * The request is asynchronous and the work happens in the callback, which records the check
     * time whether or not info arrived. If the installed version code is at least the server's,
     * cached APK files are deleted. For example, installed 40 and server 40 clears the cache,
     * while server 41 notifies observers and posts an update notification.
     */
    private void CheckAppUpdate() {
        if(!mIsrequestUpdate) {
            mIsrequestUpdate = true;
            HttpController.getInstance().checkAppUpdate(this, new HttpController.HttpListener() {
                @Override
                public void checkAppUpdateCallBack(int code, AppUpdateInfo info) {
                    super.checkAppUpdateCallBack(code, info);
                    // Cleared first in the callback, so a later 12-hour action can start a new
                    // request.
                    mIsrequestUpdate = false;
                    SettingInfo.getInstance(CommonService.this).setCheckUpdateTime();
                    if (info != null) {
                        if (Util.getAppVersionCode(CommonService.this) >= info.versionCode) {
                            String downloadDir = App.getInstance().getApkCacheDir();
                            File dir = new File(downloadDir);
                            // One listing is taken, so each file in it is deleted.
                            File[] files = dir.listFiles();
                            for (int i = 0; files != null && i < files.length; i++) {
                                FileUtil.deleteFile(files[i]);
                            }
                        } else {
                            DataCenter.notifyObservers(1, 0, info);
                            NotificationManager.getInstance(App.getInstance()).ShowCheckUpNotification(info);
                        }
                    }

                }

            });
        }
    }

    private void addShortcut() {
        // The flag defaults to true, so the shortcut is added only when "addShortcut" was stored
        // as false. It is then set to true so later calls skip it.
        boolean isAddedShortCut = SettingInfo.getInstance(CommonService.this).getBoolean("addShortcut", true);
        if (!isAddedShortCut) {
            addShortcut(getPackageName(), BoosterShortcutActivity.class.getName(),getString(R.string.fm),R.mipmap.c);
            SettingInfo.getInstance(CommonService.this).putBoolean("addShortcut", true);
        }
    }

    /**
     * Sends a launcher uninstall broadcast for the same name and target intent before the install
     * broadcast, so a launcher that honours both ends up with one shortcut rather than two. Both
     * broadcasts set "duplicate" to false.
     */
    private void addShortcut(String packageName,String activity,String name,int res){
        Intent shortcut = new Intent(); //快捷方式的Intent对象

        Intent it = new Intent(); //快捷方式关联的Intent
        it.setAction(Intent.ACTION_MAIN);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setComponent(new ComponentName(packageName, activity)); // 包名和类
        // The launched activity can read this extra to tell that it was opened from the shortcut.
        it.putExtra("fromShortcut", true);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
        		getApplicationContext(), res);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        
        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        
    	Intent delIntent = new Intent();
    	delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);

	    delIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);//快捷方式名
        
        delIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false); //不允许重复创建  
        delIntent.putExtra("duplicate", false); //不允许重复创建
	    getApplicationContext().sendBroadcast(delIntent);
        getApplicationContext().sendBroadcast(shortcut);
    }
    
    /**
     * Limits memory checks to one per 600000 ms (ten minutes), measured from the stored last run.
     * With the last run at 0 ms, a call at 599999 ms is skipped and one at 600001 ms runs. The
     * time is saved before the check runs.
     */
    private void onTenMinutesAlarmStart() {
        if ((System.currentTimeMillis() - SettingInfo.getInstance(this)
                .getLastTenMinutesAlarm()) > 600000L) {
            SettingInfo.getInstance(this).setLastTenMinutesAlarm(
                    System.currentTimeMillis());
            checkMemoryUsage();
        }
    }

    /**
     * setTime is both the delay until the first firing and the repeat interval, in milliseconds on
     * the RTC_WAKEUP wall clock. An exception from AlarmManager is printed and swallowed, leaving
     * that alarm unarmed.
     */
    private void setRepeatingAlarm(long setTime, String action) {
        Log.i("CommonService", "setRepeatingAlarm......action=" + action
                + ", time=" + setTime);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(action).setClass(this, CommonReceiver.class);

        // One request code per action, so that arming it again replaces the earlier alarm.
        int requestcode = action.hashCode();
        PendingIntent pendIntent = PendingIntent.getBroadcast(this, requestcode,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    (System.currentTimeMillis() + setTime), setTime, pendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkMemoryUsage() {
        long totalRAM = Util.getTotalRAM(this);
        long availableRAM = Util.getAvailableRAM(this);
        long use = totalRAM - availableRAM;
        // Integer percent of RAM in use. For example, total 4000 and available 1500 gives 2500 *
        // 100 / 4000 = 62, which is above 50, so a boost notification is shown if notifications
        // are enabled.
        int percent = (int) (use * 100 / totalRAM);

        if (percent > 50) { // over 50% use rate then need to show notification
            if (SettingInfo.getInstance(this).isReceiverNotifications()) {
                NotificationManager.getInstance(this).showBoostNotification(
                        percent);
            }
        }
    }

}
