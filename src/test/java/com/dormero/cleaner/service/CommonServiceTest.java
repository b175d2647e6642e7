package com.dormero.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.receiver.CommonReceiver;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder thermal = new TemporaryFolder();

    private Notification posted(int id) {
        return shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The service started by the last broadcast, run to its end. */
    private void runStartedService() {
        Intent intent = shadowOf(context).getNextStartedService();
        Robolectric.buildIntentService(CommonService.class, intent).create().get().onHandleIntent(intent);
    }

    private void alarm(String action) {
        new CommonReceiver().onReceive(context, new Intent(action));
        runStartedService();
    }

    @Test
    public void startArmsTheThreeAlarmsOnceAndTheyReachTheReceiver() throws Exception {
        Intent start = CommonService.actionCommonServiceIntent(context, "start", null);
        CommonService service = Robolectric.buildIntentService(CommonService.class, start).create().get();
        service.onHandleIntent(start);
        service.onHandleIntent(start);

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        Set<String> actions = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertEquals(3, alarms.size());
        assertEquals(new HashSet<>(java.util.Arrays.asList("com.dormero.cleaner.ACTION_TEN_MINUTES_ALARM",
                "com.dormero.cleaner.ACTION_CPU_TEMP_CHECK", "com.dormero.cleaner.ACTION_12HOUR_ALARM")), actions);

        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(shadowOf(alarms.get(0).operation).getSavedIntent().getAction(), started.getStringExtra("action"));
    }

    @Test
    public void ramPushOnlyOverHalfUsed() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 2400;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        alarm("com.dormero.cleaner.ACTION_TEN_MINUTES_ALARM");
        assertNull(posted(NotificationManager.ID_BOOST));

        SettingInfo.getInstance(context).setLastTenMinutesAlarm(0);
        memory.availMem = 1500;
        alarm("com.dormero.cleaner.ACTION_TEN_MINUTES_ALARM");
        assertEquals(context.getString(R.string.notify_boost_title, 62),
                posted(NotificationManager.ID_BOOST).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void cpuPushWhenTheTemperatureIsHigh() throws Exception {
        File zone = new File(thermal.getRoot(), "thermal_zone0");
        zone.mkdirs();
        Files.write(new File(zone, "type").toPath(), "cpu-0\n".getBytes());
        Files.write(new File(zone, "temp").toPath(), "50000\n".getBytes());
        Util.sThermalFolder = thermal.getRoot();
        SettingInfo.getInstance(context).setCpuTempType(1);
        try {
            alarm("com.dormero.cleaner.ACTION_CPU_TEMP_CHECK");
        } finally {
            Util.sThermalFolder = new File("/sys/class/thermal");
        }
        assertEquals("CPU is hot: 122°F",
                posted(NotificationManager.ID_CPU_TEMP).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
