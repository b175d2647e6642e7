/*
 * Turns the response to an ad request into a YoAdBean for the weak-reference base handler.
 * onPreSuccess or onPreFailure stores mResult and mData. The base class later reads them back
 * through onBuildResult and onBuildData when it notifies the listener.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context

import com.galviza.yogroup.yoads.model.YoAdBean
import com.galviza.yogroup.yoads.utils.JsonUtils
import com.galviza.yogroup.yoads.utils.LogUtils

import kotlin.text.Charsets

import org.apache.http.Header
import org.json.JSONObject

/**
 * Desc: To handle yo ads ad Http Response
 */
internal class YoAdsAdRespHandler(context: Context, listener:HttpRespListener,adType:Int): WeakRefHttpRespHandler(context,listener) {
    /**
     * Ad type code, used here only to label log messages.
     */
    private var mAdType = 0
    private var mData : Any ?= null
    /**
     * Becomes 0 after a response whose code is 0 and otherwise stays at its initial -1;
     * onPreFailure sets it back to -1.
     */
    private var mResult = -1
    init {
        mAdType = adType
    }
    override fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        var respStr : String ?= null
        // mAdType 0, 1 and 2 map to interstitial, banner and native; any other value is only
        // logged as "Other".
        val adType:String =
            when(mAdType) {
                0 ->
                    "INTERSTITIAL"
                1 ->
                    "BANNER"
                2 ->
                    "NATIVE"
                else -> "Other"
            }
        try {
            // A null or empty body skips parsing entirely, leaving mResult and mData unchanged and
            // respStr null in the log below.
            if(responseBody != null && responseBody.isNotEmpty()) {
                respStr =  String(responseBody, Charsets.UTF_8)
                val jsonRoot = JSONObject(respStr)
                // A missing or JSON-null code leaves the result at -1, and so does any code other
                // than 0.
                if (!jsonRoot.isNull("code")) {
                    val code = jsonRoot.getInt("code")
                    if (code == 0) {
                        // Success is recorded before data is checked, so a listener can receive 0
                        // together with null data when data is absent.
                        mResult = 0
                        if (!jsonRoot.isNull("data")) {
                            val adJsonObj = jsonRoot.getJSONObject("data")
                            val adId = JsonUtils.getJsonString(
                                adJsonObj,
                                "id"
                            )
                            val adPageUrl = JsonUtils.getJsonString(
                                adJsonObj,
                                "pageUrl"
                            )
                            val adJumpUrl = JsonUtils.getJsonString(
                                adJsonObj,
                                "adUrl"
                            )
                            // A missing type is read as 0 through the helper's default argument.
                            val adTyped = JsonUtils.getJsonInt(
                                adJsonObj,
                                "type", 0
                            )
                            val adName = JsonUtils.getJsonString(
                                adJsonObj,
                                "adName"
                            )
                            mData = YoAdBean(adId, adPageUrl, adJumpUrl, adTyped, adName)
                        }
                    }
                }
            }
        }catch (e:Exception){
            // Parse exceptions are only logged here; anything set before the throw keeps its
            // value. For example, mResult stays 0 when data is not a JSON object.
            LogUtils.d("YoAds Ad [$adType] response success,but parse get exception, e:${e.message}")
        }
        // Logged on every success callback, even when the body was empty.
        LogUtils.d("Yo ad Ad [$adType] response, respStr:$respStr")
    }

    override fun onPreFailure(
        statusCode: Int,
        headers: Array<out Header>?,
        responseBody: ByteArray?,
        error: Throwable?
    ) {
        val adType:String =
            when(mAdType) {
                0 ->
                    "INTERSTITIAL"
                1 ->
                    "BANNER"
                2 ->
                    "NATIVE"
                else -> "Other"
            }
        LogUtils.d("YoAds Ad [$adType] response, status code:$statusCode , msg:${error?.message}")
        // Both fields are cleared so that the listener gets -1 and null even if this instance
        // handled a successful response earlier.
        mResult = -1
        mData = null
    }

    /**
     * The message code is ignored; mResult already reflects which hook ran last.
     */
    override fun onBuildResult(what: Int?): Int {
        return mResult
    }

    override fun onBuildData(what: Int?): Any? {
        return mData
    }
}
