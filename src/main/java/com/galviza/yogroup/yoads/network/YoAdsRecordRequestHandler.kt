/*
 * Handles the response to a request-recording call and keeps only a result code for the base
 * handler to pass to the listener. The code is 0 when the server's JSON code is 0 and -1
 * otherwise. No payload is parsed, so mData stays null.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context

import com.galviza.yogroup.yoads.utils.LogUtils

import kotlin.text.Charsets

import org.apache.http.Header
import org.json.JSONObject

/**
 * Desc: To handle yo ads recording request Http Response
 */
internal class YoAdsRecordRequestHandler(context: Context, listener:HttpRespListener): WeakRefHttpRespHandler(context,listener) {
    private var mData : Any ?= null
    private var mResult = -1
    override fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        var jsonStr : String ?= null
        try {
            // A missing or empty body, invalid JSON, or a code that is null or non-zero leaves
            // mResult at -1.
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
            // The exception is swallowed after logging, and mResult keeps whatever value it had
            // before the throw.
            LogUtils.i("YoAds record request onPreSuccess, but parse exception,msg:${e.message}")
        }
        LogUtils.i("YoAds record request response, responseStr:$jsonStr")
    }

    override fun onPreFailure(
        statusCode: Int,
        headers: Array<out Header>?,
        responseBody: ByteArray?,
        error: Throwable?
    ) {
        LogUtils.d("YoAds Ad record requst response, status code:$statusCode , msg:${error?.message}")
        // A failure always reports -1, even if an earlier response on this instance had succeeded.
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
