package com.dormero.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.dormero.cleaner.App;
import com.dormero.cleaner.fragment.CreatShortDialog;
import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.service.BackService;
import com.dormero.cleaner.service.CommonService;
import com.dormero.cleaner.util.Const;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.Util;
import com.dormero.cleaner.fragment.SuperSpeedDialogTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import cool.mob.clear.R;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SettingActivityTest {

    private App app;
    private ActivityController<SettingActivity> controller;
    private ServiceController<BackService> backService;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        SuperSpeedDialogTest.enableClicks();
        app = App.getInstance();
        notifications = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        backService = Robolectric.buildService(BackService.class).create();
        // Its CommonService "start" is not under test here.
        shadowOf(app).clearStartedServices();
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Both are DataCenter observers, which outlive the test otherwise.
        controller.destroy();
        backService.destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingALanguageChangesTheAppAndBackService() {
        RecyclerView languages = (RecyclerView) controller.get().findViewById(R.id.setting_languages);
        // Row 4 is "Français (Canada)", stored as "fr-rCA".
        languages.getChildAt(4).findViewById(R.id.bu).performClick();

        assertEquals("fr-rCA", SettingInfo.getInstance(app).getLanguage());
        assertEquals(new Locale("fr", "CA"), app.getResources().getConfiguration().locale);
        assertEquals("Paramètres", app.getString(R.string.setting_title));
        // Event 18: the running BackService posts its toolbar again.
        assertNotNull(notifications.getNotification(NotificationManager.ID_TOOL));
        // A BackService started from now on takes the language through MyContextWrapper.
        ServiceController<BackService> next = Robolectric.buildService(BackService.class).create();
        assertEquals("Calculatrice", next.get().getString(R.string.notify_tool_calculator));
        next.destroy();

        // The screen is built again in the new language, with the chosen row alone checked.
        idle();
        SettingActivity activity = controller.get();
        assertEquals("Paramètres", activity.getTitle().toString());
        languages = (RecyclerView) activity.findViewById(R.id.setting_languages);
        assertFalse(((RadioButton) languages.getChildAt(0).findViewById(R.id.h6)).isChecked());
        assertTrue(((RadioButton) languages.getChildAt(4).findViewById(R.id.h6)).isChecked());
    }

    @Test
    public void eachSwitchChangesWhatItsReaderDoes() {
        SettingActivity activity = controller.get();

        // Toolbar: shown on start while enabled; switched off it goes and stays away.
        backService.startCommand(0, 1);
        assertNotNull(notifications.getNotification(NotificationManager.ID_TOOL));
        activity.findViewById(R.id.setting_toolbar).performClick();
        assertNull(notifications.getNotification(NotificationManager.ID_TOOL));
        backService.startCommand(0, 2);
        assertNull(notifications.getNotification(NotificationManager.ID_TOOL));

        // Push: the RAM check (75 % used) posts the boost push only while pushes are on.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        Intent ramCheck = CommonService.actionCommonServiceIntent(app,
                "com.dormero.cleaner.ACTION_TEN_MINUTES_ALARM", null);
        Robolectric.buildIntentService(CommonService.class, ramCheck).create().handleIntent();
        assertNotNull(notifications.getNotification(NotificationManager.ID_BOOST));
        ((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationManager.ID_BOOST);
        activity.findViewById(R.id.setting_push).performClick();
        SettingInfo.getInstance(app).setLastTenMinutesAlarm(0);
        Robolectric.buildIntentService(CommonService.class, ramCheck).create().handleIntent();
        assertNull(notifications.getNotification(NotificationManager.ID_BOOST));

        // CPU unit: 113 is overheated in °C and only high in °F.
        assertEquals(Const.CpuTempStyle.OVERHEAT, Util.getCpuStyle(app, 113));
        activity.findViewById(R.id.setting_fahrenheit).performClick();
        assertEquals(Const.CpuTempStyle.HIGH, Util.getCpuStyle(app, 113));
    }

    private Intent chooseShortcut(int option) {
        SettingActivity activity = controller.get();
        activity.findViewById(R.id.setting_shortcut).performClick();
        idle();
        CreatShortDialog dialog = (CreatShortDialog) activity.getSupportFragmentManager().findFragmentByTag("shortcut");
        dialog.getView().findViewById(option).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(CommonService.class, started).create().handleIntent();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(broadcasts.size() - 2).getAction());
        Intent install = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        return install;
    }

    @Test
    public void shortcutBroadcastsCarryTheirTarget() {
        Intent install = chooseShortcut(R.id.cl);
        assertEquals(app.getString(R.string.fm), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(BoosterShortcutActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra("fromShortcut", false));

        install = chooseShortcut(R.id.cn);
        assertEquals(app.getString(R.string.fv), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SuperShortActivity.class.getName(), target.getComponent().getClassName());
    }
}
