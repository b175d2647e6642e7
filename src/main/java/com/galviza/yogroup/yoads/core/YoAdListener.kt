package com.galviza.yogroup.yoads.core

/**
 * Callbacks of a Yo banner or interstitial. adType is AD_TYPE_YOAD; errorCode is one of the
 * YO_AD_* codes, or 111 (load failed) / 112 (timeout) from the ad view.
 */
interface YoAdListener {

    fun onAdLoadSuccess(adType: Int)

    fun onAdLoadFailed(adType: Int, errorCode: Int)

    fun onAdOpened(adType: Int)

    fun onAdClick(adType: Int)

    fun onAdClose(adType: Int)

    companion object {
        const val AD_TYPE_NONE = 0
        const val AD_TYPE_YOAD = 1

        const val YO_AD_NO_CONFIG = 101
        const val YO_AD_ERROR_CONFIG = 102
        const val YO_AD_ERROR_LOAD = 103
    }
}
