package com.dormero.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.util.SettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private ShadowNotificationManager notifications() {
        return shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private TextView toolButton(int id) {
        Notification tool = notifications().getNotification(NotificationManager.ID_TOOL);
        return (TextView) tool.contentView.apply(context, new FrameLayout(context)).findViewById(id);
    }

    @Test
    public void toolbarShowsTheRingerStateAndItsButtonsAct() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Robolectric.buildService(BackService.class).create().startCommand(0, 1);

        TextView ringer = toolButton(R.id.tool_ringer);
        assertEquals(context.getString(R.string.notify_tool_sound), ringer.getText().toString());
        ringer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.notify_tool_silent), toolButton(R.id.tool_ringer).getText().toString());

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        toolButton(R.id.tool_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, level)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void lowBatteryPushAtAThresholdAndNotTwiceInTenMinutes() {
        Robolectric.buildService(BackService.class).create();
        context.sendStickyBroadcast(battery(20));
        shadowOf(Looper.getMainLooper()).idle();
        Notification push = notifications().getNotification(NotificationManager.ID_BATTERY_LOW);
        assertNotNull(push);
        assertEquals(context.getString(R.string.notify_battery_title, 20),
                push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        context.sendStickyBroadcast(battery(10));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications().getNotification(NotificationManager.ID_BATTERY_LOW));
    }

    @Test
    public void startFillsTheInterceptListOnlyWhenNoneIsStored() throws Exception {
        ComponentName launcher = new ComponentName("com.example.chat", "com.example.chat.Main");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        Robolectric.buildService(BackService.class).create();
        assertEquals("com.example.chat,", SettingInfo.getInstance(context).getNotificationBackList());

        SettingInfo.getInstance(context).setNotificationBackList(",");
        Robolectric.buildService(BackService.class).create();
        assertEquals(",", SettingInfo.getInstance(context).getNotificationBackList());
    }
}
