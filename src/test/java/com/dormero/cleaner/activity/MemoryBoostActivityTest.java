package com.dormero.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormero.cleaner.adapter.MemoryBoostListAdapter;
import com.dormero.cleaner.bean.IgnoreAppInfo;
import com.dormero.cleaner.bean.MemoryBoostGroupInfo;
import com.dormero.cleaner.fragment.SuperSpeedDialog;
import com.dormero.cleaner.fragment.SuperSpeedDialogTest;
import com.dormero.cleaner.manager.AdManager;
import com.dormero.cleaner.manager.BoosterManagerTest;
import com.dormero.cleaner.service.BoosterAccessibilityService;
import com.dormero.cleaner.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private ActivityController<MemoryBoostActivity> mController;
    private MemoryBoostActivity mActivity;
    private ExpandableListView mListView;
    private MemoryBoostListAdapter mAdapter;

    @Before
    public void setUp() throws Exception {
        BoosterManagerTest.resetDatabase();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        BoosterManagerTest.running("com.example.run", null, 101, processes);
        BoosterManagerTest.running("com.example.other", null, 102, processes);
        shadowOf(am).setProcesses(processes);
    }

    @After
    public void tearDown() {
        mController.destroy();
        Util.sThermalFolder = new File("/sys/class/thermal");
    }

    /** Opens the screen and waits until the scan's last event reached the list. */
    private void openAndScan() throws InterruptedException {
        mController = Robolectric.buildActivity(MemoryBoostActivity.class).setup();
        mActivity = mController.get();
        mListView = (ExpandableListView) mActivity.findViewById(R.id.boost_list);
        mAdapter = (MemoryBoostListAdapter) mListView.getExpandableListAdapter();
        for (int i = 0; i < 500 && mAdapter.getRunningAppGroupInfo().mList.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String header() {
        return ((TextView) mActivity.findViewById(R.id.boost_header)).getText().toString();
    }

    @Test
    public void listsTheRunningAppsAndBoostsTheSelectedOnes() throws Exception {
        openAndScan();
        MemoryBoostGroupInfo running = mAdapter.getRunningAppGroupInfo();
        assertEquals(2, running.mList.size());
        assertTrue(header().startsWith("2 "));

        // Flat positions: 0 recommended, 1 cool-down row, 2 running apps, 3 and 4 the apps.
        mListView.performItemClick(null, 3, 0);
        assertFalse(running.mList.get(0).selected);
        assertEquals(1, running.mSelectedCount);
        assertTrue(header().startsWith("1 "));

        // The button hands the selected app to super boost: dialog, OK, its App-info page, event 4 at the end.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoosterAccessibilityService.class.getName());
        SuperSpeedDialogTest.enableClicks();
        mActivity.findViewById(R.id.boost_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SuperSpeedDialog dialog = (SuperSpeedDialog) mActivity.getSupportFragmentManager().findFragmentByTag("super_speed");
        dialog.getDialog().findViewById(R.id.gj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page;
        do {
            page = shadowOf(mActivity).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(page.getAction()));
        assertEquals("package:com.example.other", page.getDataString());
        assertEquals(1, running.mList.size());
        assertEquals("com.example.run", running.mList.get(0).pkg);
        assertFalse(mActivity.findViewById(R.id.boost_button).isEnabled());
        assertSame(AdManager.getInstance().getAdLayout(),
                ((ViewGroup) mActivity.findViewById(R.id.boost_result_ad)).getChildAt(0));
    }

    @Test
    public void coolDownRowShowsTheTemperatureStyle() throws Exception {
        openAndScan();
        int[] temps = {35, 50, 60};
        int[] titles = {R.string.bt, R.string.bs, R.string.br};
        for (int i = 0; i < temps.length; i++) {
            mAdapter.refreshCpuTemp(temps[i]);
            View row = mAdapter.getChildView(0, 0, false, null, mListView);
            assertEquals(mActivity.getString(titles[i]), ((TextView) row.findViewById(R.id.k7)).getText().toString());
            assertEquals(temps[i] + "°C", ((TextView) row.findViewById(R.id.k6)).getText().toString());
        }

        ViewGroup container = (ViewGroup) mActivity.findViewById(R.id.boost_container);
        final int[] flakes = {0};
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flakes[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The temperature comes from the battery, not from the host's own sensors.
        Util.sThermalFolder = new File(mActivity.getCacheDir(), "no-thermal-zones");
        mAdapter.getChildView(0, 0, false, null, mListView).findViewById(R.id.ba).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(20, flakes[0]);
        View row = mAdapter.getChildView(0, 0, false, null, mListView);
        assertEquals(Util.getCpuTemp(mActivity) + "°C", ((TextView) row.findViewById(R.id.k6)).getText().toString());
    }

    @Test
    public void longPressIgnoresAnAppAndTheMenuTakesItBack() throws Exception {
        openAndScan();
        MemoryBoostGroupInfo running = mAdapter.getRunningAppGroupInfo();
        mListView.getOnItemLongClickListener().onItemLongClick(mListView, null, 3, 0);
        assertEquals(1, running.mList.size());
        assertEquals("com.example.other", running.mList.get(0).pkg);
        ArrayList<IgnoreAppInfo> stored = IgnoreAppInfo.getAll(mActivity);
        assertEquals(1, stored.size());
        assertEquals("com.example.run", stored.get(0).pkg);

        mActivity.onOptionsItemSelected(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(2, running.mList.size());
        assertEquals(2, running.mSelectedCount);
        assertEquals(0, IgnoreAppInfo.getAll(mActivity).size());
    }

    @Test
    public void asksForUsageAccessAndRestartsTheMainScreenOnceGranted() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        openAndScan();
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        assertTrue(mActivity.isFinishing());
        Intent main = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
