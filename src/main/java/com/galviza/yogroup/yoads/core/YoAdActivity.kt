package com.galviza.yogroup.yoads.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.network.HttpRespListener
import com.galviza.yogroup.yoads.network.NetworkClient
import com.galviza.yogroup.yoads.utils.LogUtils

/**
 * Shows a Yo interstitial full screen: hosts a YoInterstitialView for the bean it is started with,
 * hands the view's callbacks to YoInterstitialAd.mYoInterstitialAdListener, logs show and click,
 * opens the ad's jump URL on click and closes on close or failure.
 */
class YoAdActivity : Activity() {

    private var mYoAdLocation = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val yoAdBean: YoAdBean? = intent.getParcelableExtra("yo.intent.ad.yoadbean")
        if (yoAdBean == null) {
            finish()
            return
        }
        mYoAdLocation = intent.getIntExtra("yo.intent.ad.location", mYoAdLocation)
        val yoAdView = YoInterstitialView(this)
        yoAdView.setYoAdBean(yoAdBean)
        yoAdView.setIsImageAd(yoAdBean.adType == 1)
        yoAdView.setAdUrl(yoAdBean.adPageUrl)
        yoAdView.setIsFinalLoad(intent.getBooleanExtra("yo.intent.ad.is.final", true))
        yoAdView.setOnYoAdViewListener(object : YoAdView.onYoAdViewListener {
            override fun onYoAdLoadSuccess(adId: String?, adType: Int) {
                YoInterstitialAd.mYoInterstitialAdListener?.onYoAdLoadSuccess(adId ?: "")
            }

            override fun onYoAdLoadFailed(adId: String?, adType: Int, isFinalLoad: Boolean, code: Int) {
                YoInterstitialAd.mYoInterstitialAdListener?.onYoAdLoadFailed(adId ?: "", isFinalLoad, code)
                finish()
            }

            override fun onCloseClick(adId: String?, adType: Int) {
                YoInterstitialAd.mYoInterstitialAdListener?.onCloseClick(adId ?: "")
                finish()
            }

            override fun onAdClick(adId: String?, adType: Int) {
                if (!TextUtils.isEmpty(yoAdBean.adJumpUrl)) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(yoAdBean.adJumpUrl)))
                    } catch (e: Exception) {
                        LogUtils.e("on interstitial Ad click, jump to Ad get exception, msg:" + e.message)
                    }
                }
                YoInterstitialAd.mYoInterstitialAdListener?.onAdClick(adId ?: "")
                NetworkClient.uploadYoAdsRecordClickHttpRequest(this@YoAdActivity, YoAds.yoAdsChannel ?: "",
                        YoAdView.YO_AD_TYPE_INTERSTITIAL, mYoAdLocation, yoAdBean.adName, object : HttpRespListener {
                    override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {}
                })
            }

            override fun onYoAdOpened(adId: String?, adType: Int) {
                YoInterstitialAd.mYoInterstitialAdListener?.onYoAdOpened(adId ?: "")
                NetworkClient.uploadYoAdsRecordShowHttpRequest(this@YoAdActivity, YoAds.yoAdsChannel ?: "",
                        YoAdView.YO_AD_TYPE_INTERSTITIAL, mYoAdLocation, yoAdBean.adName, object : HttpRespListener {
                    override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {}
                })
            }
        })
        setContentView(yoAdView)
        yoAdView.onShow()
    }
}
