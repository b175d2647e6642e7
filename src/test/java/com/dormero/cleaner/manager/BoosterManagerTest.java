package com.dormero.cleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import com.dormero.cleaner.activity.BoosterShortcutActivity;
import com.dormero.cleaner.bean.IgnoreAppInfo;
import com.dormero.cleaner.bean.MemoryBoostAppInfo;
import com.dormero.cleaner.bean.MemoryBoostGroupInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.db.DbProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoosterManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private MemoryBoostGroupInfo mResult;
    private final IDataObserver mObserver = new IDataObserver() {
        @Override
        public void OnDataChange(int type, long val, Object info) {
            if (type == 9) {
                mResult = (MemoryBoostGroupInfo) info;
            }
        }
    };

    /** Sets static fields of owner back to null: state that would outlive the test's application. */
    public static void reset(Class<?> owner, String... fields) throws Exception {
        for (String name : fields) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The provider's database is static; a new test has a new data folder. */
    public static void resetDatabase() throws Exception {
        reset(DbProvider.class, "mDatabase");
    }

    /** An installed app with a running process of the same name. */
    public static void running(String pkg, String sharedUserId, int pid, List<ActivityManager.RunningAppProcessInfo> into) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.sharedUserId = sharedUserId;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        into.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, null));
    }

    /** Runs the main looper until event 9 came. */
    private MemoryBoostGroupInfo awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && mResult == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(mResult);
        return mResult;
    }

    private static MemoryBoostAppInfo find(MemoryBoostGroupInfo group, String pkg) {
        for (MemoryBoostAppInfo info : group.mList) {
            if (info.pkg.equals(pkg)) return info;
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        DataCenter.RegisterObserver(mObserver);
    }

    @After
    public void tearDown() {
        DataCenter.unRegisterObserver(mObserver);
    }

    @Test
    public void scanListsARunningAppAndLeavesAnIgnoredOneOut() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        running("com.example.run", null, 101, processes);
        running("com.example.ignored", null, 102, processes);
        shadowOf(am).setProcesses(processes);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3000;
        shadowOf(am).setMemoryInfo(memory);
        IgnoreAppInfo ignored = new IgnoreAppInfo();
        ignored.pkg = "com.example.ignored";
        IgnoreAppInfo.addItems(app, new ArrayList<>(Arrays.asList(ignored)));

        BoosterManager manager = new BoosterManager(app, false);
        manager.startBoost();
        MemoryBoostGroupInfo group = awaitResult();

        assertEquals(1, group.mList.size());
        MemoryBoostAppInfo run = group.mList.get(0);
        assertEquals("com.example.run", run.pkg);
        assertTrue(run.selected);
        assertEquals("an even share of the total RAM", 1500, run.ramSize);
        assertEquals(1, group.mSelectedCount);
        assertEquals("com.example.ignored", manager.getIgnoreAppList().get(0).pkg);
        assertEquals(null, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void filterRules() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        running("com.example.app", null, 101, processes);
        running("com.android.chrome", null, 102, processes);
        running("com.spotify.music", null, 103, processes);
        running("com.whatsapp", null, 104, processes);
        running("com.example.shared", "android.uid.system", 105, processes);
        processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 106, null));
        running("com.example.system", null, 107, processes);
        shadowOf(am).setProcesses(processes);
        // A recent app listed right after a process whose name holds "system".
        running("com.example.recent", null, 0, new ArrayList<ActivityManager.RunningAppProcessInfo>());
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.recent")
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).build());

        new BoosterManager(app, false).startBoost();
        MemoryBoostGroupInfo group = awaitResult();

        assertEquals(3, group.mList.size());
        assertTrue(find(group, "com.example.app").selected);
        assertFalse("no-clear list starts unselected", find(group, "com.whatsapp").selected);
        assertNotNull(find(group, "com.example.recent"));
        assertEquals(2, group.mSelectedCount);
    }

    @Test
    public void shortcutStopsTheSelectedAppsAndFinishes() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        running("com.example.run", null, 101, processes);
        shadowOf(am).setProcesses(processes);

        Activity shortcut = Robolectric.setupActivity(BoosterShortcutActivity.class);
        assertTrue(shortcut.isFinishing());
        awaitResult();
        assertEquals("com.example.run", shadowOf(am).getBackgroundPackage());
    }

    @Test
    @Config(shadows = PssShadow.class)
    public void aServiceInAnAlreadyCountedProcessAddsNoMemory() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        running("com.example.svc", null, 101, processes);
        shadowOf(am).setProcesses(processes);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.pid = 101;
        service.process = "com.example.svc";
        service.service = new ComponentName("com.example.svc", "com.example.svc.Sync");
        shadowOf(am).setServices(Arrays.asList(service));

        new BoosterManager(app, false).startBoost();
        assertEquals(1000 * 1024, find(awaitResult(), "com.example.svc").ramSize);
    }

    /** The host's memory reading: each process holds 1000 KB. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = 1000;
            return new Debug.MemoryInfo[]{info};
        }
    }
}
