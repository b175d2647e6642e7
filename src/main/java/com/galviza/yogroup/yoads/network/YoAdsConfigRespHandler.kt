/*
 * Parses an ad configuration response into a YoAdsConfigBean that lists ad platforms and their
 * timeouts. The location serial and ad type come from construction. The hooks store mResult and
 * mData, which the base handler reads back through onBuildResult and onBuildData when it calls the
 * listener.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context
import android.text.TextUtils

import com.galviza.yogroup.yoads.model.YoAdsConfigBean
import com.galviza.yogroup.yoads.utils.JsonUtils
import com.galviza.yogroup.yoads.utils.LogUtils

import java.util.ArrayList

import kotlin.text.Charsets

import org.apache.http.Header
import org.json.JSONObject

internal class YoAdsConfigRespHandler(context:Context, listener:HttpRespListener,locationSerial:Int,adType:Int) : WeakRefHttpRespHandler(context,listener) {
    /**
     * Location serial appears only in log messages, while mAdType is also copied into the
     * resulting bean.
     */
    private var mLocationSerial = 0
    private var mAdType = 0
    private var mData : Any ?= null
    private var mResult = -1;

    init {
        mLocationSerial = locationSerial
        mAdType = adType;
    }

    override fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        var respStr :String ?= null
        try {
            if(responseBody != null && responseBody.isNotEmpty()) {
                respStr =  String(responseBody, Charsets.UTF_8)
                val jsonRoot = JSONObject(respStr)
                // has() also accepts a JSON-null code, and getInt then throws; the catch below
                // handles that exception.
                if(jsonRoot.has("code")) {
                    val code = jsonRoot.getInt("code")
                    if(code == 0) {
                        mResult = 0
                        if(!jsonRoot.isNull("data")) {
                            // data must be a JSON array; any other type throws after mResult is
                            // already 0, so no bean is built.
                            val jarr = jsonRoot.getJSONArray("data")
                            val adPlatform = ArrayList<YoAdsConfigBean.AdPlatformBean>()
                            // An empty array gives a size of 0, so the loop is skipped and the
                            // bean below carries an empty platform list.
                            val size:Int?= jarr?.length() ?: 0
                            for(i in 0 until size!!) {
                                val jsonIt = jarr?.getJSONObject(i)
                                val platFormName = JsonUtils.getJsonString(jsonIt, "adPlatformName")
                                val time = JsonUtils.getJsonLong(jsonIt, "adPlatformTimeout", 0)
                                // Entries whose adPlatformName is missing or empty are dropped.
                                // Three entries with one blank name give a two-item list. A
                                // missing timeout is read as 0.
                                if (!TextUtils.isEmpty(platFormName)) {
                                    adPlatform.add(YoAdsConfigBean.AdPlatformBean(platFormName!!, time))
                                }
                            }
                            mData = YoAdsConfigBean(mAdType,adPlatform)
                        }
                    }
                }
            }
        }catch (e:Exception){
            // Only the exception message is logged; fields set before the throw keep their values.
            LogUtils.d(e.message)
        }
        LogUtils.d("YoAds config [Location:$mLocationSerial, adType:$mAdType] response:$respStr")
    }

    override fun onPreFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        LogUtils.d("YoAds config [Location:{$mLocationSerial}, adType:$mAdType] response, status code:$statusCode , msg:${error?.message}")
        // Reset so that a failure replaces any result left by an earlier successful response on
        // this instance.
        mResult =-1
        mData = null
    }

    override fun onBuildResult(what: Int?): Int{
        return mResult
    }

    override fun onBuildData(what: Int?): Any? {
        return mData
    }
}
