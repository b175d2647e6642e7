/*
 * Scans running app processes, running services and the last ten seconds of usage stats on a
 * background task, then builds one memory-boost group with one entry per package holding its
 * label, icon, estimated memory, running time and a pre-selection flag. System, default and listed
 * packages are filtered out, and packages on the stored ignore list go to a separate list instead
 * of the group. When built with auto-kill on, selected packages have their background processes
 * killed as they are found. Observers receive the growing group through DataCenter code 8 and the
 * finished group through code 9; startBoost cancels any earlier scan before starting a new one.
 */
package com.dormero.cleaner.manager;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dormero.cleaner.App;
import com.dormero.cleaner.bean.IgnoreAppInfo;
import com.dormero.cleaner.bean.MemoryBoostAppInfo;
import com.dormero.cleaner.bean.MemoryBoostGroupInfo;
import com.dormero.cleaner.bean.OptimizerInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.process.AndroidAppProcess;
import com.dormero.cleaner.process.ProcessManager;
import com.dormero.cleaner.process.ProcessUtil;
import com.dormero.cleaner.util.PackageUtil;
import com.dormero.cleaner.util.TaskManager;
import com.dormero.cleaner.util.Util;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BoosterManager {

  /**
   * Static, so every instance shares it and each constructor overwrites it; the scan divides it
   * among the scanned items when a process's memory cannot be read.
   */
  public static long USER_RAM_SIZE = 0;

    private BoosterTask mBoosterTask;
    private boolean mIsAutoKill = false;
    private Context mContext;
    /**
     * Packages found on the stored ignore list; the task appends to it and also searches it so
     * such a package is recorded once, and getIgnoreAppList hands out this same list object.
     */
    private ArrayList<MemoryBoostAppInfo> ignoreListApp = new ArrayList<MemoryBoostAppInfo>();

    public BoosterManager(Context context,boolean isAutoKill) {
      mContext = context;
        mIsAutoKill = isAutoKill;
        USER_RAM_SIZE = Util.getTotalRAM(context);
    }

    public ArrayList<MemoryBoostAppInfo> getIgnoreAppList(){
        return ignoreListApp;
    }

    /**
     * An AsyncTask instance can execute only once, so any earlier task is cancelled and a fresh
     * one is created each time.
     */
    public void startBoost() {
      TaskManager.cancelTask(mBoosterTask, true);
      mBoosterTask = new BoosterTask();
      mBoosterTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
    }

    public boolean IsRunningLoad(){
        return TaskManager.isTaskRunning(mBoosterTask);
    }

    public void stopBoost() {
      TaskManager.cancelTask(mBoosterTask, true);
    }

    /**
     * A package starts selected unless it is in the optimizer's mNoClear1List.
     */
    public static boolean isCheckApp(OptimizerInfo info,String pkg) {
        return !info.mNoClear1List.contains(pkg);
    }

    /**
     * Returns the process's total PSS in bytes (PSS is reported in kilobytes, so 20000 becomes
     * 20480000), or 0 if the query throws, which the caller treats as unknown.
     */
    private long getUsageMemory(ActivityManager am, int pid) {
        long memorySize = 0;
        try {
              android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
              memorySize = memInfo[0].getTotalPss() * 1024;
        } catch (Exception e) {
          e.printStackTrace();
        }
        return memorySize;
    }

    /**
     * Returns the first entry with this package, or null; for a service match it also fills a
     * missing running time from the service's activeSince.
     */
    private MemoryBoostAppInfo isExistAppInfo(ArrayList<MemoryBoostAppInfo> list, String pkg,Object processInfo) {
        for (MemoryBoostAppInfo item : list) {
            if (item.pkg.equals(pkg)) {
                if (processInfo instanceof ActivityManager.RunningServiceInfo) {
                    if (item.runningTime <= 0) {
                        ActivityManager.RunningServiceInfo runningService = (ActivityManager.RunningServiceInfo) processInfo;
                        item.runningTime = SystemClock.elapsedRealtime() - runningService.activeSince;
                    }
                }
                return item;
            }
        }
        return null;
    }

    /**
     * True for an empty name, this app's own package, or a package in the optimizer's group or
     * music lists.
     */
    public static boolean isFilterApps(OptimizerInfo info, String pkgName) {
        if(TextUtils.isEmpty(pkgName) ||
          App.getInstance().getPackageName().equals(pkgName)||
          info.mGroupList.contains(pkgName)||
          info.mMusicPkgList.contains(pkgName)){
            return true;
        }
        return false;
    }

    /**
     * A null ignore list means nothing is ignored; pkgName must not be null because equals is
     * called on it.
     */
    public static boolean isIgnore(ArrayList<IgnoreAppInfo> ignoreAppList, String pkgName) {
        if (ignoreAppList != null) {
            for (IgnoreAppInfo item : ignoreAppList) {
                if (pkgName.equals(item.pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 异步加载更新内存信息
     */
     class BoosterTask extends AsyncTask<String, MemoryBoostGroupInfo, MemoryBoostGroupInfo> {
        /**
         * Gathers every candidate into one raw list, then walks it once, merging items that share
         * a package into a single entry.
         */
        @Override
        protected MemoryBoostGroupInfo doInBackground(String... params) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE );
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            List processInfos = null;
            // The process source depends on the SDK: 24 and above, 21 to 23, and older each use a
            // different call; the raw List lets later steps mix in other element types.
            if(Build.VERSION.SDK_INT>23){
                processInfos = ProcessManager.getRunningAppProcessesForAndroid24(am);
            }else if(Build.VERSION.SDK_INT>=21) {
                processInfos = ProcessManager.getRunningAppProcesses();
            }else{
                processInfos = am.getRunningAppProcesses();
            }
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if(Build.VERSION.SDK_INT>=21){
                UsageStatsManager usageStatsManager = (UsageStatsManager)mContext.getSystemService(Context.USAGE_STATS_SERVICE);
                long ts = System.currentTimeMillis();
                if (usageStatsManager != null) {
                    // Usage stats from the last 10000 ms add packages that had no process listed;
                    // they carry no pid, so pid stays 0 for them.
                    List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            ts - 10000, ts);
                    processInfos.addAll(stats);
                }
            }
            // Services go last, so a service whose package already has an entry reaches the merge
            // branch instead of creating a new entry.
            processInfos.addAll(services);
            ArrayList<IgnoreAppInfo> ignoreApp = IgnoreAppInfo.getAll(mContext.getApplicationContext());
            PackageInfo pkgInfo = null;
            OptimizerInfo info = OptimizerInfo.getInstance();
            info.loadData(mContext.getApplicationContext());
            MemoryBoostGroupInfo ramBoostGroupInfo = new MemoryBoostGroupInfo();
            ramBoostGroupInfo.type = 0;
            ramBoostGroupInfo.title = mContext.getString(R.string.fx);
            String currentProcessName = "";
            String currentProcessPkg = "";
            // Pids whose memory is already counted: a service runs in a process listed before it.
            HashSet<Integer> countedPids = new HashSet<Integer>();
            /*
            过滤Home应用
             */
            String defaultHomePkg = PackageUtil.getDefaultHome(pm);

            /*
            过滤输入法应用
             */
            String defaultInputApp = PackageUtil.getDefaultInputApp();

            /*
            过滤系统默认的短信应用
             */
            String defaultSmsPkg = PackageUtil.getDefaultSmsApp(mContext);

            /*
            过滤邮箱应用
             */
            String defaultEmailPkg = PackageUtil.getDefaultEmailApp(mContext);

            /*
            过滤电话应用
             */
            String defaultPhonePkg = PackageUtil.getDefaultPhoneApp(mContext);

            /*
            过滤系统设置应用
             */
            String settingPkg = PackageUtil.getSystemSettingPkg(mContext);

            // The size includes processes, usage stats and services, and it is the divisor for the
            // fallback memory estimate.
            int maxSize = processInfos.size();
            for (int i = 0; i < maxSize; ++i) {
                if (isCancelled()) {
                    break;
                }
                try {
                    // Name and package are declared outside the loop, so an element of none of the
                    // four types keeps the previous element's values.
                    int pid = 0;
                    Object processInfo = processInfos.get(i);
                    if (processInfo instanceof AndroidAppProcess) {
                        AndroidAppProcess appProcess = (AndroidAppProcess) processInfo;
                        pid = appProcess.pid;
                        currentProcessName = appProcess.name;
                        currentProcessPkg = appProcess.getPackageName();
                    } else if (processInfo instanceof ActivityManager.RunningAppProcessInfo) {
                        ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) processInfo;
                        pid = appProcess.pid;
                        currentProcessName = appProcess.processName;
                        // A process may host several packages; only the first one is used.
                        currentProcessPkg = appProcess.pkgList[0];
                    } else if (processInfo instanceof ActivityManager.RunningServiceInfo) {
                        ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) processInfo;
                        pid = runningServiceInfo.pid;
                        if (runningServiceInfo.service != null) {
                            currentProcessName = runningServiceInfo.service.getPackageName();
                            currentProcessPkg = runningServiceInfo.service.getPackageName();
                        } else {
                            currentProcessName = runningServiceInfo.process;
                            currentProcessPkg = runningServiceInfo.process;
                        }
                    }else if((Build.VERSION.SDK_INT>=21)&&(processInfo instanceof UsageStats)){
                        UsageStats usageStats = (UsageStats)processInfo;
                        currentProcessName = usageStats.getPackageName();
                        currentProcessPkg = usageStats.getPackageName();
                    }
                     // Skips names containing "system" or "com.android", the "android" package,
                     // filtered apps, and the default home, input, SMS, email, phone and settings
                     // packages.
                     if (!currentProcessName.contains("system") && !currentProcessName.contains("com.android")&& !currentProcessPkg.equals("android") &&
                      (!isFilterApps(info,currentProcessPkg))&&(!defaultHomePkg.equals(currentProcessPkg))
                     &&(!defaultInputApp.equals(currentProcessPkg))&&(!defaultSmsPkg.equals(currentProcessPkg))&&(!defaultEmailPkg.equals(currentProcessPkg))
                        &&(!defaultPhonePkg.equals(currentProcessPkg))&&(!settingPkg.equals(currentProcessPkg))) {
                        MemoryBoostAppInfo appInfo = new MemoryBoostAppInfo();
                        try {
                            // Packages sharing a critical user id are skipped entirely, before
                            // publishing progress; a lookup failure leaves pkgInfo null, and the
                            // package is then only logged.
                            pkgInfo = pm.getPackageInfo(currentProcessPkg, 0);
                            if(!TextUtils.isEmpty(pkgInfo.sharedUserId)&&(info.mCriticalUidList.contains(pkgInfo.sharedUserId)))
                              continue;
                        } catch (Exception e) {
                            e.printStackTrace();
                            pkgInfo = null;
                        }
                        // A package already in the result list or the ignore list is merged rather
                        // than added again.
                        MemoryBoostAppInfo tempAppInfo = isExistAppInfo(ramBoostGroupInfo.mList, currentProcessPkg, processInfo);
                        if (tempAppInfo == null) {
                            tempAppInfo = isExistAppInfo(ignoreListApp, currentProcessPkg, processInfo);
                        }
                        if (tempAppInfo == null) {
                            if (pkgInfo != null) {
                                appInfo.pkg = pkgInfo.packageName;
                                appInfo.icon = pkgInfo.applicationInfo.loadIcon(pm);
                                appInfo.title = pkgInfo.applicationInfo.loadLabel(pm).toString();
                                // The pid is recorded before measuring so a later item with the
                                // same pid does not add its memory twice.
                                countedPids.add(pid);
                                appInfo.ramSize = getUsageMemory(am, pid);
                                /* 内存数据无法获取时，按平均值估算 */
                                if (appInfo.ramSize==0) {
                                    // For example, with 4000000000 bytes of RAM and 80 scanned
                                    // items, an unreadable process is counted as 50000000 bytes.
                                    appInfo.ramSize = USER_RAM_SIZE / maxSize;
                                }
                                appInfo.type = 0;
                                appInfo.selected = isCheckApp(info,appInfo.pkg);
                                // An entry whose size is still 0 is kept only on Android O and
                                // above.
                                if (appInfo.ramSize>0||(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)) {
                                    appInfo.runningTime = ProcessUtil.getUsageTime(pid);
                                    if (!isIgnore(ignoreApp, currentProcessPkg)) {
                                        ramBoostGroupInfo.mList.add(appInfo);
                                          // Killing happens during the scan, so the selected flag
                                          // at this point decides it and later changes by
                                          // observers do not.
                                          if (mIsAutoKill) {
                                            if (appInfo.selected) {
                                              try {
                                                am.killBackgroundProcesses(appInfo.pkg);
                                              } catch (Exception e) {
                                                e.printStackTrace();
                                              }
                                            }
                                            }
                                        // Only entries in the main group count as selected;
                                        // ignored packages never do.
                                        if (appInfo.selected) {
                                            ++ramBoostGroupInfo.mSelectedCount;
                                        }
                                    } else {
                                        ignoreListApp.add(appInfo);
                                    }
                                }
                            }else{
                              Log.d("test", "processName:" + currentProcessName);
                        }
                    } else {
                        // 同一应用的其他进程，累加内存
                        if (countedPids.add(pid)) {
                            tempAppInfo.ramSize += getUsageMemory(am, pid);
                        }
                    }
                    // The same group object is published each time, so observers receive a list
                    // the worker keeps extending.
                    publishProgress(ramBoostGroupInfo);
                } }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return ramBoostGroupInfo;
        }

        @Override
        protected void onProgressUpdate(MemoryBoostGroupInfo... values) {
            super.onProgressUpdate(values);
            // Code 8 carries the partial group on the UI thread.
            DataCenter.notifyObservers(8, 0, values[0]);
        }

        @Override
        protected void onPostExecute(MemoryBoostGroupInfo result) {
            super.onPostExecute(result);
            // Code 9 carries the finished group; a cancelled task does not reach this method.
            DataCenter.notifyObservers(9, 0, result);
        }
    }
}
