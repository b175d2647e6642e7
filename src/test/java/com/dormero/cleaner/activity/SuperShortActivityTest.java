package com.dormero.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.dormero.cleaner.fragment.SuperSpeedDialogTest;
import com.dormero.cleaner.manager.BoosterManagerTest;
import com.dormero.cleaner.service.BoosterAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class SuperShortActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void shortcutScansAsksAndStopsTheRunningApps() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        BoosterManagerTest.running("com.example.run", null, 101, processes);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoosterAccessibilityService.class.getName());
        SuperSpeedDialogTest.enableClicks();

        ActivityController<SuperShortActivity> controller = Robolectric.buildActivity(SuperShortActivity.class).setup();
        SuperShortActivity activity = controller.get();
        DialogFragment dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("super_speed");
        }
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.gj).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("package:com.example.run",
                shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
