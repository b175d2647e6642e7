/*
 * Watches the usage-stats app op for this app's package and, once it reads as allowed, finishes
 * the watched activity and hands it to MemoryBoostActivity.RestartMainActivity. startWatchingMode
 * stores a weak reference to the activity and registers the one shared listener; stopWatchingMode
 * unregisters it. Below KitKat neither call does more than store the reference.
 */
package com.dormero.cleaner.manager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.dormero.cleaner.activity.MemoryBoostActivity;

import java.lang.ref.WeakReference;

public class LockAppOpsManager {
    private static LockAppOpsManager mManager = null;
    private AppOpsManager appOpsManager = null;
    private WeakReference<Activity> reference = null;

    public static LockAppOpsManager getInstance() {
        if (mManager == null) {
            synchronized (LockAppOpsManager.class) {
                if (mManager == null) {
                    mManager = new LockAppOpsManager();
                }
            }
        }
        return mManager;
    }

    /**
     * The callback carries only the op name and package, so the mode is read again with
     * checkOpNoThrow. Nothing happens if the activity was collected or is already finishing.
     */
    private AppOpsManager.OnOpChangedListener onOpChangedListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            if (reference.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!reference.get().isFinishing()) {
                    if (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), reference.get().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                        reference.get().finish();
                        // finish only schedules the close, so the same activity can still be
                        // passed on to start the next screen.
                        MemoryBoostActivity.RestartMainActivity(reference.get());
                    }
                }
            }
        }
    };

    public void startWatchingMode(final WeakReference<Activity> reference) {
        // Stored first, so the listener, which reads this field, sees the activity from the latest
        // call.
        this.reference = reference;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && reference.get() != null) {
            appOpsManager = (AppOpsManager) reference.get().getSystemService(Context.APP_OPS_SERVICE);
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, reference.get().getPackageName(), onOpChangedListener);
        }
    }

    public void stopWatchingMode() {
        // Does nothing if startWatchingMode never obtained the service; the stored activity
        // reference is kept.
        if (appOpsManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appOpsManager.stopWatchingMode(onOpChangedListener);
        }
    }

}
