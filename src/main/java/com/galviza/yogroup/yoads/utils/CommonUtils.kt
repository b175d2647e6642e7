/*
 * Reads app and device facts for the ad SDK: package name, version name and code from the
 * PackageManager, the Android ID, the OS release, and whether the display is wider than it is
 * tall. Most methods read YoAds.appContext, so that context must be set before they are called.
 * Version and orientation lookups that fail fall back to an empty string, 0 or false instead of
 * throwing.
 */
package com.galviza.yogroup.yoads.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.galviza.yogroup.yoads.YoAds

class CommonUtils {
    companion object {
        fun getPackageName(): String = YoAds.appContext.packageName

        fun getImei(): String? {
            return null
        }

        fun getImsi(): String? {
            return null
        }

        fun getBrand(): String? {
            return null
        }

        fun getVersionName(): String {
            var versionName = ""
            try {
                val packageInfo = YoAds.appContext.packageManager.getPackageInfo(getPackageName(), 0)
                if (packageInfo != null) {
                    // versionName is null when the manifest declares none; the next check turns
                    // that into an empty string so the non-null String result holds.
                    versionName = packageInfo.versionName
                    if (versionName == null) {
                        versionName = "";
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName
        }

        fun getVersionCode(): Int {
            var versionCode = 0
            try {
                val packageInfo = YoAds.appContext.applicationContext.packageManager.getPackageInfo(getPackageName(), 0)
                // A missing package is caught below, leaving versionCode at 0.
                versionCode = packageInfo?.versionCode ?: 0
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionCode
        }

        fun getAndroidID(): String {
            return Settings.Secure.getString(YoAds.appContext.contentResolver,
                    Settings.Secure.ANDROID_ID)
        }

        fun getSystemVersion(): String? {
            return Build.VERSION.RELEASE
        }

        fun isLandScreen(context: Context): Boolean {
            var real_width: Int = 0
            var real_height: Int = 0

            // If the window service or metrics call throws, both sizes stay 0 and the result is
            // false; for 1920x1080 pixels, 1920 > 1080 gives true, while a square display gives
            // false.
            try {
                val wm = (context.applicationContext ?: YoAds.appContext).getSystemService(Context.WINDOW_SERVICE) as WindowManager
                var d_metrics = DisplayMetrics();
                wm?.defaultDisplay?.getMetrics(d_metrics)
                real_width = d_metrics.widthPixels
                real_height = d_metrics.heightPixels
            } catch (e: Exception) {
                LogUtils.i("check land screen orientation get exception, e:" + e.message)
            }
            return real_width > real_height
        }

        fun isGoogleAuthenticator(): Boolean {
            return true
        }

        fun googleLoginFlag(): Int {
            // Maps true to 1 and false to 0; as isGoogleAuthenticator is written, the result is 1.
            return if (!isGoogleAuthenticator()) 0 else 1
        }
    }
}
