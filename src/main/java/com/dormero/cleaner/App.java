package com.dormero.cleaner;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.datacenter.MyContextWrapper;
import com.dormero.cleaner.manager.AdManager;
import com.dormero.cleaner.util.SettingInfo;
import com.galviza.yogroup.yoads.YoAds;

import java.io.File;

/**
 * The application: a process-wide Context for the managers, the cache folders, and toasts that
 * may be asked for from any thread.
 */
public class App extends Application {

    private static App mInstance = null;

    private Handler mHandler = null;
    private WifiManager.WifiLock mWifiLock = null;
    private boolean mSdcardAvailable = true;

    public static App getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MyContextWrapper.wrap(base, SettingInfo.getInstance(base).getLanguage()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mHandler = new Handler(Looper.getMainLooper());
        // AppsFlyer's dev key; zeroed like AdManager's ad unit ids, as the tree names none.
        AppsFlyerLib.getInstance().init(System.getProperty("appsflyer.dev.key", "0000000000000000000000"), null, this);
        AppsFlyerLib.getInstance().startTracking(this);
        AnalyticsUtil.getInstance(this).addAppOpenLog();
        YoAds.init(this, getPackageName(), 1);
        AdManager.getInstance().InitAd(this);
    }

    /**
     * Partly downloaded files and the disk cache; on external storage while it can be used.
     */
    public String getSdcardCacheDir() {
        File dir = mSdcardAvailable ? getExternalCacheDir() : null;
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Downloaded APKs, beside the partly downloaded ones so that a rename moves them.
     */
    public String getApkCacheDir() {
        File dir = new File(getSdcardCacheDir(), "apk");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void setSdcardAvailable(boolean available) {
        mSdcardAvailable = available;
    }

    public void showToast(final int resId) {
        showToast(getString(resId));
    }

    public void showToast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public synchronized void acquireWiFiLock() {
        if (mWifiLock == null) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "download");
            mWifiLock.setReferenceCounted(false);
        }
        mWifiLock.acquire();
    }

    public synchronized void releaseWiFiLock() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }
}
