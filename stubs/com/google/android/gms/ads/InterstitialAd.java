// Stand-in for Google Mobile Ads (AdMob): a full-screen ad; it loads only when a test has turned
// filling on, and show() only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.fill(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        Log.i("InterstitialAd", "show, loaded " + mLoaded);
    }
}
