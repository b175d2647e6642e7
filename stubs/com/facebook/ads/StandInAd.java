// Stand-in for Facebook Audience Network: the load of an ad, answered on the main thread with
// onAdLoaded when a test has turned filling on, else with the "No fill" error.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class StandInAd implements Ad {

    private AbstractAdListener mAdListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public void setAdListener(AbstractAdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                if (AdSettings.sTestFill) {
                    mLoaded = true;
                    mAdListener.onAdLoaded(StandInAd.this);
                } else {
                    mAdListener.onError(StandInAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }
}
