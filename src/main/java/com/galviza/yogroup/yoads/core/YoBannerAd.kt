/*
 * Hosts a single banner view inside a FrameLayout, fetches an ad configuration and then an ad over
 * the network, and passes the view's events to a listener. loadBannerAd first requests the
 * configuration for this location. If that configuration is of banner type, it requests an ad,
 * hands it to the banner view, starts its load and uploads a request record. The banner view
 * reports success, failure, open, click, close and refresh through pushYoAdMessage. These become
 * Messages handled by TsBannerHandler, which toggles visibility, calls the listener and uploads
 * show and click records. The location and listener should be set before loadBannerAd, because
 * each network call reads them.
 */
package com.galviza.yogroup.yoads.core

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.model.YoAdsConfigBean
import com.galviza.yogroup.yoads.network.HttpRespListener
import com.galviza.yogroup.yoads.network.NetworkClient
import com.galviza.yogroup.yoads.utils.LogUtils

/**
 * Banner
 *
 * Yo Banner Ad
 */
class YoBannerAd : FrameLayout {
    /**
     * The current ad. It is replaced when an ad request succeeds, and it supplies the adId for
     * refresh messages and the adName for show and click records.
     */
    private var mYoAdBean: YoAdBean? = null
    /**
     * Becomes true once loadBannerAd passes the channel check; onConfigurationChanged reloads only
     * when it is set.
     */
    private var mIsAdPrepared = false
    private var mContext: Context? = null
    /**
     * Sent with the configuration request and with every record upload; it is 1 unless
     * setYoBannerLocation changes it.
     */
    private var mYoAdLocation = 1
    private var mIsAdInitialized = false
    private var mYoBanner: YoBannerView? = null
    private var mYoAdListener: YoAdListener? = null
    private var mHandle: Handler? = null
    private var mBannerViewType = 0
    /**
     * Filled from the configuration entry whose platform name matches "yoads"; it stays 0 when no
     * entry matches.
     */
    private var mYoBannerTimeOut: Long = 0
    private var mYoAdsConfigBean: YoAdsConfigBean? = null

    /**
     * These copy the padding the view has at construction time, before any later padding change.
     */
    private var topPadding = 0
    private var leftPadding = 0
    private var rightPadding = 0

    fun setYoBannerLocation(location: Int) {
        mYoAdLocation = location
    }

    // ============ Listener ============ //
    fun setYoAdListener(listener: YoAdListener?) {
        mYoAdListener = listener
    }

    // ============ Yo Life Cycle ============ //

    fun setYoAdBean(yoBean: YoAdBean?): YoBannerAd {
        mYoAdBean = yoBean
        return this
    }

    fun onYoAdResume() {
        mYoBanner?.onAdResume()
    }

    fun onYoAdPause() {
        mYoBanner?.onAdPause()
    }

    fun onYoAdDestroy() {
        mYoBanner?.onAdDestroy()
    }

    /**
     * Scans the configuration's adData for the first adPlatformName equal to name, ignoring case.
     * It returns 0 for an empty name, a missing configuration or no match. For example, an entry
     * "YoAds" with timeout 3000 gives 3000 for "yoads".
     */
    private fun getTimeOutByName(name: String?): Long {
        var timeOut: Long = 0
        if (TextUtils.isEmpty(name)) {
            return timeOut
        }
        mYoAdsConfigBean?.let { cfg ->
            for (item in cfg.adData) {
                if (item.adPlatformName?.equals(name, true) == true) {
                    timeOut = item.adPlatformTimeout
                    break
                }
            }
        }
        return timeOut
    }

    /**
     * Every constructor routes to init, so the banner child, its listeners and the handler exist
     * however the view is inflated.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * Builds the only child of this layout and wires its callbacks to the handler; the banner
     * stays GONE until a load succeeds.
     */
    private fun init(context: Context) {
        mContext = context
        setMeasureAllChildren(false)
        mYoBanner = YoBannerView(context)
        mYoBanner?.visibility = GONE
        // A refresh request from the banner is sent through the handler, which runs loadBannerAd
        // again and so fetches a new configuration.
        mYoBanner?.setOnYoBannerRefreshListener(object : YoBannerView.onYoBannerRefreshListener {
            override fun onYoBannerRefresh() {
                pushYoAdMessage(YoAdView.YO_AD_TYPE_BANNER, YOADS_BANNER_REFRESH, mYoAdBean?.adId)
            }
        })
        mYoBanner?.setOnYoAdViewListener(object : YoAdView.onYoAdViewListener {
            override fun onCloseClick(adId: String?, type: Int) {
                pushYoAdMessage(type, YOADS_BANNER_CLOSE, adId)
            }

            override fun onAdClick(adId: String?, type: Int) {
                pushYoAdMessage(type, YOADS_BANNER_CLICK, adId)
            }

            override fun onYoAdLoadSuccess(adId: String?, type: Int) {
                pushYoAdMessage(type, YOADS_BANNER_LOAD_SUCCESS, adId)
            }

            // Unlike the other callbacks, this one sends the final flag as the message object
            // instead of adId, and the handler casts it back to Boolean.
            override fun onYoAdLoadFailed(
                    adId: String?,
                    type: Int,
                    final: Boolean,
                    errorCode: Int
            ) {
                pushYoAdMessage(type, YOADS_BANNER_LOAD_EXCEPTION, final)
            }

            override fun onYoAdOpened(
                    adId: String?,
                    type: Int
            ) {
                pushYoAdMessage(type, YOADS_BANNER_OPEN, adId)
            }
        })
        // Clearing first guarantees the banner is the sole child, even if views were inflated into
        // this layout.
        removeAllViews()
        addView(mYoBanner)

        topPadding = paddingTop
        leftPadding = paddingLeft
        rightPadding = paddingRight

        // Handler() binds to the looper of the thread creating the view, so every callback is
        // handled there regardless of which thread raised it.
        mHandle = TsBannerHandler()
    }

    // Only events of type 1 are forwarded to the handler
    private fun pushYoAdMessage(type: Int, what: Int, any: Any?) {
        if (type == YoAdView.YO_AD_TYPE_BANNER) {
            val msg = Message()
            msg.what = what
            msg.obj = any
            mHandle?.sendMessage(msg)
        }
    }

    /**
     * The banner is visible only for AD_TYPE_YOAD; any other type hides it.
     */
    private fun requestFocusAdView(type: Int) {
        if (type == YoAdListener.AD_TYPE_YOAD) {
            mYoBanner?.visibility = VISIBLE
        } else {
            mYoBanner?.visibility = GONE
        }
    }

    /**
     * After a rotation or other configuration change, a banner that was already requested is
     * hidden and the whole configuration and ad fetch runs again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mIsAdPrepared) {
            requestFocusAdView(YoAdListener.AD_TYPE_NONE)
            loadBannerAd()
        }
    }

    fun loadBannerAd() {
        // Without a channel, no request is made and mIsAdPrepared stays unchanged, so later
        // configuration changes do not reload.
        if (TextUtils.isEmpty(YoAds.yoAdsChannel)) {
            LogUtils.e("Yo Banner Ad channel is null, please set channel first.")
            return
        }
        mIsAdPrepared = true
        LogUtils.d("Start loading Banner Ad,  location: $mYoAdLocation, channel: ${YoAds.yoAdsChannel}")
        // mContext was set in init; the channel was checked above, so both non-null assertions
        // hold at this point.
        NetworkClient.loadYoAdsConfigHttpRequest(mContext!!, YoAds.yoAdsChannel!!, mYoAdLocation,
                YoAdView.YO_AD_TYPE_BANNER, object : HttpRespListener {
            override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {
                if (result == 0 && obj != null) {
                    val yoAdsCfg = obj as YoAdsConfigBean
                    LogUtils.d(yoAdsCfg.toString())
                    mYoAdsConfigBean = yoAdsCfg
                    mYoBannerTimeOut = getTimeOutByName("yoads")
                    // Only a banner-type configuration leads to an ad request; any other type is
                    // reported as YO_AD_ERROR_CONFIG.
                    when (yoAdsCfg.adType) {
                        YoAdView.YO_AD_TYPE_BANNER -> {
                            LogUtils.d("Load Yo Ad config suc, first Banner is YoAd, will load YoAd...")
                            NetworkClient.loadYoAdsAdHttpRequest(mContext!!, YoAds.yoAdsChannel!!, yoAdsCfg.adType,
                                    object : HttpRespListener {
                                        override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {
                                            // A failed ad request or a non-YoAdBean result is
                                            // reported as a failed load.
                                            if (result == 0 && obj is YoAdBean) {
                                                mYoAdBean = obj
                                                mYoBanner?.apply {
                                                    setYoAdBean(obj)
                                                    // The load counts as final when the configuration
                                                    // lists at most one entry. One entry gives true, so
                                                    // a failure is reported at once; two entries give
                                                    // false.
                                                    setIsFinalLoad(yoAdsCfg.adData.size <= 1)
                                                    loadAd()
                                                }
                                                // The request record is uploaded as soon as loading
                                                // starts, before the banner reports success or
                                                // failure.
                                                recordYoAdRequest(obj)
                                            } else {
                                                mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, YoAdListener.YO_AD_ERROR_LOAD)
                                            }
                                        }
                                    })
                        }
                        else -> {
                            LogUtils.e("load yo ads config success, but ad type is not BANNER, adType:${yoAdsCfg.adType}")
                            mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, YoAdListener.YO_AD_ERROR_CONFIG)
                        }
                    }
                } else {
                    // Result 0 with no object means the server returned no configuration and gives
                    // YO_AD_NO_CONFIG; any nonzero result gives YO_AD_ERROR_CONFIG.
                    val errorCode =
                            when {
                                result == 0 -> {
                                    YoAdListener.YO_AD_NO_CONFIG
                                }
                                else -> {
                                    YoAdListener.YO_AD_ERROR_CONFIG
                                }
                            }
                    mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, errorCode)
                }
            }
        })
    }

    /**
     * 上报请求广告
     */
    internal fun recordYoAdRequest(yoAdBean: YoAdBean?) {
        // The three record uploads share this shape: banner type, location and adName are sent,
        // and the reply is ignored.
        NetworkClient.uploadYoAdsRecordRequestHttpRequest(
                mContext!!, YoAds.yoAdsChannel!!,
                YoAdView.YO_AD_TYPE_BANNER, mYoAdLocation, yoAdBean?.adName,
                object : HttpRespListener {
                    override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {}
                })
    }

    /**
     * 上报展示广告
     */
    private fun recordYoAdShow(yoAdBean: YoAdBean?) {
        NetworkClient.uploadYoAdsRecordShowHttpRequest(
                mContext!!, YoAds.yoAdsChannel!!,
                YoAdView.YO_AD_TYPE_BANNER, mYoAdLocation, yoAdBean?.adName,
                object : HttpRespListener {
                    override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {}
                })
    }

    /**
     * 上报点击广告
     */
    private fun recordYoAdClick(yoAdBean: YoAdBean?) {
        NetworkClient.uploadYoAdsRecordClickHttpRequest(
                mContext!!, YoAds.yoAdsChannel!!,
                YoAdView.YO_AD_TYPE_BANNER, mYoAdLocation, yoAdBean?.adName,
                object : HttpRespListener {
                    override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {}
                })
    }

    /**
     * Runs each banner event in order on one thread, so visibility changes and listener calls
     * never run concurrently.
     */
    inner class TsBannerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                YOADS_BANNER_LOAD_SUCCESS -> {
                    LogUtils.i("on YoBannerAd load success.")
                    requestFocusAdView(YoAdListener.AD_TYPE_YOAD)
                    mYoAdListener?.onAdLoadSuccess(YoAdListener.AD_TYPE_YOAD)
                    mYoBanner?.onLoadFinish(true)
                }
                YOADS_BANNER_LOAD_EXCEPTION -> {
                    LogUtils.i("on YoBannerAd load failed.")
                    // The object set by onYoAdLoadFailed is a Boolean. Both branches end in
                    // onAdLoadFailed with YO_AD_ERROR_LOAD, but the non-final one delivers it
                    // later through a second message.
                    val isLastAd = msg.obj as Boolean
                    requestFocusAdView(YoAdListener.AD_TYPE_NONE)
                    mYoBanner?.onLoadFinish(false)
                    if (isLastAd) {
                        mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, YoAdListener.YO_AD_ERROR_LOAD)
                    } else {
                        // A non-final failure posts YOADS_BANNER_LOAD_FAILED to this handler, which
                        // reports it below.
                        mHandle?.sendEmptyMessage(YOADS_BANNER_LOAD_FAILED)
                    }
                }
                YOADS_BANNER_LOAD_FAILED -> {
                    mYoAdListener?.onAdLoadFailed(YoAdListener.AD_TYPE_YOAD, YoAdListener.YO_AD_ERROR_LOAD)
                }
                // The show record uses the current mYoAdBean, so a refresh that replaced it
                // changes which adName is reported.
                YOADS_BANNER_OPEN -> {
                    mYoAdListener?.onAdOpened(YoAdListener.AD_TYPE_YOAD)
                    // 记录展示广告
                    recordYoAdShow(mYoAdBean)
                }
                // The banner view is told of the click before the listener, and the click record
                // follows.
                YOADS_BANNER_CLICK -> {
                    mYoBanner?.onAdClick()
                    mYoAdListener?.onAdClick(YoAdListener.AD_TYPE_YOAD)
                    // 记录点击广告
                    recordYoAdClick(mYoAdBean)
                }
                // Closing only hides the banner; the view is not destroyed and can be shown again
                // by a later load.
                YOADS_BANNER_CLOSE -> {
                    requestFocusAdView(YoAdListener.AD_TYPE_NONE)
                    mYoAdListener?.onAdClose(YoAdListener.AD_TYPE_YOAD)
                }
                YOADS_BANNER_REFRESH -> {
                    loadBannerAd()
                }
            }
        }
    }

    /**
     * Message codes for TsBannerHandler. Each must differ from the others so that the when
     * branches never overlap; the private setters keep them fixed from outside.
     */
    companion object {
        var YOADS_BANNER_CLOSE = 0x7F50 //关闭跳过Banner广告
            private set
        var YOADS_BANNER_OPEN = 0x7F51 //开屏Banner广告成功
            private set
        var YOADS_BANNER_CLICK = 0x7F52 //点击Banner广告
            private set
        var YOADS_BANNER_LOAD_SUCCESS = 0x7F53 //展示Banner广告
            private set
        var YOADS_BANNER_LOAD_EXCEPTION = 0x7F54 //Banner广告异常
            private set
        var YOADS_BANNER_LOAD_FAILED = 0xFF11 //Banner广告加载失败
            private set
        var YOADS_BANNER_REFRESH = 0x7F55 //刷新Banner广告
            private set
        var YO_BANNER_SMART = 96
            private set
    }
}
