// Stand-in for Facebook Audience Network: the ad callbacks AdManager overrides.
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }
}
