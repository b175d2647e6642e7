package com.dormero.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dormero.cleaner.activity.NotificationCleanerActivity;
import com.dormero.cleaner.bean.NotificationInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.util.SettingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<Integer>();
    private final IDataObserver observer = new IDataObserver() {
        @Override
        public void OnDataChange(int type, long val, Object info) {
            events.add(type);
        }
    };
    private NotificationMonitorService service;

    @Before
    public void setUp() {
        NotificationMonitorService.notifications.clear();
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationMonitorService.class).flattenToString());
        SettingInfo.getInstance(context).setNotificationQuietSwitch(true);
        SettingInfo.getInstance(context).setNotificationBackList("com.listed.a,com.listed.b,");
        service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        DataCenter.RegisterObserver(observer);
    }

    @After
    public void tearDown() {
        DataCenter.unRegisterObserver(observer);
    }

    /** Posts a notification and waits for the collection pass (event 20) to end on the main thread. */
    private void post(String pkg, int id, CharSequence title)
            throws InterruptedException {
        Notification notification = new Notification.Builder(service, "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text of " + title).setTicker(title).build();
        String key = shadowOf(service).addActiveNotification(pkg, id, notification);
        events.clear();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
        for (int i = 0; i < 500 && !events.contains(20); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.contains(20));
    }

    private boolean active(String pkg) {
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void takesListedAppsNotificationsAndLeavesOthers() throws Exception {
        post("com.other", 7, "Other");
        assertEquals(0, NotificationMonitorService.notifications.size());
        assertTrue(active("com.other"));

        post("com.listed.a", 1, "Listed");
        assertEquals(1, NotificationMonitorService.notifications.size());
        NotificationInfo info = NotificationMonitorService.notifications.get(0);
        assertEquals("com.listed.a", info.getPackageName());
        assertEquals("Listed", info.getNotificationTitle());
        assertEquals("text of Listed", info.getNotificationContent());
        assertTrue(!active("com.listed.a"));
        assertTrue(active("com.other"));

        // One summary notification, whose tap opens the cleaner screen.
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification summary = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(NotificationCleanerActivity.class.getName(),
                shadowOf(summary.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void keepsSameIdOfTwoAppsAndStyledTitles() throws Exception {
        SpannableString styled = new SpannableString("Styled");
        styled.setSpan(new StyleSpan(1), 0, 3, 0);
        post("com.listed.a", 1, "Plain");
        post("com.listed.b", 1, styled);

        assertEquals(2, NotificationMonitorService.notifications.size());
        assertEquals("Plain", NotificationMonitorService.notifications.get(0).getNotificationTitle());
        assertEquals("Styled", NotificationMonitorService.notifications.get(1).getNotificationTitle());
    }
}
