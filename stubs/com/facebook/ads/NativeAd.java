// Stand-in for Facebook Audience Network: a native ad, drawn by NativeAdView.render.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends StandInAd {

    public NativeAd(Context context, String placementId) {
    }
}
