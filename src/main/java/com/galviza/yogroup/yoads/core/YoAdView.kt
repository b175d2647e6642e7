package com.galviza.yogroup.yoads.core

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.galviza.yogroup.yoads.R
import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.utils.CommonUtils
import com.galviza.yogroup.yoads.utils.LogUtils

import java.io.File

/**
 * Load YoAd,handle user click event and count down if timeout,contain a webview and a imageview
 */
abstract class YoAdView : RelativeLayout {

    private var mIsFinalLoad:Boolean = true

    internal var mHandle: Handler? = null

    protected var mContext: Context? = null
    private var mYoAdsWebView: WebView? = null
    private var mYoAdsImageView: ImageView? = null
    private var mYoAdsCloseBtn: ImageButton? = null
    private var mIsImageAd: Boolean = false
    private var mOnListener: onYoAdViewListener? = null
    private var mAdUrl: String? = null//load ad url
    private var mYoAdViewType: Int = 0
    private var mCountDownTimer: CountDownTimer? = null
    private var mIsTimeOut: Boolean = false
    private var mIsPageReported: Boolean = false
    protected var mYoAdBean: YoAdBean? = null
    protected var mScreenWidth: Int = 0
    protected var mScreenHeight: Int = 0
    protected var mNewWidth: Int = 0
    protected var mNewHeight: Int = 0


    companion object {
        private var YO_AD_DEFAULT_DIVIDER: Int = 720
        private var YO_AD_DEFAULT_DIVIDER_LAND: Int = 1280

        private var YO_AD_MSG_TIMEOUT = 0x110

        const val YO_AD_TYPE_INTERSTITIAL = 0 //interstitial ad
        const val YO_AD_TYPE_BANNER = 1 //banner ad
        const val YO_AD_TYPE_NATIVE = 2 //native ad
    }


    abstract fun onAdPause()

    abstract fun onAdResume()

    abstract fun onAdDestroy()


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }


    open fun setOnYoAdViewListener(l: onYoAdViewListener) {
        this.mOnListener = l
    }

    interface onYoAdViewListener {
        fun onYoAdLoadSuccess(adId: String?, adType: Int)
        /**
         * Ad load failed
         *
         * @param code ：112 timeout，111 other
         */
        fun onYoAdLoadFailed(adId: String?, adType: Int ,isFinalLoad: Boolean, code: Int)

        fun onCloseClick(adId: String?, adType: Int)

        fun onAdClick(adId: String?, adType: Int)

        fun onYoAdOpened(adId: String?, adType: Int)

    }

    /**
     * Inflate the layout and set up the web view, image view, close button and timeout handler
     */
    private fun init(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.layout_yoads, this, true)

        val dm = context.resources?.displayMetrics
        mScreenWidth = dm?.widthPixels ?: 0
        mScreenHeight = dm?.heightPixels ?: 0
        mYoAdsImageView = findViewById<ImageView>(R.id.id_yoads_iv_pic)
        mYoAdsWebView = findViewById<WebView>(R.id.id_yoads_wv_web)
        mYoAdsCloseBtn = findViewById<ImageButton>(R.id.id_yoads_ib_close)

        mYoAdsWebView?.isHorizontalScrollBarEnabled = false
        mYoAdsWebView?.isVerticalScrollBarEnabled = false
        mYoAdsWebView?.isFocusable = true
        mYoAdsWebView?.requestFocus()
        mYoAdsWebView?.addJavascriptInterface(this, "android")
        mYoAdsWebView?.setInitialScale(getScale(context))
        val webSettings = mYoAdsWebView?.settings
        webSettings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings?.setLoadWithOverviewMode(true)
        webSettings?.setUseWideViewPort(true)
        webSettings?.displayZoomControls = false
        webSettings?.domStorageEnabled = true
        webSettings?.builtInZoomControls = false
        webSettings?.javaScriptEnabled = true
        webSettings?.supportMultipleWindows()
        webSettings?.setSupportZoom(true)
        webSettings?.databaseEnabled = true
        val dbPath = mContext?.applicationContext?.getDir("database", Context.MODE_PRIVATE)?.path
        webSettings?.databasePath = dbPath

        //Enable caching
        webSettings?.setAppCacheEnabled(true)
        val appCachePath = mContext?.applicationContext?.getDir("cache", Context.MODE_PRIVATE)?.path
        webSettings?.setAppCachePath(appCachePath)
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings?.setAppCacheMaxSize(1024 * 1024 * 8.toLong())
        webSettings?.allowFileAccess = false
        webSettings?.setNeedInitialFocus(true)
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.loadsImagesAutomatically = true
        webSettings?.defaultTextEncodingName = "utf-8"
        val metrics = DisplayMetrics()
        val wm = mContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        val density = metrics.densityDpi
        if (density == DisplayMetrics.DENSITY_HIGH) {
            webSettings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings?.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            webSettings?.setDefaultZoom(WebSettings.ZoomDensity.CLOSE)
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            webSettings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webSettings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        } else {
            webSettings?.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
        }
        mYoAdsWebView?.webChromeClient = object : WebChromeClient() {}
        mYoAdsWebView?.webViewClient = object : WebViewClient() {


            var mIsWebLoadFailed = false

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only pages of the ad's own host load here, where they have the bridge; links to
                // other hosts open outside.
                if (Uri.parse(url).host != Uri.parse(this@YoAdView.mAdUrl).host) {
                    try {
                        this@YoAdView.mContext?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        LogUtils.e("open link of Yo ad page get exception, msg:" + e.message)
                    }
                    return true
                }
                view?.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mIsWebLoadFailed = false
            }


            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val cookieSyncManager = CookieSyncManager.createInstance(this@YoAdView.mContext)
                cookieSyncManager.sync()
                val instance = CookieManager.getInstance()
                instance.setAcceptCookie(true)
                // One result per load: pages finishing after the first (a redirect, a link followed
                // inside the ad) report nothing.
                if (this@YoAdView.mIsPageReported) {
                    return
                }
                this@YoAdView.mIsPageReported = true
                if (mIsWebLoadFailed == false) {
                    this@YoAdView.mOnListener?.onYoAdLoadSuccess(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType)
                    this@YoAdView.mOnListener?.onYoAdOpened(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType)
                } else {
                    this@YoAdView.mOnListener?.onYoAdLoadFailed(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType, mIsFinalLoad, 111)
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // An image or icon of the page failing does not fail the ad.
                if (request?.isForMainFrame == true) {
                    mIsWebLoadFailed = true
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (request?.isForMainFrame == true) {
                    mIsWebLoadFailed = true
                }
            }
        }

        mYoAdsImageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        mYoAdsImageView?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (this@YoAdView.mOnListener != null) this@YoAdView.mOnListener?.onAdClick(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType)
            }

        })
        mYoAdsCloseBtn?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (this@YoAdView.mOnListener != null) this@YoAdView.mOnListener?.onCloseClick(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType)
            }

        })

        mHandle = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg?.what == YO_AD_MSG_TIMEOUT) {
                    stopCountDownTimer()
                    mIsTimeOut = true
                    this@YoAdView.mOnListener?.onYoAdLoadFailed(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType, mIsFinalLoad, 112)
                }
            }
        }


    }

    fun setImageViewScaleType(type: ImageView.ScaleType) {
        mYoAdsImageView?.scaleType = type
    }

    /**
     * 重设YoAdView关闭按钮位置
     */
    private fun resetCloseBtnPosition() {
        if (this.mYoAdViewType == YO_AD_TYPE_BANNER) {
            val layoutParams = mYoAdsCloseBtn?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            mYoAdsCloseBtn?.layoutParams = layoutParams
        } else {
            val layoutParams = mYoAdsCloseBtn?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            mYoAdsCloseBtn?.layoutParams = layoutParams
        }
    }

    /**
     * 计算页面缩放
     * @return
     */
    private fun getScale(ctx: Context): Int {
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val width = display.width

        val divider = if (CommonUtils.isLandScreen(ctx)) {
            YO_AD_DEFAULT_DIVIDER_LAND
        } else {
            YO_AD_DEFAULT_DIVIDER
        }

        val dv = width * 1.0f / divider

        return (dv * 100).toInt()
    }

    fun setIsFinalLoad(isFinal: Boolean) {
        mIsFinalLoad = isFinal
    }

    fun setYoAdViewType(type: Int) {
        this.mYoAdViewType = type
        resetCloseBtnPosition()
    }

    fun setIsImageAd(isImage: Boolean): YoAdView {
        this.mIsImageAd = isImage
        return this
    }

    fun setAdUrl(url: String?) {
        this.mAdUrl = url
    }

    fun getAdUrl() : String? = mAdUrl

    fun setYoAdBean(yoAdBean: YoAdBean?) {
        this.mYoAdBean = yoAdBean
    }

    open fun onShow() {
        if (!TextUtils.isEmpty(mAdUrl)) {
            if (this.mIsImageAd) {
                mYoAdsWebView?.visibility = View.GONE
                try {
                    Glide.with(mContext)
                            .load(mAdUrl)
                            .downloadOnly(object : SimpleTarget<File>() {
                                override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
                                    if (resource != null) {
                                        this@YoAdView.mOnListener?.onYoAdLoadSuccess(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType)
                                        val filePath = resource.absolutePath
                                        Glide.with(mContext).load(filePath)
                                                .into(mYoAdsImageView)
                                        mYoAdsImageView?.visibility = View.VISIBLE
                                        mYoAdsCloseBtn?.visibility = View.VISIBLE
                                        this@YoAdView.mOnListener?.onYoAdOpened(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType)
                                    } else {
                                        this@YoAdView.mOnListener?.onYoAdLoadFailed(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType, mIsFinalLoad, 111)
                                    }
                                }

                                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                                    super.onLoadFailed(e, errorDrawable)
                                    this@YoAdView.mOnListener?.onYoAdLoadFailed(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType,mIsFinalLoad, 111)
                                }

                            })
                } catch (e: Exception) {
                    LogUtils.d("YoInterstial image ad load failed, msg:${e.message}")
                    this@YoAdView.mOnListener?.onYoAdLoadFailed(this@YoAdView.mYoAdBean?.adId, this@YoAdView.mYoAdViewType, mIsFinalLoad, 111)
                }
            } else {
                mYoAdsImageView?.visibility = View.GONE
                mYoAdsCloseBtn?.visibility = View.GONE
                mYoAdsWebView?.visibility = View.VISIBLE
                mIsPageReported = false
                mYoAdsWebView?.loadUrl(mAdUrl)
            }
        }
    }

    private fun initCountDownTimer() {
        stopCountDownTimer()
        val max: Long = mYoAdBean?.adTimeOut?.times(1000) ?: 0
        if (max > 0) {
            mCountDownTimer = object :
                            CountDownTimer(max, max + 1) {
                override fun onFinish() {
                    stopCountDownTimer()
                    this@YoAdView.mIsTimeOut = true
                    this@YoAdView.mOnListener?.onYoAdLoadFailed(mYoAdBean?.adId, this@YoAdView.mYoAdViewType, mIsFinalLoad, 112)

                }

                override fun onTick(millisUntilFinished: Long) {
                }

            }
        }
    }

    private fun startCountDownTimer() {
        if (mYoAdViewType == YO_AD_TYPE_INTERSTITIAL) {
            this.mIsTimeOut = false
            initCountDownTimer()
            mCountDownTimer?.start()
        }
    }

    private fun stopCountDownTimer() {
        if (mYoAdViewType == YO_AD_TYPE_INTERSTITIAL && mCountDownTimer != null) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            mIsTimeOut = false
        }
    }

    /**
     * Called from the ad page's JavaScript, on the web view's bridge thread, when its close button
     * is clicked; the listener is called on the main thread through mHandle.
     */
    @JavascriptInterface
    fun onYoAdViewCloseClick(adId: String, type: Int) {
        LogUtils.i("YoAdView on Ad close clicked.")
        mHandle?.post { mOnListener?.onCloseClick(adId, type) }
    }

    @JavascriptInterface
    fun onYoAdViewClick(adId: String, type: Int) {
        LogUtils.i("YoAdView on Ad clicked.")
        mHandle?.post { mOnListener?.onAdClick(adId, type) }
    }

    abstract fun onYoAdViewMeasure()

}
