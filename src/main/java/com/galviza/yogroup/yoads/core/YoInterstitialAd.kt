/*
 * Loads and shows one interstitial ad in two network steps: first the ad configuration for the
 * channel and location, then the ad itself, with a countdown guarding the second step. The
 * countdown's onFinish posts a message to a Handler, which marks the load as timed out and reports
 * a failure; a response arriving later sees mIsYoAdTimeOut and is dropped. Success stores the
 * YoAdBean and sets mTsAdLoadedResult, which isLoaded and show both read. Callers should call
 * setYoAdListener and loadInterstitialAd, then show once isLoaded is true. Closing the ad,
 * reported through the shared companion listener, clears the loaded state, so each show needs a
 * new load.
 */
package com.galviza.yogroup.yoads.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.model.YoAdsConfigBean
import com.galviza.yogroup.yoads.network.HttpRespListener
import com.galviza.yogroup.yoads.network.NetworkClient
import com.galviza.yogroup.yoads.utils.LogUtils

/**
 *
 * Yo Ads Interstitial Ads Core Class.
 */
class YoInterstitialAd {
    var mContext: Context? = null
    var mYoAdsConfigBean: YoAdsConfigBean? = null
    var mYoAdListener: YoAdListener? = null
    /**
     * Defaults to 1 when the one-argument constructor is used.
     */
    private var mYoAdLocation = 1
    private var mHandle: Handler? = null
    private var mYoAdCountDownTimer: CountDownTimer? = null
    /**
     * Timeout in seconds, taken from the "yoads" entry of the config; initYoAdCountDownTimer
     * multiplies it by 1000, and 0 means no countdown is armed.
     */
    var mYoIntersTimeOut: Long = 0
    /**
     * Set by the timeout handler and read by the ad response, which drops a result that arrives
     * after the timeout fired.
     */
    var mIsYoAdTimeOut = false
    var mYoAdBean: YoAdBean? = null

    /**
     * [YoAdListener.AD_TYPE_NONE] ,
     * [YoAdListener.AD_TYPE_YOAD] YoAd load success.
     */
    var mTsAdLoadedResult: Int = YoAdListener.AD_TYPE_NONE

    constructor(context: Context) {
        mContext = context
        init()
    }

    /**
     *
     * location refer to [YoAdLocation].
     */
    constructor(context: Context, location: Int) {
        mContext = context
        mYoAdLocation = location
        init()
    }

    /**
     * Both constructors call this, so every instance replaces the companion's single listener with
     * its own and builds a Handler with the no-argument constructor, which binds it to the
     * constructing thread's Looper.
     */
    private fun init() {
        mYoInterstitialAdListener = object :
            YoInterstitialAdListener {
            // Success is reported by the ad request callback in loadInterstitialAd, not here.
            override fun onYoAdLoadSuccess(adId: String) {
            }

            override fun onYoAdLoadFailed(
                adId: String,
                isFinalLoaded: Boolean,
                errorCode: Int
            ) {
                if (mYoAdListener != null) {
                    mYoAdListener?.onAdLoadFailed(
                        YoAdListener.AD_TYPE_YOAD,
                        errorCode
                    )
                }
            }

            override fun onYoAdOpened(adId: String) {
                if (mYoAdListener != null) {
                    mYoAdListener?.onAdOpened(YoAdListener.AD_TYPE_YOAD)
                }
            }

            override fun onCloseClick(adId: String) {
                // A closed ad cannot be shown again: isLoaded turns false and show does nothing
                // until the next successful load.
                mTsAdLoadedResult = YoAdListener.AD_TYPE_NONE
                if (mYoAdListener != null) {
                    mYoAdListener?.onAdClose(YoAdListener.AD_TYPE_YOAD)
                }
            }

            override fun onAdClick(adId: String) {
                if (mYoAdListener != null) {
                    mYoAdListener?.onAdClick(YoAdListener.AD_TYPE_YOAD)
                }
            }
        }
        mHandle = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // msg.obj is read as Boolean because TsCountDownTimer.onFinish always boxes
                // isFinalLoad into it.
                if (msg != null && msg.what == TS_AD_MSG_TIMEOUT) {
                    val isFinalLoad = msg.obj as Boolean
                    val adType = msg.arg1
                    var errorCode: Int = YoAdListener.YO_AD_ERROR_LOAD
                    mTsAdLoadedResult = YoAdListener.AD_TYPE_NONE
                    if (adType == YoAdListener.AD_TYPE_YOAD) {
                        // The timer is stopped before the flag is set because
                        // stopYoAdCountDownTimer resets mIsYoAdTimeOut to false; in the other
                        // order the late response would not be dropped. The stop also nulls the
                        // timer, so the later stop in the response callback leaves the flag true.
                        stopYoAdCountDownTimer()
                        errorCode = YoAdListener.YO_AD_ERROR_LOAD
                        mIsYoAdTimeOut = true
                    }
                    if (mYoAdListener != null) {
                        mYoAdListener?.onAdLoadFailed(adType, errorCode)
                    }
                }
            }
        }
    }

    fun setYoAdLocation(yoAdLocation: Int) {
        mYoAdLocation = yoAdLocation
    }

    fun setYoAdListener(listener: YoAdListener?) {
        mYoAdListener = listener
    }

    /**
     * Returns the timeout of the first config entry whose platform name matches
     * case-insensitively, or 0 when the name is null or empty, no config is loaded, or no entry
     * matches.
     */
    fun getTimeOutByName(name: String?): Long {
        var retTime: Long = 0
        if (TextUtils.isEmpty(name)) {
            return retTime
        }
        if (mYoAdsConfigBean != null) {
            for (platformBean in mYoAdsConfigBean?.adData!!) {
                if (platformBean?.adPlatformName.equals(name, ignoreCase = true)) {
                    retTime = platformBean!!.adPlatformTimeout
                    break
                }
            }
        }
        return retTime
    }

    private fun initYoAdCountDownTimer(isFinalLoad: Boolean, adType: Int) {
        // Seconds to milliseconds: a timeout of 5 gives a 5000 ms countdown.
        val millisInFuture = mYoIntersTimeOut * 1000
        if (millisInFuture > 0) {
            stopYoAdCountDownTimer()
            // The tick interval is one millisecond longer than the whole countdown, so no tick
            // falls due before the end and onFinish does the work.
            mYoAdCountDownTimer = TsCountDownTimer(
                millisInFuture,
                1 + millisInFuture, isFinalLoad, adType
            )
        }
    }

    fun startYoAdCountDownTimer(isFinalLoad: Boolean, adType: Int) {
        // The flag is cleared before arming so that a timeout left over from an earlier load
        // cannot drop this one.
        mIsYoAdTimeOut = false
        initYoAdCountDownTimer(isFinalLoad, adType)
        if (mYoAdCountDownTimer != null) {
            mYoAdCountDownTimer?.start()
        }
    }

    fun stopYoAdCountDownTimer() {
        // The flag is reset only when a timer existed, which lets the timeout handler's flag
        // survive later calls.
        if (mYoAdCountDownTimer != null) {
            mYoAdCountDownTimer?.cancel()
            mYoAdCountDownTimer = null
            mIsYoAdTimeOut = false
        }
    }

    inner class TsCountDownTimer(
        millisInFuture: Long,
        countInterval: Long,
        var isFinalLoad: Boolean,
        var adType: Int
    ) :
        CountDownTimer(millisInFuture, countInterval) {
        /**
         * Posts to mHandle instead of reporting directly, so the failure is delivered on the
         * Handler's Looper thread.
         */
        override fun onFinish() {
            val msg = Message()
            msg.what = TS_AD_MSG_TIMEOUT
            msg.obj = isFinalLoad
            msg.arg1 = adType
            if (mHandle != null) {
                mHandle?.sendMessage(msg)
            }
        }

        override fun onTick(millisUntilFinished: Long) {

        }

    }

    /**
     *
     * load Interstitial Ad
     */
    fun loadInterstitialAd() {
        // Without a channel no request is made and the listener gets no callback.
        if (TextUtils.isEmpty(YoAds.yoAdsChannel)) {
            LogUtils.e("Yo Interstitial Ad channel is null, please set channel first.")
            return
        }
        LogUtils.d(
            "start loading interstitial Ad, " +
                    " location: $mYoAdLocation, channel: ${YoAds.yoAdsChannel}"
        )
        NetworkClient.loadYoAdsConfigHttpRequest(mContext!!,
            YoAds.yoAdsChannel!!, mYoAdLocation, YoAdView.YO_AD_TYPE_INTERSTITIAL, object :
                HttpRespListener {
                override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {
                    var errorCode: Int = YoAdListener.YO_AD_ERROR_CONFIG
                    if (result == 0 && obj != null) {
                        val yoAdsCfg = obj as YoAdsConfigBean
                        LogUtils.d(yoAdsCfg.toString())
                        mYoAdsConfigBean = yoAdsCfg
                        // Uses the "yoads" entry's timeout for the countdown, in seconds.
                        mYoIntersTimeOut = getTimeOutByName(
                            "yoads"
                        )
                        when (yoAdsCfg.adType) {
                            YoAdView.YO_AD_TYPE_INTERSTITIAL -> {
                                // A config with two or more ad entries gives isFinalLoad false,
                                // and one or none gives true. The value travels only into the
                                // timeout message.
                                val isFinalLoad = if (yoAdsCfg.adData.size > 1) false else true
                                LogUtils.d(
                                    "Get Ads Config, first Interstitial " +
                                            "Ad is Yo Ad, will load YoAd."
                                )
                                startYoAdCountDownTimer(isFinalLoad, YoAdListener.AD_TYPE_YOAD)
                                NetworkClient.loadYoAdsAdHttpRequest(
                                    mContext!!, YoAds.yoAdsChannel!!, yoAdsCfg.adType,
                                    object : HttpRespListener {
                                        override fun onHttpResult(
                                            result: Int,
                                            obj: Any?,
                                            fromObj: Any?
                                        ) {
                                            // Cancels the countdown whatever the result; if it
                                            // already fired, mIsYoAdTimeOut stays true and the
                                            // response is ignored.
                                            stopYoAdCountDownTimer()
                                            if (mIsYoAdTimeOut) {
                                                mIsYoAdTimeOut = false
                                            } else {
                                                if (result == 0 && obj != null && obj is YoAdBean) {
                                                    // The bean carries the same per-platform timeout so
                                                    // the ad's display can use it.
                                                    obj.adTimeOut = getTimeOutByName(
                                                        "yoads"
                                                    )
                                                    mYoAdBean = obj
                                                    if (mYoAdBean != null) {
                                                        mTsAdLoadedResult =
                                                            YoAdListener.AD_TYPE_YOAD
                                                        if (mYoAdListener != null) {
                                                            mYoAdListener?.onAdLoadSuccess(YoAdListener.AD_TYPE_YOAD)
                                                        }
                                                    }
                                                } else if (mYoAdListener != null) {
                                                    mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, YoAdListener.YO_AD_ERROR_LOAD)
                                                }
                                            }
                                        }

                                    })
                            }
                            else -> {
                                // A config for another ad type is reported with the default
                                // YO_AD_ERROR_CONFIG code.
                                LogUtils.e("load yoads config success, but ad type is not INTERSTITIAL, adType:${yoAdsCfg.adType}")
                                mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, errorCode)
                            }
                        }

                    } else {
                        // Result 0 with no object means the request succeeded but returned no
                        // config, hence YO_AD_NO_CONFIG; any other result code is a config error.
                        when (result) {
                            0 -> errorCode = YoAdListener.YO_AD_NO_CONFIG
                            else -> errorCode = YoAdListener.YO_AD_ERROR_CONFIG
                        }
                        if (mYoAdListener != null) {
                            mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, errorCode)
                        }
                    }
                }
            })
    }

    /**
     *
     * get Interstitial Ad load result.
     *
     * @return if return [true], load success, else load failed.
     */
    val isLoaded: Boolean
        get() = if (mTsAdLoadedResult == YoAdListener.AD_TYPE_YOAD) {
            // Both the load flag and the stored bean must be set; the flag alone is cleared on
            // close, while the bean stays.
            if (mYoAdBean != null) {
                true
            } else {
                false
            }
        } else {
            false
        }

    /**
     *
     * Interstitial Ad load result must be [isLoaded()] = true.
     */
    fun show() {
        // Checks only the load flag; loadAd then checks the bean and logs if it is missing.
        if (mTsAdLoadedResult == YoAdListener.AD_TYPE_YOAD) {
            loadAd()
        }
    }

    private fun loadAd() {
        if (mYoAdBean == null) {
            LogUtils.e("Please set [mYoAdBean] varible first.")
            return
        }
        try {
            val intent = Intent(mContext, YoAdActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("yo.intent.ad.yoadbean", mYoAdBean)
            // This path always marks the ad as final, whatever isFinalLoad was during loading.
            bundle.putBoolean("yo.intent.ad.is.final", true)
            bundle.putInt("yo.intent.ad.location", mYoAdLocation)
            intent.putExtras(bundle)
            // Needed because mContext may not be an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext?.startActivity(intent)
        } catch (e: Exception) {
            // Launch failures are only logged, and the listener is not told.
            LogUtils.d("start yo interstitial ad get exception,  msg:" + e.message)
        }
    }

    companion object {
        /**
         * Message code that marks a timeout message for the Handler built in init.
         */
        private var TS_AD_MSG_TIMEOUT = 0x110

        /**
         * One listener for all instances, which the most recently constructed YoInterstitialAd
         * overwrites.
         */
        var mYoInterstitialAdListener: YoInterstitialAdListener? = null
    }

    /**
     * Callbacks keyed by ad id; the implementation in init forwards all of them except load
     * success to YoAdListener with AD_TYPE_YOAD.
     */
    interface YoInterstitialAdListener {
        fun onYoAdLoadSuccess(adId: String)
        fun onYoAdLoadFailed(adId: String, isFinalLoaded: Boolean, errorCode: Int)
        fun onYoAdOpened(adId: String)
        fun onCloseClick(adId: String)
        fun onAdClick(adId: String)
    }
}
