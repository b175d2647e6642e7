// Stand-in for Google Mobile Ads (AdMob): the ad callbacks AdManager overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
