package com.dormero.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.WindowManager;

import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.view.notification.AnimatedNotificationGroup;
import com.dormero.cleaner.view.notification.AnimatedNotificationHeader;
import com.dormero.cleaner.view.notification.AnimatedShield;
import com.dormero.cleaner.view.notification.NotifiItemView;
import com.dormero.cleaner.fragment.SuperSpeedDialogTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationMonitorService service;

    @Before
    public void setUp() throws Exception {
        SuperSpeedDialogTest.enableClicks();
        NotificationMonitorService.notifications.clear();
        service = Robolectric.buildService(NotificationMonitorService.class).create().get();
    }

    /** One held notification, made by the listener from a posted one whose tap opens `action`. */
    private void hold(String pkg, int id, String action) {
        Notification notification = new Notification.Builder(app, "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(pkg)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent(action), PendingIntent.FLAG_IMMUTABLE))
                .build();
        String key = shadowOf(service).addActiveNotification(pkg, id, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                NotificationMonitorService.notifications.add(service.encloseNotificationforDB(sbn));
            }
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView.ViewHolder row(NotificationCleanerActivity activity, int list, int position) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(list);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 720, 1200);
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    private int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void swipeDeletesTheNotification() {
        hold("com.listed.a", 1, "open.a");
        hold("com.listed.b", 2, "open.b");
        NotificationCleanerActivity activity = Robolectric.setupActivity(NotificationCleanerActivity.class);

        activity.mTouchCallback.onSwiped(row(activity, R.id.notification_list, 0), ItemTouchHelper.LEFT);

        assertEquals(1, activity.mAdapter.getItemCount());
        assertEquals(1, NotificationMonitorService.notifications.size());
        assertEquals("com.listed.b", NotificationMonitorService.notifications.get(0).getPackageName());
        assertEquals(1, broadcasts("delete.notification.action"));
        // The row that moved up opens its own notification.
        row(activity, R.id.notification_list, 0).itemView.findViewById(R.id.c0).performClick();
        idle();
        assertEquals("open.b", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tapOpensTheOriginalNotification() {
        hold("com.listed.a", 1, "open.a");
        hold("com.listed.b", 2, "open.b");
        NotificationCleanerActivity activity = Robolectric.setupActivity(NotificationCleanerActivity.class);

        row(activity, R.id.notification_list, 1).itemView.findViewById(R.id.c0).performClick();
        idle();

        assertEquals("open.b", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, NotificationMonitorService.notifications.size());
        assertEquals("com.listed.a", NotificationMonitorService.notifications.get(0).getPackageName());
    }

    @Test
    public void lastNotificationGoneCollapsesTheStackIntoTheHeader() {
        hold("com.listed.a", 1, "open.a");
        NotificationCleanerActivity activity = Robolectric.setupActivity(NotificationCleanerActivity.class);
        View panel = activity.findViewById(R.id.notification_cleaned);
        assertEquals(View.GONE, panel.getVisibility());

        activity.mTouchCallback.onSwiped(row(activity, R.id.notification_list, 0), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(View.VISIBLE, panel.getVisibility());
        AnimatedNotificationGroup group = (AnimatedNotificationGroup) activity.findViewById(R.id.notification_cleaned_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof NotifiItemView) {
                assertEquals(View.INVISIBLE, group.getChildAt(i).getVisibility());
            }
        }
        // The row itself, six app icons, the "more" icon and the count label.
        AnimatedNotificationHeader header = (AnimatedNotificationHeader) activity.findViewById(R.id.notification_cleaned_header);
        assertEquals(9, header.getChildCount());
    }

    @Test
    public void settingsListSavesTheSwitchAndTheInterceptList() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.listed.a";
        launcher.activityInfo.name = "com.listed.a.Main";
        launcher.nonLocalizedLabel = "Listed";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        hold("com.listed.a", 1, "open.a");
        SettingInfo settings = SettingInfo.getInstance(app);
        settings.setNotificationQuietSwitch(false);
        settings.setNotificationBackList(",");
        NotificationCleanerActivity activity = Robolectric.setupActivity(NotificationCleanerActivity.class);
        activity.findViewById(R.id.notification_switch_list).performClick();

        row(activity, R.id.notification_set_list, 0).itemView.findViewById(R.id.dp).performClick();
        idle();
        assertTrue(settings.getNotificationQuietSwitch());
        row(activity, R.id.notification_set_list, 1).itemView.findViewById(R.id.c0).performClick();
        idle();
        assertEquals("com.listed.a,", settings.getNotificationBackList());

        // Switching off drops what was held.
        row(activity, R.id.notification_set_list, 0).itemView.findViewById(R.id.dp).performClick();
        idle();
        assertFalse(settings.getNotificationQuietSwitch());
        assertEquals(0, NotificationMonitorService.notifications.size());
        assertEquals(0, activity.mAdapter.getItemCount());
    }

    @Test
    public void withoutAccessTheButtonOpensListenerSettings() {
        NotificationCleanerActivity activity = Robolectric.setupActivity(NotificationCleanerActivity.class);
        View enable = activity.findViewById(R.id.notification_enable);
        assertEquals(View.VISIBLE, enable.getVisibility());

        enable.performClick();

        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
        // The guide is an overlay window, the type apps may add from Android 8 on.
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) windows.get(windows.size() - 1).getLayoutParams()).type);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void shieldSizesItsCheckForTheDensityAndTellsItsEnd() {
        NotificationCleanerActivity activity = Robolectric.setupActivity(NotificationCleanerActivity.class);
        AnimatedShield shield = (AnimatedShield) activity.findViewById(R.id.notification_cleaned_shield);
        // 60 dp at a density of 1.5.
        assertEquals(90, shield.imageLayout.getLayoutParams().width);

        final StringBuilder ended = new StringBuilder();
        shield.setOnAnimationFinishListener(new AnimatedShield.AnimListener() {
            @Override
            public void end() {
                ended.append("end;");
            }
        });
        shield.startAnim();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("end;", ended.toString());
    }
}
