/*
 * An ad view fixed to the interstitial type that crops its image to fill the view. Measuring and
 * the resume, pause and destroy hooks add nothing to YoAdView's behaviour. loadAd opens
 * YoAdActivity with only the ad bean.
 */
package com.galviza.yogroup.yoads.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.widget.ImageView
import com.galviza.yogroup.yoads.utils.LogUtils

/**
 *
 * Yo Interstitial Views View implement.
 */
class YoInterstitialView : YoAdView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    private fun init() {
        // Both settings are applied in every constructor, so every instance is an interstitial
        // view whatever its attributes say.
        setImageViewScaleType(ImageView.ScaleType.CENTER_CROP)
        setYoAdViewType(YO_AD_TYPE_INTERSTITIAL)
    }

    override fun onYoAdViewMeasure() {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onAdResume() {

    }

    override fun onAdPause() {

    }

    override fun onAdDestroy() {

    }

    fun loadAd() {
        if (mYoAdBean == null) {
            LogUtils.e("Please set [mYoAdBean] varible first.")
            return
        }
        // Unlike YoInterstitialAd.loadAd, this sends no final or location extras, adds no new-task
        // flag and catches no exception, so a non-Activity mContext makes startActivity throw.
        val intent = Intent(mContext, YoAdActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("yo.intent.ad.yoadbean", mYoAdBean)
        intent.putExtras(bundle)
        mContext?.startActivity(intent)
    }

    companion object {
        val YO_INTERSTITIAL_DEFAULT_W: Int
        val YO_INTERSTITIAL_DEFAULT_H: Int
        val YO_INTERSTITIAL_MIN_H: Int
        val YO_INTERSTITIAL_MAX_H: Int

        /**
         * The four sizes are fixed once when the companion is initialised.
         */
        init {
            YO_INTERSTITIAL_DEFAULT_W = 480
            YO_INTERSTITIAL_DEFAULT_H = 800
            YO_INTERSTITIAL_MIN_H = 75
            YO_INTERSTITIAL_MAX_H = 150
        }
    }
}
