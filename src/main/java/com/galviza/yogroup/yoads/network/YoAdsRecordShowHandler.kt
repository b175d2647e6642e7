/*
 * Handles the response to an impression-recording call and reduces it to a result code that the
 * base handler hands to the listener. The code is 0 when the JSON code is 0 and -1 otherwise.
 * mData is never set here, so the listener gets null data.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context

import com.galviza.yogroup.yoads.utils.LogUtils

import kotlin.text.Charsets

import org.apache.http.Header
import org.json.JSONObject

/**
 * Desc: To handle yo ads recording impression
 */
internal class YoAdsRecordShowHandler(context: Context, listener:HttpRespListener): WeakRefHttpRespHandler(context,listener) {
    private var mData : Any ?= null
    private var mResult = -1
    override fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        var jsonStr : String ?= null
        try {
            // A null or empty body skips parsing, and the result stays -1.
            if(responseBody != null && responseBody.isNotEmpty()) {
                jsonStr =  String(responseBody, Charsets.UTF_8)
                val jsonRoot = JSONObject(jsonStr)
                // A missing or JSON-null code, or any value other than 0, leaves the result at -1.
                if (!jsonRoot.isNull("code")) {
                    val code = jsonRoot.getInt("code")
                    if (code == 0) {
                        mResult = 0
                    }
                }
            }
        }catch (e:Exception){
            // Parse exceptions are logged and swallowed, so the listener is still notified
            // afterwards.
            LogUtils.i("YoAds record show onPreSuccess, but parse exception,msg:${e.message}")
        }
        LogUtils.i("YoAds record show response, responseStr:$jsonStr")
    }

    override fun onPreFailure(
        statusCode: Int,
        headers: Array<out Header>?,
        responseBody: ByteArray?,
        error: Throwable?
    ) {
        LogUtils.d("YoAds Ad record show response, status code:$statusCode , msg:${error?.message}")
        // Both fields are reset so that a failure overrides any earlier success.
        mResult = -1
        mData = null
    }

    override fun onBuildResult(what: Int?): Int {
        return mResult
    }

    override fun onBuildData(what: Int?): Any? {
        return mData
    }
}
