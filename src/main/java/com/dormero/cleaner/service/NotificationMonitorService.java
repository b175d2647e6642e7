/*
 * Watches posted notifications through the system notification listener and, when the quiet switch
 * is on, collects clearable notifications from packages in a stored list into the shared static
 * notifications list, then cancels them. A posted notification or a local
 * "delete.notification.action" broadcast both lead to sendBroadcastToMain. That method passes the
 * active notifications to a runnable on TaskManager, which builds NotificationInfo records,
 * removes duplicates, cancels each recorded notification and messages mHandler. The handler then
 * notifies observers and has the app's NotificationManager show or cancel its notification,
 * depending on whether the list is empty. Static helpers check whether the listener is enabled,
 * request a rebind when it is not bound and open the system settings screen for it.
 */
package com.dormero.cleaner.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.dormero.cleaner.bean.NotificationInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.util.TaskManager;

import cool.mob.clear.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressLint("OverrideAbstract")
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * Shared across threads: the TaskManager runnable adds and removes entries while the
     * main-thread handler reads its size. Adds and removes lock on the list itself. It is cleared
     * in onDestroy, and other classes can drop entries through removeIndex.
     */
    public static ArrayList<NotificationInfo> notifications = new ArrayList<NotificationInfo>();
    /**
     * True between onBind and onUnbind. Being static, it holds the last bind state seen by any
     * instance.
     */
    public static boolean mIsBind = false;

    @Override
    public IBinder onBind(Intent intent) {
        mIsBind = true;
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mIsBind = false;
        return super.onUnbind(intent);
    }

    /**
     * @param   context App Context
     *
     * @Description Rebinds the notification listener service when it is enabled but not bound
     *
     *
     */
    public static void restartNotificationService(Context context) {
        // On N and later the platform rebind request is used. Earlier versions disable and then
        // re-enable the component with DONT_KILL_APP so the listener is picked up again, and the
        // disable must come first.
        if (isEnabled(context)) {
            if (!mIsBind) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requestRebind(new ComponentName(context, NotificationMonitorService.class));

                } else {
                    try {
                        PackageManager pm = context.getPackageManager();
                        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitorService.class),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitorService.class),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public static void StartSetActivity(Activity context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 1024 lets the calling activity recognise this result in onActivityResult.
        context.startActivityForResult(intent, 1024);
    }

    public static boolean isEnabled(Context context) {

        boolean enabled = false;
        String packageName = context.getPackageName();
        // The secure setting holds colon-separated flattened component names. enabled becomes true
        // if any entry belongs to this package, even a different listener class from the same app.
        // For example, two entries separated by ":" are each unflattened, and the second matches
        // if its package is this app's.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        enabled = true;
                        break;
                    }
                }
            }
        }
        return enabled;
    }

    private IntentFilter mIntentFilter = null;
    /**
     * Each "delete.notification.action" broadcast that reaches this receiver triggers a fresh
     * scan. On TIRAMISU and later it is registered as not exported.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("delete.notification.action")) {
                sendBroadcastToMain();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list and cancels the app's notification before unregistering the
        // receiver that onCreate registered.
        notifications.clear();
        NotificationManager.getInstance(this).CancelNotificationManager();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DataCenter.notifyObservers(19, 0, null);
        // Registered here and unregistered in onDestroy, so the two must stay paired;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("delete.notification.action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mIntentFilter);
        }
    }

    public void deleteNotification(String pkgName, String tag, int id, String key) {
        // From LOLLIPOP the key alone identifies a notification, while older platforms need
        // package, tag and id. Callers pass null or 0 for the values that are not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(key);
        } else {
            cancelNotification(pkgName, tag, id);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        // Posts from this app and from the package "kingoroot.supersu" trigger no scan, so the
        // app's own notification does not start another scan.
        if (!statusBarNotification.getPackageName().equals(getPackageName()) && !statusBarNotification.getPackageName().equals("kingoroot.supersu")) {
            sendBroadcastToMain();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    /**
     * Splits a comma-separated package list into a set, so duplicates collapse; an empty string
     * yields a set holding one empty string.
     */
    public static HashSet<String> getPkgHashSet(String data) {
        HashSet<String> set = new HashSet<String>();
        String[] items = data.split(",");
        for (String item : items) {
            set.add(item);
        }
        return set;
    }

    /**
     * Scans only when the quiet switch is on, the platform is JELLY_BEAN_MR2 or later and the
     * listener is enabled. Any exception on the way is printed and the scan is dropped.
     */
    public void sendBroadcastToMain() {
        boolean isopen = false;
        try {
            isopen = SettingInfo.getInstance(this).getNotificationQuietSwitch();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }
            if (!isEnabled(getApplicationContext())) {
                return;
            }
            if (isopen) {
                getNotifications(getActiveNotifications());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An exception, such as one from an out-of-range index, is caught and printed, and the list is
     * left unchanged.
     */
    public static void removeIndex(int which) {
        synchronized (notifications) {
            try {
                notifications.remove(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addItem(NotificationInfo info) {
        synchronized (notifications) {
            try {
                notifications.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DataCenter.notifyObservers(20, 0, null);
            if (notifications != null && notifications.size() > 0) {
                NotificationManager.getInstance(NotificationMonitorService.this).ShowNotificationManager();
            } else if (notifications == null || notifications.size() == 0) {
                NotificationManager.getInstance(NotificationMonitorService.this).CancelNotificationManager();
            }
            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void getNotifications(final StatusBarNotification[] statusBarNotifications) {


        // The scan runs on a TaskManager thread, which keeps extras reading and reflection off the
        // main thread, and it ends by messaging mHandler.
        TaskManager.getInstance().execRunnable(new Runnable() {
            @Override
            public void run() {
                if (notifications == null) {
                    notifications = new ArrayList<NotificationInfo>();
                }

                HashSet<String> blackList = getPkgHashSet(SettingInfo.getInstance(NotificationMonitorService.this).getNotificationBackList());
                if (statusBarNotifications != null) {
                    for (StatusBarNotification sbn : statusBarNotifications) {
                        try {
                            // An entry is kept only if its package is not "android", the
                            // notification is clearable, it is not from this app, and its package
                            // is in the stored package set.
                            if (!"android".equalsIgnoreCase(sbn.getPackageName()) && sbn.isClearable() && !sbn.getPackageName().equalsIgnoreCase(getPackageName()) && sbn.getPackageName() != null && blackList.contains(sbn.getPackageName())) {

                                NotificationInfo info = encloseNotificationforDB(sbn);
                                if (info != null) {
                                    addItem(info);
                                    // Deduplicating after each add keeps at most one entry per
                                    // package and id pair.
                                    filterNotification();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Every entry in the list is cancelled, including entries kept from earlier scans.
                // The entries are not removed here, so they stay available for display.
                try {
                    if (notifications != null) {
                        for (NotificationInfo info : notifications) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                deleteNotification(info.getPackageName(), info.getTag(), info.getId(), null);
                            } else {
                                deleteNotification(null, null, 0, info.getKey());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    private void filterNotification() {
        // Drops the earlier of any two entries that share a package and notification id and then
        // restarts the scan. Setting i = 0 before the loop's i++ means index 0 is not compared again after a removal.
        for (int i = 0; notifications != null && i < notifications.size() - 1; i++) {
            for (int j = i + 1; j < notifications.size(); j++) {
                if (notifications.get(i).getId() == notifications.get(j).getId()
                        && notifications.get(i).getPackageName().equals(notifications.get(j).getPackageName())) {
                    removeIndex(i);
                    i = 0;
                    break;
                }
            }
        }
    }

    /**
     * Title falls back from EXTRA_TITLE to tickerText, and content falls back from EXTRA_TEXT to
     * EXTRA_INFO_TEXT. When the custom content view yields at least two texts, a non-empty first
     * text replaces the title and a non-empty second text replaces the content. Content that is
     * still empty becomes a string resource, while title may stay null. Time is formatted as
     * 24-hour HH:mm, and a formatting failure leaves it unset.
     */
    @SuppressLint("NewApi")
    public NotificationInfo encloseNotificationforDB(StatusBarNotification sbn) {

        String title = toText(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));

        String content = toText(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));

        if (content == null || content.length() == 0) {
            content = toText(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_INFO_TEXT));
        }
        if (title == null || title.length() == 0) {
            title = toText(sbn.getNotification().tickerText);
        }
        NotificationInfo info = new NotificationInfo();
        // getKey exists only from KITKAT_WATCH, so entries from older platforms carry no key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            info.setKey(sbn.getKey());
        }
        List<String> texts = getCustomTexts(sbn.getNotification());
        if (texts != null && texts.size() >= 2) {
            if (texts.get(0) != null && texts.get(0).length() > 0) {
                title = texts.get(0);
            }
            if (texts.get(1) != null && texts.get(1).length() > 0) {
                content = texts.get(1);
            }
        }
        if (content == null || content.length() == 0) {
            content = getString(R.string.dm);
        }
        info.setId(sbn.getId());
        info.setPackageName(sbn.getPackageName());
        info.setPostTime(sbn.getPostTime());
        info.setNotificationContent(content);
        info.setNotificationTitle(title);
        info.setNotification(sbn);
        info.setTag(sbn.getTag());
        try {
            info.setTime(String.valueOf(DateFormat.format("HH:mm", new Date(sbn.getPostTime()))));
        } catch (Exception e) {

        }
        return info;
    }

    private static String toText(CharSequence text) {
        return text == null ? null : text.toString();
    }

    /**
     * Returns null when there is no custom content view or when reading fails. Otherwise it
     * returns the texts in action order, which may be an empty list.
     */
    public static List<String> getCustomTexts(Notification notification) {
        RemoteViews views = notification.contentView;
        if (views == null) {
            return null;
        }

        List<String> texts = new ArrayList<String>();

        try {
            // Read the text and time actions of the custom content view through its parceled actions
            Field fieldActions = views.getClass().getDeclaredField("mActions");
            fieldActions.setAccessible(true);
            @SuppressWarnings("unchecked")
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) fieldActions
                    .get(views);
            // Each action is written to a Parcel and its fields are read back in written order: a
            // leading int tag, where any value other than 2 is skipped, then an int and the method
            // name. setText is followed by another int and a CharSequence; setTime is followed by
            // another int and a long timestamp, formatted as "h:mm a".
            for (Parcelable p : actions) {
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                int tag = parcel.readInt();
                if (tag != 2) {
                    parcel.recycle();
                    continue;
                }
                parcel.readInt();
                String methodName = parcel.readString();
                if (null == methodName) {
                    parcel.recycle();
                    continue;
                } else if (methodName.equals("setText")) {
                    parcel.readInt();
                    // The text is trimmed, so a blank setText still adds an empty string and
                    // shifts the positions of the texts after it.
                    String text = TextUtils.CHAR_SEQUENCE_CREATOR
                            .createFromParcel(parcel).toString().trim();
                    texts.add(text);

                } else if (methodName.equals("setTime")) {
                    parcel.readInt();
                    String text = new SimpleDateFormat("h:mm a")
                            .format(new Date(parcel.readLong()));
                    texts.add(text);
                }
                parcel.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return texts;
    }
}
