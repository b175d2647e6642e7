/*
 * A banner ad view that sizes itself from the width its parent offers and refreshes on a timer.
 * loadAd configures the view from mYoAdBean and stops the timer, and onLoadFinish or onAdResume
 * starts it again. When the countdown ends, onFinish posts YO_MSG_REFRESH to mRefreshHandle. The
 * handler calls the refresh listener only if the view is VISIBLE, mIsAdVisible is set and a load
 * has happened; otherwise it re-arms the countdown. onYoAdViewMeasure turns mScreenWidth into
 * mNewWidth and mNewHeight, which onMeasure and init apply.
 */
package com.galviza.yogroup.yoads.core

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.galviza.yogroup.yoads.utils.LogUtils

class YoBannerView : YoAdView {
    companion object {
        val YO_BANNER_DEFAULT_W = 720
        val YO_BANNER_DEFAULT_H = 96
        val YO_BANNER_MIN_H = 72
        val YO_BANNER_MAX_H = 150
        val YO_BANNER_LAND_DEFAULT_W = 1280
        val YO_BANNER_LAND_DEFAULT_H = 88
        val YO_BANNER_LAND_MIN_H = 55
        val YO_BANNER_LAND_MAX_H = 132
        val YO_BANNER_LAND_MARGIN = 15F
        /**
         * Refresh period in milliseconds, which is 70 seconds.
         */
        val YO_BANNER_REFRESH_INTERVAL = 70 * 1000L
        val YO_MSG_REFRESH = 0x10
    }

    var mRefreshListener: onYoBannerRefreshListener? = null
    /**
     * Cleared by onAdPause and onAdDestroy and set by onAdResume and init; the refresh handler
     * reads it before it notifies the listener.
     */
    var mIsAdVisible = false

    private var mRefreshHandle: Handler? = null

    /**
     * Set only by loadAd, so a refresh is never reported before the first successful loadAd call.
     */
    var mIsLoadReady = false
    var mCountDownTimer: CountDownTimer? = null
    /**
     * Multiplies the refresh interval; with its value of 1 the interval is 70 s, and Math.max
     * keeps it at 70 s for 0 or negative values.
     */
    var mLoadCounter = 1

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        setYoAdViewType(YO_AD_TYPE_BANNER)
        onYoAdViewMeasure()
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mNewHeight)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams = lp
        setImageViewScaleType(ImageView.ScaleType.FIT_CENTER)
        mIsAdVisible = true
        // Handler() binds to the looper of the thread running the constructor, so refresh messages
        // run on that thread.
        mRefreshHandle = object : Handler() {

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                when (msg?.what) {
                    YO_MSG_REFRESH -> {
                        // With no ad bean the message is dropped and the timer is not re-armed,
                        // which ends the refresh cycle until something restarts the timer.
                        if (mYoAdBean != null) {
                            if (this@YoBannerView.visibility == View.VISIBLE && mIsAdVisible && mIsLoadReady) {
                                LogUtils.i("Scheduled Yo banner view refreshing...")
                                // No timer is started here; the next cycle begins when loadAd and
                                // onLoadFinish run again.
                                mRefreshListener?.onYoBannerRefresh()
                            } else {
                                // not shown yet, wait for the next round
                                startCountDownTimer()
                            }

                        }

                    }
                }
            }
        }
    }

    fun onAdClick() {
        // TextUtils.isEmpty is true for null as well as "", so a missing bean or URL does nothing.
        if (!TextUtils.isEmpty(mYoAdBean?.adJumpUrl)) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val contentUrl = Uri.parse(mYoAdBean?.adJumpUrl)
                intent.data = contentUrl
                mContext?.startActivity(intent)
            } catch (e: Exception) {
                // Failures such as no activity able to handle the URI are only logged.
                LogUtils.e("on banner Ad click ,jump to Ad get exception, msg:" + e.message)
            }

        }
    }

    override fun onAdResume() {
        mIsAdVisible = true
        // startCountDownTimer cancels any running countdown first, so resuming always restarts a
        // full interval.
        startCountDownTimer()
    }

    override fun onAdPause() {
        mIsAdVisible = false
    }

    override fun onAdDestroy() {
        mIsAdVisible = false
        // Destroy stops the timer and drops a refresh already queued, while pause only clears the
        // flag and lets a pending countdown reach the handler and re-arm itself.
        stopCountDownTimer()
        mRefreshHandle?.removeMessages(YO_MSG_REFRESH)
    }

    /**
     * calculate banner view new size function
     */
    override fun onYoAdViewMeasure() {

        // Defaults that stay in place when the portrait width is exactly 720.
        mNewWidth = YO_BANNER_DEFAULT_W
        mNewHeight = YO_BANNER_DEFAULT_H

        val dm = mContext?.resources?.displayMetrics
        // A null context gives height 0, so the width < height test fails and the landscape rules
        // apply.
        mScreenHeight = dm?.heightPixels ?: 0
        if (mScreenWidth < mScreenHeight) {
            if (mScreenWidth < YO_BANNER_DEFAULT_W) {
                val iw = mScreenWidth * 1.0f / YO_BANNER_DEFAULT_W
                val ih = YO_BANNER_MIN_H * 1.0f / YO_BANNER_DEFAULT_H
                // Example: width 480 gives iw 0.667 against ih 0.75, so height is 72; width 600
                // gives iw 0.833, so height is 96 × 0.833 = 80.
                if (iw < ih) {
                    mNewWidth = mScreenWidth
                    mNewHeight = YO_BANNER_MIN_H
                } else {
                    mNewWidth = mScreenWidth
                    mNewHeight = (YO_BANNER_DEFAULT_H * iw).toInt()
                }
            } else if (mScreenWidth > YO_BANNER_DEFAULT_W) {
                val iw = mScreenWidth * 1.0f / YO_BANNER_DEFAULT_W
                val ih = YO_BANNER_MAX_H * 1.0f / YO_BANNER_DEFAULT_H
                // Example: width 1080 gives iw 1.5 under ih 1.5625, so height is min(144, 150) =
                // 144; width 1440 gives iw 2, so height is 150.
                if (iw > ih) {
                    mNewWidth = mScreenWidth
                    mNewHeight = YO_BANNER_MAX_H
                } else {
                    mNewWidth = mScreenWidth
                    mNewHeight = Math.min((YO_BANNER_DEFAULT_H * iw).toInt(), YO_BANNER_MAX_H)
                }
            }
        } else {
            // Width equal to height also lands here. Example: width 1000 gives iw 0.78125 above ih
            // 0.625, so height is 88 × 0.78125 = 68.
            if (mScreenWidth < YO_BANNER_LAND_DEFAULT_W) {
                val iw = mScreenWidth * 1.0f / YO_BANNER_LAND_DEFAULT_W
                val ih = YO_BANNER_LAND_MIN_H * 1.0f / YO_BANNER_LAND_DEFAULT_H
                if (iw < ih) {
                    mNewWidth = mScreenWidth
                    mNewHeight = YO_BANNER_LAND_MIN_H
                } else {
                    mNewWidth = mScreenWidth
                    mNewHeight = (YO_BANNER_LAND_DEFAULT_H * iw).toInt()
                }
            } else if (mScreenWidth > YO_BANNER_LAND_DEFAULT_W) {
                val iw = mScreenWidth * 1.0f / YO_BANNER_LAND_DEFAULT_W
                val ih = YO_BANNER_LAND_MAX_H * 1.0f / YO_BANNER_LAND_DEFAULT_H
                // Example: width 1920 gives iw 1.5, equal to ih 1.5, so height is min(132, 132) =
                // 132.
                if (iw > ih) {
                    mNewWidth = mScreenWidth
                    mNewHeight = YO_BANNER_LAND_MAX_H
                } else {
                    mNewWidth = mScreenWidth
                    mNewHeight = Math.min((YO_BANNER_LAND_DEFAULT_H * iw).toInt(), YO_BANNER_LAND_MAX_H)
                }
            } else {
                mNewWidth = mScreenWidth
                mNewHeight = YO_BANNER_LAND_DEFAULT_H
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val childCount = childCount
        for (i in 0 until childCount) {
            val children = getChildAt(i)
            // Children are measured with the parent's specs, not with the banner's computed size.
            measureChild(children, widthMeasureSpec, heightMeasureSpec)
        }
        // The size of the offered width spec, not the display width, drives the banner size.
        mScreenWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        onYoAdViewMeasure()

        // The computed size is set without the parent's measure modes, which are no measured-state
        // bits, so the banner's height replaces the height it was offered.
        setMeasuredDimension(mNewWidth, mNewHeight)
    }

    fun onLoadFinish(isSuccess: Boolean) {
        // The countdown starts whether or not the load succeeded, so a failed load still gets a
        // later refresh attempt.
        startCountDownTimer()
    }

    fun setOnYoBannerRefreshListener(l: onYoBannerRefreshListener) {
        mRefreshListener = l
    }

    fun loadAd() {
        mYoAdBean?.let {
            var isShowImageAd = false
            // Only adType 1 selects image mode; every other value shows the page URL.
            if (it.adType == 1) {
                isShowImageAd = true
            }

            // Stopping the timer here keeps a refresh from firing while this load is being shown.
            stopCountDownTimer()
            setIsImageAd(isShowImageAd)
            setAdUrl(it.adPageUrl)
            onShow()
            mIsLoadReady = true
        }

    }

    /**
     * set banner ad be  refreshed listener interface
     */
    interface onYoBannerRefreshListener {
        fun onYoBannerRefresh()
    }

    private fun initCountDownTimer() {
        stopCountDownTimer()
        var interval = Math.max(mLoadCounter * YO_BANNER_REFRESH_INTERVAL, YO_BANNER_REFRESH_INTERVAL)
        // The tick interval is longer than the total and onTick is empty, so only onFinish has any
        // effect.
        mCountDownTimer = object : CountDownTimer(interval, interval + 1) {
            override fun onFinish() {
                mRefreshHandle?.sendEmptyMessage(YO_MSG_REFRESH)
            }

            override fun onTick(millisUntilFinished: Long) {

            }

        }
    }

    private fun startCountDownTimer() {
        // The timer is rebuilt on each start, so the current mLoadCounter is used every time.
        initCountDownTimer()
        mCountDownTimer?.start()
    }

    private fun stopCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }
}
