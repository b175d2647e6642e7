/*
 * Pairs an ad type code with per-platform names and timeouts; 0 means interstitial, 1 banner, and
 * other codes match neither check.
 */
package com.galviza.yogroup.yoads.model

import java.util.ArrayList

data class YoAdsConfigBean(
    var adType: Int,
    var adData: ArrayList<AdPlatformBean>
) {

    fun isInterstitialAd(): Boolean {
        return adType == 0
    }

    fun isBannerAd(): Boolean {
        return adType == 1
    }

    data class AdPlatformBean(
        var adPlatformName: String,
        var adPlatformTimeout: Long
    )

}
