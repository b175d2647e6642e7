/*
 * Handles the response to a click-recording request and reduces it to one result code, which the
 * base handler passes to the listener. The code is 0 when the JSON code is 0 and -1 otherwise.
 * mData is never assigned a value, so the listener always receives null data.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context

import com.galviza.yogroup.yoads.utils.LogUtils

import kotlin.text.Charsets

import org.apache.http.Header
import org.json.JSONObject

/**
 * Desc: To handle yo ads recording click Http Response
 */
internal class YoAdsRecordClickHandler(context: Context, listener:HttpRespListener): WeakRefHttpRespHandler(context,listener) {
    private var mData : Any ?= null
    private var mResult = -1

    override fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        var jsonStr : String ?= null
        try {
            // A missing or empty body, unparsable JSON, a missing code or a non-zero code all
            // leave mResult at its initial -1.
            if(responseBody != null && responseBody.isNotEmpty()) {
                jsonStr =  String(responseBody, Charsets.UTF_8)
                val jsonRoot = JSONObject(jsonStr)
                if (!jsonRoot.isNull("code")) {
                    val code = jsonRoot.getInt("code")
                    if (code == 0) {
                        mResult = 0
                    }
                }
            }
        }catch (e:Exception){
            // Parse errors are logged at info level only; the listener is still notified with the
            // current result.
            LogUtils.i("YoAds record click onPreSuccess, but parse exception,msg:${e.message}")
        }
        LogUtils.i("YoAds record click response, responseStr:$jsonStr")
    }

    override fun onPreFailure(
        statusCode: Int,
        headers: Array<out Header>?,
        responseBody: ByteArray?,
        error: Throwable?
    ) {
        LogUtils.d("YoAds Ad record click response, status code:$statusCode , msg:${error?.message}")
        // Reset so that a later failure replaces an earlier success on the same instance.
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
