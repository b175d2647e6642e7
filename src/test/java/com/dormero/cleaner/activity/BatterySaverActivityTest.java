package com.dormero.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;
import com.dormero.cleaner.adapter.BatteryAdapter;
import com.dormero.cleaner.bean.BatteryInfo;
import com.dormero.cleaner.manager.BoosterManagerTest;
import com.dormero.cleaner.manager.FloatManager;
import com.dormero.cleaner.service.BoosterAccessibilityService;
import com.dormero.cleaner.view.BatteryFloatAnimView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<BatterySaverActivity> mController;
    private BatterySaverActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // FloatManager keeps its window manager and views in static state across tests.
        BoosterManagerTest.reset(FloatManager.class, "mManager", "mWindowManager");
        // CPU time comes from /proc/<pid>/stat: this JVM's pid has plenty, a pid that does not
        // exist has none.
        int busy = (int) ProcessHandle.current().pid();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        BoosterManagerTest.running("com.example.heavy", null, busy, processes);
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.heavy", busy, null));
        BoosterManagerTest.running("com.example.light", null, busy, processes);
        BoosterManagerTest.running("com.whatsapp", null, busy, processes);
        BoosterManagerTest.running("com.spotify.music", null, busy, processes);
        BoosterManagerTest.running("com.android.chrome", null, busy, processes);
        BoosterManagerTest.running("com.example.idle", null, Integer.MAX_VALUE, processes);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.destroy();
        }
    }

    /** Opens the screen and runs it until the ranking reached the list. */
    private RecyclerView openAndRank() throws InterruptedException {
        mController = Robolectric.buildActivity(BatterySaverActivity.class).setup();
        mActivity = mController.get();
        RecyclerView list = (RecyclerView) mActivity.findViewById(R.id.h8);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.battery_name)).getText().toString();
    }

    @Test
    public void rankingByCpuTimeReachesTheList() throws Exception {
        RecyclerView list = openAndRank();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(mActivity.findViewById(R.id.av) == null);
        // Small ones and the system, music and own-package rules are left out; heavy has two
        // processes and so twice the time.
        assertEquals(3, list.getAdapter().getItemCount());
        View top = row(list, 0);
        assertEquals("com.example.heavy", name(top));
        assertTrue(((TextView) top.findViewById(R.id.battery_percent)).getText().toString().endsWith("%"));
        for (int i = 1; i < 3; i++) {
            View row = row(list, i);
            // The no-clear list starts unselected.
            assertEquals(!name(row).equals("com.whatsapp"), ((CheckBox) row.findViewById(R.id.battery_check)).isChecked());
        }
    }

    @Test
    public void headerShowsTheTimeLeftForTheLevel() throws Exception {
        // Robolectric's power profile: 1000 mAh and 0.2 mA of screen, CPU and Wi-Fi; half of it
        // lasts 2500 h.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 50));
        openAndRank();
        LinearLayout header = (LinearLayout) mActivity.findViewById(R.id.jd);
        assertEquals("2500" + mActivity.getString(R.string.eb), ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals("     " + mActivity.getString(R.string.e_), ((TextView) header.getChildAt(1)).getText().toString());
    }

    @Test
    public void headerDropsTheMinutesAtAWholeHour() throws Exception {
        // A power profile of 0.75 mA in all: half of 1000 mAh lasts 666 h 40 min, 60% lasts 800 h.
        new PowerProfile(app);
        Field items = PowerProfile.class.getDeclaredField("sPowerItemMap");
        items.setAccessible(true);
        HashMap<String, Double> profile = (HashMap<String, Double>) items.get(null);
        HashMap<String, Double> saved = new HashMap<>(profile);
        profile.put(PowerProfile.POWER_CPU_ACTIVE, 0.5);
        profile.put(PowerProfile.POWER_WIFI_ON, 0.25);
        try {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 50));
            openAndRank();
            TextView value = (TextView) ((LinearLayout) mActivity.findViewById(R.id.jd)).getChildAt(0);
            assertEquals("666" + mActivity.getString(R.string.eb) + " 40" + mActivity.getString(R.string.ed),
                    value.getText().toString());

            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 60));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("800" + mActivity.getString(R.string.eb), value.getText().toString());
        } finally {
            profile.clear();
            profile.putAll(saved);
        }
    }

    @Test
    public void bubblesOfAViewAttachedAgainDrawALiveBitmap() throws Exception {
        mController = Robolectric.buildActivity(BatterySaverActivity.class).setup();
        // A frame only per step of the clock: the bubbles' endless loop would keep idle() going.
        ShadowChoreographer.setPaused(true);
        ViewGroup root = (ViewGroup) mController.get().findViewById(android.R.id.content);
        BatteryFloatAnimView bubbles = new BatteryFloatAnimView(mController.get());
        root.addView(bubbles);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        root.removeView(bubbles);
        root.addView(bubbles);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ImageView bubble = (ImageView) bubbles.getChildAt(0);
        assertFalse(((BitmapDrawable) bubble.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void buttonHandsTheSelectedAppsToSuperBoost() throws Exception {
        RecyclerView list = openAndRank();
        View button = mActivity.findViewById(R.id.battery_button);
        assertEquals(View.VISIBLE, button.getVisibility());

        // With the booster service off, its settings open.
        button.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(mActivity).getNextStartedActivityForResult().intent.getAction());

        // A tap takes light off; only heavy goes, and leaves the list once the run ends.
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            if (name(row).equals("com.example.light")) {
                row.performClick();
            }
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoosterAccessibilityService.class.getName());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ShadowActivity.IntentForResult page = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        assertEquals("package:com.example.heavy", page.intent.getDataString());
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((BatteryAdapter) list.getAdapter()).getSelectList().isEmpty());
    }

    @Test
    public void entriesSortByConsumptionMostFirst() {
        List<BatteryInfo> infos = new ArrayList<>();
        infos.add(new BatteryInfo("com.example.a", 0.0, 1));
        infos.add(new BatteryInfo("com.example.b", 0.6, 2));
        infos.add(new BatteryInfo("com.example.c", 1.2, 3));
        Collections.sort(infos);
        assertEquals("com.example.c", infos.get(0).pkg);
        assertEquals("com.example.b", infos.get(1).pkg);
        assertEquals("com.example.a", infos.get(2).pkg);
    }
}
