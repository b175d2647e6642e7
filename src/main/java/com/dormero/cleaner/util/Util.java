package com.dormero.cleaner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dormero.cleaner.App;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * CPU temperatures in Celsius from which a reading counts as HIGH, then OVERHEAT.
     */
    private static final int CPU_TEMP_HIGH = 45;
    private static final int CPU_TEMP_OVERHEAT = 55;

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * The folder of the kernel's thermal zones.
     */
    public static File sThermalFolder = new File("/sys/class/thermal");

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The "CHANNEL" meta-data of the application, else the store that installed the app, else "".
     */
    public static String getChannelName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
            String installer = pm.getInstallerPackageName(context.getPackageName());
            if (installer != null) {
                return installer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getSdkVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True exactly when Long.parseLong accepts the text.
     */
    public static boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static ArrayList<String> arrayToList(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * A new list with the same items, so the original may change while the copy is walked.
     */
    public static <T> ArrayList<T> getListCopy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /**
     * A byte count as text in steps of 1024, with Western digits in every language: "512 B",
     * "1.5 KB", "300 MB".
     */
    public static String formatSize(Context context, long size) {
        double scale = size;
        int unit = 0;
        while (scale >= 1024 && unit < SIZE_UNITS.length - 1) {
            scale /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + " " + SIZE_UNITS[0];
        }
        return String.format(Locale.US, scale < 100 ? "%.1f %s" : "%.0f %s", scale, SIZE_UNITS[unit]);
    }

    /**
     * The temperature is in the unit the user chose (SettingInfo.getCpuTempType), as getCpuTemp
     * returns it and the boost list shows it.
     */
    public static Const.CpuTempStyle getCpuStyle(Context context, int temp) {
        int celsius = SettingInfo.getInstance(context).getCpuTempType() == 0 ? temp : (temp - 32) * 5 / 9;
        if (celsius >= CPU_TEMP_OVERHEAT) {
            return Const.CpuTempStyle.OVERHEAT;
        } else if (celsius >= CPU_TEMP_HIGH) {
            return Const.CpuTempStyle.HIGH;
        }
        return Const.CpuTempStyle.FINE;
    }

    /**
     * A running time in milliseconds as "MM:SS" or "H:MM:SS".
     */
    public static String formatStartTime(Context context, long runningTime) {
        return DateUtils.formatElapsedTime(runningTime / 1000);
    }

    /**
     * Reads a CPU thermal zone, else the battery temperature, and gives it in the user's unit.
     */
    public static int getCpuTemp(Context context) {
        int temp = 0;
        File[] zones = sThermalFolder.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                String type = DeviceUtils.ReadInfo(new File(zone, "type").getPath());
                if (type != null && type.toLowerCase(Locale.US).contains("cpu")) {
                    temp = parseTemp(DeviceUtils.ReadInfo(new File(zone, "temp").getPath()));
                    if (temp > 0) {
                        break;
                    }
                }
            }
        }
        if (temp <= 0) {
            Intent battery = context.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                temp = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            }
        }
        return SettingInfo.getInstance(context).getCpuTempType() == 0 ? temp : temp * 9 / 5 + 32;
    }

    /**
     * Thermal nodes give degrees, tenths or thousandths: 45, 450 and 45000 all become 45.
     */
    private static int parseTemp(String value) {
        try {
            int temp = Integer.parseInt(value.trim());
            while (temp > 200) {
                temp /= 10;
            }
            return temp;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Total RAM in bytes; /proc/meminfo stands in where the system reports none.
     */
    public static long getTotalRAM(Context context) {
        long total = getMemoryInfo(context).totalMem;
        if (total <= 0) {
            Matcher matcher = Pattern.compile("MemTotal:\\s*(\\d+)").matcher(DeviceUtils.ReadInfo("/proc/meminfo"));
            if (matcher.find()) {
                total = Long.parseLong(matcher.group(1)) * 1024;
            }
        }
        return total;
    }

    public static long getAvailableRAM(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Resources of an APK file that need not be installed; null when they cannot be opened.
     */
    public static Resources getResources(Context context, String apkPath) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            Resources res = context.getResources();
            return new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Free bytes in the folder downloads are written to.
     */
    public static long getSDCardAvailableSpace(Context context) {
        return new File(App.getInstance().getSdcardCacheDir()).getUsableSpace();
    }

    /**
     * A finished download: in App.getApkCacheDir(), inside the downloading folder, so renaming
     * the partial file moves it there.
     */
    public static String getDownloadedFilePath(String url) {
        return new File(App.getInstance().getApkCacheDir(), getFileNameWithUrlMD5(url) + ".apk").getPath();
    }

    /**
     * A download in progress: in App.getSdcardCacheDir(), where DownloadTaskManager resumes it.
     */
    public static String getDownloadingFilePath(String url) {
        return new File(App.getInstance().getSdcardCacheDir(), getFileNameWithUrlMD5(url) + ".tmp").getPath();
    }

    public static String getFileNameWithUrlMD5(String url) {
        return MD5Util.getMD5(url);
    }
}
