// Stand-in for Google Mobile Ads (AdMob), an ad service no registry here serves. Its ads fill
// only after a test's own call to setTestFill(true); otherwise no request ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {

    static boolean sTestFill = false;

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }

    public static void setTestFill(boolean fill) {
        sTestFill = fill;
    }

    /**
     * Posts the ad's loaded step to the main thread when a test has turned filling on.
     */
    static void fill(Runnable onFilled) {
        if (sTestFill) {
            new Handler(Looper.getMainLooper()).post(onFilled);
        }
    }
}
