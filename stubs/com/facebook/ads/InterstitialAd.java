// Stand-in for Facebook Audience Network: a full-screen ad; show() only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd extends StandInAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public boolean show() {
        Log.i("InterstitialAd", "show, loaded " + isAdLoaded());
        return isAdLoaded();
    }
}
