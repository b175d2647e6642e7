package com.dormero.cleaner.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageManager pm = context.getPackageManager();

    @Test
    public void defaultPackagesAreEmptyWhenNothingResolves() {
        assertEquals("", PackageUtil.getDefaultHome(pm));
        assertEquals("", PackageUtil.getDefaultInputApp());
        assertEquals("", PackageUtil.getDefaultSmsApp(context));
        assertEquals("", PackageUtil.getDefaultEmailApp(context));
        assertEquals("", PackageUtil.getDefaultPhoneApp(context));
        assertEquals("", PackageUtil.getSystemSettingPkg(context));
    }

    @Test
    public void defaultPackagesComeFromTheResolvedActivity() {
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(home);
        shadowOf(pm).addIntentFilterForActivity(home, filter);
        assertEquals("com.example.launcher", PackageUtil.getDefaultHome(pm));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.ime/.InputService");
        assertEquals("com.example.ime", PackageUtil.getDefaultInputApp());
    }
}
