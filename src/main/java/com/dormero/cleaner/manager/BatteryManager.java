/*
 * Builds a list of running apps ranked by their share of summed CPU time read from /proc, and
 * hands it to observers through DataCenter. startLoad runs getAppListCpuTime on a pooled
 * AsyncTask. onPostExecute then passes the list on through mHandler, holding it back until at
 * least 4000 ms after the task started; stopLoad cancels the task and drops any pending delivery.
 * When no app survives filtering, the list falls back to running non-system apps that register
 * receivers for the actions from getIntentList. A separate static helper reads a battery-status
 * intent and shows low-battery notifications at fixed levels, throttled by a stored timestamp.
 */
package com.dormero.cleaner.manager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.admin.DeviceAdminReceiver;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dormero.cleaner.bean.BatteryInfo;
import com.dormero.cleaner.bean.OptimizerInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.process.AndroidAppProcess;
import com.dormero.cleaner.process.ProcessManager;
import com.dormero.cleaner.process.ProcessUtil;
import com.dormero.cleaner.util.PackageUtil;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one Context, one in-flight task and one Handler. The no-argument Handler binds to the
 * Looper of the thread that builds this object, so delayed deliveries run on that thread.
 */
public class BatteryManager {

    /**
     * The only task whose result may be delivered; startLoad replaces it, and both startLoad and
     * stopLoad cancel it first.
     */
    private BatteryLoadAsyTask mBatteryLoadAsyTask;
    /**
     * Threshold in percent units: an entry whose value times 100 divided by the total is below 0.1
     * is removed from the ranked list.
     */
    private double mMinPercentOfTotal = 0.1;              //最小percent的百分比
    /**
     * Carries the delayed delivery from onPostExecute; removeCallbacksAndMessages(null) clears
     * every runnable queued on it, not only the latest one.
     */
    private Handler mHandler = new Handler();
    private Context mContext;

    /**
     * Rebuilt from getIntentList on every getAutoRestartApp call and read only inside that call.
     */
    private List<String> mIntentList;//所有注册Receiver的Action集合

    /**
     * Only stores the context; nothing loads until startLoad is called.
     */
    public BatteryManager(Context context) {
        mContext = context;
    }

    public void startLoad() {
        // Any earlier load is cancelled first, and its pending delivery dropped, so only one task
        // at a time can deliver a result.
        TaskManager.cancelTask(mBatteryLoadAsyTask, true);
        mHandler.removeCallbacksAndMessages(null);
        mBatteryLoadAsyTask = new BatteryLoadAsyTask();
        // The empty String array fills the varargs parameter; doInBackground ignores its params
        // and reads the outer mContext instead.
        mBatteryLoadAsyTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(), new String[0]);
    }

    /**
     * Also removes a delivery that was already posted but has not run yet, so after this call no
     * list from an earlier load reaches observers.
     */
    public void stopLoad() {
        TaskManager.cancelTask(mBatteryLoadAsyTask, true);
        mHandler.removeCallbacksAndMessages(null);

    }


    /**
     * Inner (non-static) class, so it reads mContext and posts to mHandler of the enclosing
     * manager.
     */
    class BatteryLoadAsyTask extends AsyncTask<String, String, List<BatteryInfo>> {

        /**
         * Wall-clock start in milliseconds, set in onPreExecute before the background work begins.
         */
        private long mStartLoadTime = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStartLoadTime = System.currentTimeMillis();
        }

        @Override
        protected List<BatteryInfo> doInBackground(String... params) {
            // Runs on the pool thread, so the /proc reads and package queries stay off the thread
            // that owns mHandler.
            return getAppListCpuTime(mContext);

        }

        @Override
        protected void onPostExecute(final List<BatteryInfo> batteryInfos) {
            super.onPostExecute(batteryInfos);
            // deliver the result no earlier than 4 seconds after loading started
            if ((System.currentTimeMillis() - mStartLoadTime) < 4000) {
                // The delay tops the elapsed time up to 4000 ms; for example, a load that took
                // 1500 ms is posted with a 2500 ms delay.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Same notification call as the immediate branch, so observers see one
                        // shape of result whichever path runs.
                        DataCenter.notifyObservers(7, 0, batteryInfos);
                    }
                }, 4000 - (System.currentTimeMillis() - mStartLoadTime));
            } else {
                // Loads that already took 4000 ms or more are delivered at once, with no extra
                // wait.
                DataCenter.notifyObservers(7, 0, batteryInfos);
            }
        }
    }

    /**
     * 获取进程和服务的耗电Cpu时间和以及对应的耗电百分比
     */
    public List<BatteryInfo> getAppListCpuTime(Context context) {
        // Merges running processes and services into one entry per package, turns summed CPU time
        // into percentages, drops small, filtered and default apps, then sorts by percent
        // descending.
        List<BatteryInfo> batteryInfos = new ArrayList<>();
        // Sum of the CPU time of every counted process; services add to it only when they bring a
        // package not seen among the processes.
        long totalTime = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();// 获得正在运行的进程
        List<RunningServiceInfo> serviceInfos = activityManager
                .getRunningServices(Integer.MAX_VALUE);// 获得正在运行的服务
        BatteryInfo batteryinfoTemp;
        HashMap<String, BatteryInfo> templist = new HashMap<>();
        // The default home, input method, SMS, email and phone apps are looked up once here and
        // removed from both the main and the fallback list below.
        String defaultHomePkg = PackageUtil.getDefaultHome(context.getPackageManager());
        String defaultInputApp = PackageUtil.getDefaultInputApp();
        String defaultSmsPkg = PackageUtil.getDefaultSmsApp(context);
        String defaultEmailPkg = PackageUtil.getDefaultEmailApp(context);
        String defaultPhonePkg = PackageUtil.getDefaultPhoneApp(context);
        // Processes are keyed by the first name in pkgList, or by processName when pkgList is
        // null, so several processes of one package add up in a single entry; for example, 300 and
        // 200 ticks give one entry with value 500.
        for (RunningAppProcessInfo info : processInfos) {
            long time = getAppProcessTime(info.pid);
            String[] strPkgName = info.pkgList;
            if (strPkgName == null) {
                if (templist.containsKey(info.processName)) {
                    batteryinfoTemp = templist.get(info.processName);
                    batteryinfoTemp.value = batteryinfoTemp.value + time;
                } else {
                    // A new entry takes the pid of the first process seen for that key; later
                    // processes only add time.
                    batteryinfoTemp = new BatteryInfo(info.processName, time, info.pid);
                    templist.put(info.processName, batteryinfoTemp);
                }
                totalTime = totalTime + time;
            } else {
                // Only the first package in pkgList gets the time, even when a process hosts
                // several packages.
                if (templist.containsKey(strPkgName[0])) {
                    batteryinfoTemp = templist.get(strPkgName[0]);
                    batteryinfoTemp.value = batteryinfoTemp.value + time;

                } else {
                    batteryinfoTemp = new BatteryInfo(strPkgName[0], time, info.pid);
                    templist.put(strPkgName[0], batteryinfoTemp);
                }
                totalTime = totalTime + time;
            }
        }

        // Services fill in runningTime; their CPU time counts only when their package had no
        // process entry, so a pid is not counted twice.
        for (RunningServiceInfo info : serviceInfos) {
            long time = getAppProcessTime(info.pid);
            String serviceName = info.service.getPackageName();
            // Milliseconds since the service became active, since activeSince and elapsedRealtime
            // share the same clock.
            long runningTime = SystemClock.elapsedRealtime()
                    - info.activeSince;
            if (serviceName != null) {
                if (!templist.containsKey(serviceName)) {
                    batteryinfoTemp = new BatteryInfo(serviceName, time, info.pid);
                    batteryinfoTemp.runningTime = runningTime;
                    templist.put(serviceName, batteryinfoTemp);
                    totalTime = totalTime + time;
                } else {
                    batteryinfoTemp = templist.get(serviceName);
                    // For a package already present only runningTime changes, so its value and
                    // totalTime are untouched.
                    batteryinfoTemp.runningTime = runningTime;
                }
            }
        }

        // With no readable stat data every value is 0; dividing by 1 then gives 0 percent for each
        // entry, and the threshold removes them all.
        if (totalTime == 0) {
            totalTime = 1; // 防止除数为0的错误
        }
        // HashMap order is unspecified; the sort below fixes the final order.
        batteryInfos.addAll(templist.values());

        OptimizerInfo optimizerInfo = OptimizerInfo.getInstance();
        // Optimizer settings must be loaded before isCheckApp and isFilterApps query them below.
        optimizerInfo.loadData(context);

        int size = batteryInfos.size() - 1;
        // Walks backward so remove(i) only shifts entries that were already visited.
        for (int i = size; i >= 0; i--) {
            BatteryInfo timer = batteryInfos.get(i);
            // Share of the total in percent; for example, value 250 out of a total of 1000 gives
            // 25.
            double p = timer.value * 100 / totalTime;
            if (p < mMinPercentOfTotal) {
                batteryInfos.remove(i);
            } else {
                timer.percent = p;
            }
            // Entries without a service-derived runningTime fall back to the usage time
            // ProcessUtil reports for their pid.
            if (timer.runningTime <= 0) {
                timer.runningTime = ProcessUtil.getUsageTime(timer.pid);
            }
            BigDecimal bigDecimal = new BigDecimal(timer.percent);
            // Rounds to two decimals, half up; for example, 66.666… becomes 66.67.
            timer.percent = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Selection comes from the saved optimizer settings for this package.
            timer.selected = BoosterManager.isCheckApp(optimizerInfo,timer.pkg);
        }

        // Second backward pass removes packages in the user filter, platform packages (containing
        // com.android, starting with android or com.google.android) and the default apps found
        // above.
        for(int i = batteryInfos.size() - 1; i >= 0; i--){
            BatteryInfo batteryInfo = batteryInfos.get(i);
            if(BoosterManager.isFilterApps(optimizerInfo,batteryInfo.pkg) || batteryInfo.pkg.contains("com.android") || batteryInfo.pkg.startsWith("android")
                    || batteryInfo.pkg.equals(defaultHomePkg) || batteryInfo.pkg.equals(defaultInputApp)
                    || batteryInfo.pkg.equals(defaultSmsPkg) || batteryInfo.pkg.equals(defaultEmailPkg)
                    || batteryInfo.pkg.equals(defaultPhonePkg) || batteryInfo.pkg.startsWith("com.google.android")){
                batteryInfos.remove(i);
            }
        }

        // Orders by percent, highest first; equal percents return 0, and Collections.sort is
        // stable, so ties keep their earlier order.
        Collections.sort(batteryInfos, new Comparator<BatteryInfo>() {
            @Override
            public int compare(BatteryInfo object1, BatteryInfo object2) {

                if ((object1.percent - object2.percent) < 0) {
                    return 1;
                } else if ((object1.percent - object2.percent) > 0) {
                    return -1;
                }
                return 0;
            }
        });


        // Fallback when nothing survived: running non-system apps (appType 0) with boot-style
        // receivers, each with percent 0, filtered by the same rules.
        if(batteryInfos.size() == 0){
            batteryInfos = getAutoRestartApp(context, 0, optimizerInfo);
            for(int i = batteryInfos.size() - 1; i >= 0; i--){
                BatteryInfo batteryInfo = batteryInfos.get(i);
                if(BoosterManager.isFilterApps(optimizerInfo,batteryInfo.pkg) || batteryInfo.pkg.contains("com.android") || batteryInfo.pkg.startsWith("android")
                        || batteryInfo.pkg.equals(defaultHomePkg) || batteryInfo.pkg.equals(defaultInputApp)
                        || batteryInfo.pkg.equals(defaultSmsPkg) || batteryInfo.pkg.equals(defaultEmailPkg)
                        || batteryInfo.pkg.equals(defaultPhonePkg) || batteryInfo.pkg.startsWith("com.google.android")){
                    batteryInfos.remove(i);
                }
            }
        }

        return batteryInfos;
    }

    /**
     * 获取自启动应用列表
     */
    public List<BatteryInfo> getAutoRestartApp(Context context, int appType, OptimizerInfo optimizerInfo) {
        // Finds packages that register receivers for the listed actions, keeps them by system flag
        // according to appType, then keeps only those running and fills in pid, selection and
        // running time.
        mIntentList = getIntentList();
        List<BatteryInfo> batteryInfos = new ArrayList<BatteryInfo>();
        PackageManager packageManager = context.getPackageManager();

        // Package name to the receiver class names matching any listed action; only its keys
        // decide which packages count below.
        Map<String, List<String>> pkClassNames = new HashMap<String, List<String>>();
        Map<String, List<String>> pkActions = new HashMap<String, List<String>>();
        // Without braces the check guards only the for loop; the later block checks packageManager
        // again on its own.
        if (packageManager != null)
            for (String action : mIntentList) {
                Intent intent = new Intent(action);
                // GET_DISABLED_COMPONENTS includes receivers that are currently disabled, so such
                // apps still count as registered.
                List<ResolveInfo> infos = packageManager
                        .queryBroadcastReceivers(intent,
                                PackageManager.GET_DISABLED_COMPONENTS
                                        | PackageManager.GET_SIGNATURES);
                for (ResolveInfo info : infos) {
                    String pkName = info.activityInfo.packageName;
                    String className = info.activityInfo.name;
                    // A class is added once per matching action, so a receiver declared for
                    // several actions appears several times in the list.
                    if (pkClassNames.containsKey(pkName)) {
                        List<String> classNames = pkClassNames.get(pkName);
                        classNames.add(className);
                    } else {
                        List<String> classNames = null;
                        try {
                            classNames = new ArrayList<String>();
                            classNames.add(className);
                            pkClassNames.put(pkName, classNames);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pkActions.containsKey(pkName)) {
                        List<String> acts = pkActions.get(pkName);
                        acts.add(action);
                    } else {
                        List<String> acts = new ArrayList<String>();
                        acts.add(action);
                        pkActions.put(pkName, acts);
                    }
                }
            }

        // Walks installed packages so each registered package yields at most one entry, whatever
        // its receiver count.
        if (packageManager != null) {
            List<PackageInfo> packageInfos = packageManager
                    .getInstalledPackages(0);
            int length = packageInfos.size();

            BatteryInfo batteryInfo = null;
            for (int i = 0; i < length; i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (pkClassNames.containsKey(packageInfo.packageName)) {
                    // appType 0 skips system apps, 1 keeps only system apps, and any other value
                    // keeps both.
                    if (appType == 0) {
                        if (isSystemApp(packageInfo.packageName, packageManager)) {
                            continue;
                        }
                    } else if (appType == 1) {
                        if (!isSystemApp(packageInfo.packageName,
                                packageManager)) {
                            continue;
                        }
                    }

                    // Starts selected with percent 0; the running-check below resets selected from
                    // the optimizer settings for apps it keeps.
                    batteryInfo = new BatteryInfo(packageInfo.packageName);
                    batteryInfo.selected = true;
                    batteryInfo.percent = 0;
                    batteryInfos.add(batteryInfo);
                }
            }
        }

        {
            // Gathers a pid for each running package from three sources; for each package the
            // first pid found is kept and later ones are ignored.
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> processInfos = activityManager
                    .getRunningAppProcesses();// 获得正在运行的进程
            List<RunningServiceInfo> serviceInfos = activityManager
                    .getRunningServices(Integer.MAX_VALUE);// 获得正在运行的服务

            // Second process source; it fills in packages the ActivityManager list did not already
            // give.
            List<AndroidAppProcess> processInfos24 = ProcessManager
                    .getRunningAppProcessesForAndroid24(activityManager);

            HashMap<String, Integer> runHasMap = new HashMap<String, Integer>();
            HashMap<String, Long> runTimeHasMap = new HashMap<String, Long>();

            for (RunningAppProcessInfo processInfo : processInfos) {
                // Same keying rule as getAppListCpuTime: first pkgList entry, else the process
                // name.
                String packageName = processInfo.processName;
                String[] packageNames = processInfo.pkgList;
                if (packageNames != null) {
                    packageName = packageNames[0];
                }
                // Null or empty names are skipped so they never match a package.
                if (packageName != null && packageName.length() > 0
                        && !runHasMap.containsKey(packageName)) {
                    runHasMap.put(packageName, processInfo.pid);
                }
            }

            for (AndroidAppProcess processInfo : processInfos24) {
                String packageName = processInfo.getPackageName();
                if (!runHasMap.containsKey(packageName)) {
                    runHasMap.put(packageName, processInfo.pid);
                }
            }

            // Every service adds its package if missing, and its running time is overwritten per
            // service, so the last service of a package wins.
            for (RunningServiceInfo serviceInfo : serviceInfos) {
                long runningTime = SystemClock.elapsedRealtime()
                        - serviceInfo.activeSince;
                if (!runHasMap.containsKey(serviceInfo.service
                        .getPackageName())) {
                    runHasMap.put(serviceInfo.service.getPackageName(),
                            serviceInfo.pid);
                }
                runTimeHasMap.put(serviceInfo.service.getPackageName(),
                        runningTime);
            }


            // drop apps that are not running; restart the scan after each removal
            for (int i = 0; i < batteryInfos.size(); i++) {
                // Kept entries get the pid, the saved selection and, when a service was found, its
                // running time.
                if (runHasMap.containsKey(batteryInfos
                        .get(i).pkg)) {
                    batteryInfos.get(i).pid = runHasMap
                            .get(batteryInfos
                                    .get(i).pkg);
                    batteryInfos.get(i).selected = BoosterManager.isCheckApp(optimizerInfo,batteryInfos.get(i).pkg);
                    if (runTimeHasMap
                            .containsKey(batteryInfos
                                    .get(i).pkg)) {
                        batteryInfos.get(i).runningTime = runTimeHasMap
                                .get(batteryInfos.get(i).pkg);
                    }
                } else {
                    // Setting i to -1 makes the loop's i++ restart at 0; for example, [A,B,C] with
                    // B not running becomes [A,C] and A is checked again.
                    batteryInfos.remove(i);
                    i = -1;
                }
            }

        }

        // Holds only registered packages that passed the appType rule and were found running.
        return batteryInfos;
    }


    /**
     * Returns true only when the package info carries FLAG_SYSTEM; an empty name, a failed lookup
     * or any exception gives false.
     */
    public boolean isSystemApp(String packageName, PackageManager pm) {
        boolean isSystemApp = false;
        ApplicationInfo ai;
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (ai != null) {
                isSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            }
        } catch (Exception e) {

        }
        return isSystemApp;
    }

    /**
     * 获取单个进程的CPU时间
     */
    private long getAppProcessTime(int pId) {
        // Reads the whole of /proc/<pid>/stat; any read failure leaves the content null and the
        // method returns 0.
        String procFileContent = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pId + "/stat");
            // Reads in 1024-byte chunks until end of stream, so the full file is captured even
            // when it is longer than one buffer.
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            procFileContent = baos.toString();
            baos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released on both the success and the
            // failure path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long cpuTime = 0;
        if (procFileContent == null) {
            return cpuTime;
        }
        // utime, stime, cutime and cstime are fields 14 to 17 of /proc/<pid>/stat
        String[] tok = procFileContent.split(" ");
        // Indexes 13 to 16 are zero-based; fewer than 17 tokens leaves cpuTime at 0. The values
        // are clock ticks, and cutime and cstime cover waited-for children.
        if (tok != null && tok.length >= 17) {
            long utime = string2Long(tok[13]);
            long stime = string2Long(tok[14]);
            long cutime = string2Long(tok[15]);
            long cstime = string2Long(tok[16]);
            // For example, utime 120, stime 30, cutime 0 and cstime 0 give 150 ticks.
            cpuTime = utime + stime + cutime + cstime;
        }
        return cpuTime;
    }

    /**
     * Returns 0 for text that does not parse, so one bad field lowers the sum instead of aborting
     * the read.
     */
    private long string2Long(String str) {
        long value = 0;
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {

        }
        return value;
    }

    /**
     * Builds a new list on every call; the entries mix framework constants with literal action
     * strings, and each one is queried as a broadcast action in getAutoRestartApp.
     */
    public static List<String> getIntentList() {
        List<String> intents = new ArrayList<String>();
        intents.add("android.intent.action.PRE_BOOT_COMPLETED");
        intents.add(Intent.ACTION_BOOT_COMPLETED);
        intents.add(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intents.add(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intents.add(Intent.ACTION_BATTERY_CHANGED);
        intents.add(Intent.ACTION_BATTERY_LOW);
        intents.add(Intent.ACTION_BATTERY_OKAY);
        intents.add(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intents.add(Intent.ACTION_CONFIGURATION_CHANGED);
        intents.add(Intent.ACTION_LOCALE_CHANGED);
        intents.add(Intent.ACTION_DATE_CHANGED);
        intents.add(Intent.ACTION_DEVICE_STORAGE_LOW);
        intents.add(Intent.ACTION_DEVICE_STORAGE_OK);
        intents.add(Intent.ACTION_GTALK_SERVICE_CONNECTED);
        intents.add(Intent.ACTION_GTALK_SERVICE_DISCONNECTED);
        intents.add(Intent.ACTION_HEADSET_PLUG);
        intents.add(Intent.ACTION_INPUT_METHOD_CHANGED);
        intents.add(Intent.ACTION_MANAGE_PACKAGE_STORAGE);
        intents.add(Intent.ACTION_CAMERA_BUTTON);
        intents.add(Intent.ACTION_MEDIA_BUTTON);
        intents.add(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intents.add(Intent.ACTION_MEDIA_CHECKING);
        intents.add(Intent.ACTION_MEDIA_EJECT);
        intents.add(Intent.ACTION_MEDIA_MOUNTED);
        intents.add(Intent.ACTION_MEDIA_NOFS);
        intents.add(Intent.ACTION_MEDIA_REMOVED);
        intents.add(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intents.add(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intents.add(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intents.add(Intent.ACTION_MEDIA_SHARED);
        intents.add(Intent.ACTION_MEDIA_UNMOUNTABLE);
        intents.add(Intent.ACTION_MEDIA_UNMOUNTED);
        intents.add(Intent.ACTION_NEW_OUTGOING_CALL);
        intents.add(Intent.ACTION_PACKAGE_ADDED);
        intents.add(Intent.ACTION_PACKAGE_CHANGED);
        intents.add(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intents.add(Intent.ACTION_PACKAGE_INSTALL);
        intents.add(Intent.ACTION_PACKAGE_REMOVED);
        intents.add(Intent.ACTION_PACKAGE_REPLACED);
        intents.add(Intent.ACTION_PACKAGE_RESTARTED);
        intents.add(Intent.ACTION_PROVIDER_CHANGED);
        intents.add(Intent.ACTION_REBOOT);
        intents.add(Intent.ACTION_SCREEN_OFF);
        intents.add(Intent.ACTION_SCREEN_ON);
        intents.add(Intent.ACTION_TIMEZONE_CHANGED);
        intents.add(Intent.ACTION_TIME_CHANGED);
        intents.add(Intent.ACTION_TIME_TICK);
        intents.add(Intent.ACTION_UID_REMOVED);
        intents.add(Intent.ACTION_UMS_CONNECTED);
        intents.add(Intent.ACTION_UMS_DISCONNECTED);
        intents.add(Intent.ACTION_USER_PRESENT);
        intents.add(Intent.ACTION_WALLPAPER_CHANGED);
        intents.add(Intent.ACTION_POWER_CONNECTED);
        intents.add(Intent.ACTION_POWER_DISCONNECTED);
        intents.add(Intent.ACTION_SHUTDOWN);
        intents.add(Intent.ACTION_DOCK_EVENT);
        intents.add("android.intent.action.ANR");
        intents.add("android.intent.action.EVENT_REMINDER");
        intents.add("android.accounts.LOGIN_ACCOUNTS_CHANGED");
        intents.add("android.intent.action.STATISTICS_REPORT");
        intents.add("android.intent.action.MASTER_CLEAR");
        intents.add("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        intents.add("android.bluetooth.headset.action.STATE_CHANGED");
        intents.add("android.intent.action.PROXY_CHANGE");
        intents.add("android.search.action.SETTINGS_CHANGED");
        intents.add("android.search.action.SEARCHABLES_CHANGED");
        intents.add("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        intents.add("android.intent.action.DOWNLOAD_COMPLETED");
        intents.add("android.location.PROVIDERS_CHANGED");
        intents.add("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
        intents.add("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
        intents.add("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
        intents.add("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
        intents.add(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED);
        intents.add(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        intents.add(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        intents.add(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        intents.add(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED);
        intents.add(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        intents.add(DeviceAdminReceiver.ACTION_PASSWORD_EXPIRING);

        intents.add("com.android.launcher.action.INSTALL_SHORTCUT");
        intents.add("com.android.launcher.action.UNINSTALL_SHORTCUT");

        intents.add("com.android.camera.NEW_PICTURE");
        intents.add("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
        intents.add("android.intent.action.PHONE_STATE");
        intents.add("android.intent.action.SERVICE_STATE");
        intents.add("android.intent.action.ANY_DATA_STATE");
        intents.add("android.intent.action.SIG_STR");
        intents.add("android.intent.action.DATA_CONNECTION_FAILED");
        intents.add("android.intent.action.NETWORK_SET_TIME");
        intents.add("android.intent.action.NETWORK_SET_TIMEZONE");
        intents.add("android.intent.action.SIM_STATE_CHANGED");
        intents.add("android.provider.Telephony.SIM_FULL");
        intents.add("android.provider.Telephony.SMS_RECEIVED");
        intents.add("android.intent.action.DATA_SMS_RECEIVED");
        intents.add("android.provider.Telephony.SMS_REJECTED");
        intents.add("android.provider.Telephony.WAP_PUSH_RECEIVED");
        intents.add("android.provider.Telephony.SECRET_CODE");
        intents.add("android.provider.Telephony.SPN_STRINGS_UPDATED");
        intents.add("android.net.wifi.WIFI_STATE_CHANGED");
        intents.add("android.net.wifi.NETWORK_IDS_CHANGED");
        intents.add("android.net.wifi.RSSI_CHANGED");
        intents.add("android.net.wifi.SCAN_RESULTS");
        intents.add("android.net.wifi.STATE_CHANGE");
        intents.add("android.net.wifi.supplicant.CONNECTION_CHANGE");
        intents.add("android.net.wifi.supplicant.STATE_CHANGE");
        intents.add(AudioManager.RINGER_MODE_CHANGED_ACTION);
        intents.add("android.media.VIBRATE_SETTING_CHANGED");
        intents.add("android.media.AUDIO_BECOMING_NOISY");
        intents.add("android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
        intents.add("android.speech.tts.engine.TTS_DATA_INSTALLED");
        intents.add(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intents.add(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intents.add(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
        intents.add(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intents.add(BluetoothAdapter.ACTION_STATE_CHANGED);
        intents.add(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intents.add("android.bluetooth.device.action.PAIRING_CANCEL");
        intents.add(BluetoothDevice.ACTION_ACL_CONNECTED);
        intents.add(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intents.add(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intents.add(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intents.add(BluetoothDevice.ACTION_CLASS_CHANGED);
        intents.add(BluetoothDevice.ACTION_FOUND);
        intents.add(BluetoothDevice.ACTION_NAME_CHANGED);
        intents.add("android.bluetooth.devicepicker.action.DEVICE_SELECTED");
        intents.add("android.bluetooth.devicepicker.action.LAUNCH");
        intents.add("android.bluetooth.headset.action.AUDIO_STATE_CHANGED");
        intents.add("android.bluetooth.headset.action.STATE_CHANGED");
        intents.add("android.bluetooth.a2dp.action.SINK_STATE_CHANGED");
        intents.add("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGE");
        intents.add("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED");
        intents.add("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        intents.add("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        intents.add("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intents.add("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
        intents.add("android.bluetooth.a2dp.intent.action.SINK_STATE_CHANGED");
        intents.add("android.bluetooth.intent.action.DISCOVERY_COMPLETED");
        intents.add("android.bluetooth.intent.action.DISCOVERY_STARTED");
        intents.add("android.bluetooth.intent.action.HEADSET_STATE_CHANGED");
        intents.add("android.bluetooth.intent.action.NAME_CHANGED");
        intents.add("android.bluetooth.intent.action.PAIRING_REQUEST");
        intents.add("android.bluetooth.intent.action.PAIRING_CANCEL");
        intents.add("android.bluetooth.intent.action.REMOTE_DEVICE_CONNECTED");
        intents.add("android.bluetooth.intent.action.REMOTE_DEVICE_DISAPPEARED");
        intents.add("android.bluetooth.intent.action.REMOTE_DEVICE_DISCONNECTED");
        intents.add("android.bluetooth.intent.action.REMOTE_DEVICE_DISCONNECT_REQUESTED");
        intents.add("android.bluetooth.intent.action.REMOTE_DEVICE_FOUND");
        intents.add("android.bluetooth.intent.action.REMOTE_NAME_FAILED");
        intents.add("android.bluetooth.intent.action.REMOTE_NAME_UPDATED");
        intents.add("android.bluetooth.intent.action.BLUETOOTH_STATE_CHANGED");
        intents.add("android.bluetooth.intent.action.BOND_STATE_CHANGED_ACTION");
        intents.add("android.bluetooth.intent.action.HEADSET_ADUIO_STATE_CHANGED");
        intents.add("android.bluetooth.intent.action.SCAN_MODE_CHANGED");
        intents.add("android.bluetooth.intent.action.BONDING_CREATED");
        intents.add("android.bluetooth.intent.action.BONDING_REMOVED");
        intents.add("android.bluetooth.intent.action.DISABLED");
        intents.add("android.bluetooth.intent.action.ENABLED");
        intents.add("android.bluetooth.intent.action.MODE_CHANGED");
        intents.add("android.bluetooth.intent.action.REMOTE_ALIAS_CHANGED");
        intents.add("android.bluetooth.intent.action.REMOTE_ALIAS_CLEARED");
        return intents;
    }


    /**
     * Only notifies while not charging, where charging means status CHARGING or FULL.
     */
    public static void getBatteryMessage(Intent intent, Context context) {

        // A missing status extra gives -1, which is treated as not charging.
        int status = intent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == android.os.BatteryManager.BATTERY_STATUS_CHARGING
                || status == android.os.BatteryManager.BATTERY_STATUS_FULL;

        int chargePlug = intent.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == android.os.BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == android.os.BatteryManager.BATTERY_PLUGGED_AC;
        if (!isCharging) {
            int curLevel = intent.getExtras().getInt(android.os.BatteryManager.EXTRA_LEVEL);
            int total = intent.getExtras().getInt(android.os.BatteryManager.EXTRA_SCALE);
            // Integer percent of level over scale; for example, level 51 on scale 255 gives 20.
            int percent = curLevel * 100 / total;

            // notify at 5/10/20/30 percent, at most once every 10 minutes
            if (percent == 5 && (System.currentTimeMillis() - SettingInfo.getInstance(context).getNotificationBatteryPushTime()) > (10 * 60 * 1000)) {
                // The timestamp is saved before the notification is shown, so repeated battery
                // intents at the same level stay silent for ten minutes.
                SettingInfo.getInstance(context).setNotificationBatteryPushTime(System.currentTimeMillis());
                NotificationManager.getInstance(context).showBatteryLowNotification(5);
            } else if (percent == 10 && (System.currentTimeMillis() - SettingInfo.getInstance(context).getNotificationBatteryPushTime()) > (10 * 60 * 1000)) {
                SettingInfo.getInstance(context).setNotificationBatteryPushTime(System.currentTimeMillis());
                NotificationManager.getInstance(context).showBatteryLowNotification(10);
            } else if (percent == 20 && (System.currentTimeMillis() - SettingInfo.getInstance(context).getNotificationBatteryPushTime()) > (10 * 60 * 1000)) {
                SettingInfo.getInstance(context).setNotificationBatteryPushTime(System.currentTimeMillis());
                NotificationManager.getInstance(context).showBatteryLowNotification(20);
            } else if (percent == 30 && (System.currentTimeMillis() - SettingInfo.getInstance(context).getNotificationBatteryPushTime()) > (10 * 60 * 1000)) {
                SettingInfo.getInstance(context).setNotificationBatteryPushTime(System.currentTimeMillis());
                NotificationManager.getInstance(context).showBatteryLowNotification(30);
            }
        }
    }

}
