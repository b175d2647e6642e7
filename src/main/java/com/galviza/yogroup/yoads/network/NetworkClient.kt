/*
 * Builds JSON bodies describing the device, app and ad slot and posts them to one of five
 * endpoints under a base URL picked by release mode. Every public method runs the same steps:
 * return at once if no network is available, build the URL, fill a JSONObject, encode it as UTF-8
 * in a ByteArrayEntity with the JSON content type, and pass it to AsyncHttpTask.post with its own
 * response handler wrapping the listener. Results reach the caller only later through that
 * handler, and an exception while building the body is logged and swallowed.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context
import android.text.TextUtils
import com.galviza.yogroup.yoads.YoAds
import com.galviza.yogroup.yoads.core.YoAdsConfig
import com.galviza.yogroup.yoads.utils.CommonUtils
import com.galviza.yogroup.yoads.utils.LogUtils
import com.galviza.yogroup.yoads.utils.NetworkUtils
import org.apache.http.entity.ByteArrayEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject

class NetworkClient {

    companion object {

        /**
         * Endpoint paths, each starting with a slash and appended straight onto yoAdsBaseUrl with
         * no separator added.
         */
        private val YOADS_AD = "/ad"
        private val YOADS_CONFIG = "/adsConfig"
        private val YOADS_LOG_AD_REQUEST = "/log/request"
        private val YOADS_LOG_AD_SHOW = "/log/show"
        private val YOADS_LOG_AD_CLICK = "/log/click"

        /**
         * Evaluated on every read, so each request checks YoAdsConfig.isRelease() afresh and uses
         * the release or test base URL accordingly.
         */
        private val yoAdsBaseUrl: String
            get() {
                return if (YoAdsConfig.isRelease()) {
                    YoAdsConfig.YOADS_BASE_URL
                } else {
                    YoAdsConfig.YOADS_BASE_URL_TEST
                }
            }

        /**
         * Asks for the ad configuration of one placement; locationSerial and adType are written
         * into the body and also handed to YoAdsConfigRespHandler together with the listener.
         */
        fun loadYoAdsConfigHttpRequest(context: Context, channel:  String,
                            locationSerial: Int, adType: Int, listener: HttpRespListener): Unit {
            // Without a network the method returns before any request or callback, so the listener
            // hears nothing in that case; the same holds in every method here.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val baseUrl = yoAdsBaseUrl+ YOADS_CONFIG
            LogUtils.i("Yo Ad config Base url: $baseUrl")
            // One try covers building, encoding and queuing, so a JSONException or an encoding
            // error only logs its message and the listener is again never called.
            try {
                val requestObj = JSONObject()
                requestObj.put("channel", channel)
                val brand = CommonUtils.getBrand()
                // TextUtils.isEmpty is true for null as well as an empty string, so a missing
                // brand, IMEI or IMSI leaves its key out of the body instead of sending it blank.
                if (!TextUtils.isEmpty(brand)) {
                    requestObj.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    requestObj.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    requestObj.put("imsi", imsi)
                }
                // Network type comes from YoAds.getAppContext() here, not from the context
                // argument.
                requestObj.put("netTypeName", NetworkUtils.getNetTypeName(YoAds.getAppContext()))
                requestObj.put("packageName",CommonUtils.getPackageName())
                requestObj.put("locationSerial", locationSerial)
                requestObj.put("adType", adType)
                // Android ID and system version are put without a check; org.json's put drops the
                // key when the value is null, so these can also be absent.
                requestObj.put("androidId", CommonUtils.getAndroidID())
                requestObj.put("sysVersion", CommonUtils.getSystemVersion())
                LogUtils.d("load YoAds config, request:$requestObj")
                // Serialises the object to compact JSON text and encodes it as UTF-8 bytes;
                // non-ASCII brand or channel values become multi-byte sequences.
                val entity = ByteArrayEntity(requestObj.toString().toByteArray(charset("UTF-8")))
                entity.setContentType(BasicHeader("Content-Type", AsyncHttpTask.CONTENT_TYPE))
                // Queues the post and returns at once; the response is processed later by the
                // handler, which receives the listener.
                AsyncHttpTask.post(context, baseUrl, entity,
                    YoAdsConfigRespHandler(context, listener, locationSerial, adType))
            } catch (ex: Exception) {
                LogUtils.d(ex.message)
            }
        }

        /**
         * Asks for an ad of the given type; unlike the config call it sends no locationSerial but
         * adds channelType, loginFlag and isHorizon.
         */
        fun loadYoAdsAdHttpRequest(context: Context, channel:  String, adType: Int,
                                   listener: HttpRespListener): Unit {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val baseUrl = yoAdsBaseUrl+ YOADS_AD
            LogUtils.i("Yo Ad Base url: $baseUrl")
            try {
                val requestObj = JSONObject()
                requestObj.put("channel", channel)
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    requestObj.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    requestObj.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    requestObj.put("imsi", imsi)
                }
                requestObj.put("netTypeName", NetworkUtils.getNetTypeName(YoAds.getAppContext()))
                requestObj.put("packageName",CommonUtils.getPackageName())
                requestObj.put("adType", adType)
                // Key names differ between endpoints: this body uses adType and channelType, while
                // the record uploads send the same values as adsType and channelCode, so renaming
                // a key changes only what that endpoint receives.
                requestObj.put("channelType", YoAds.getYoAdsChannelType())
                requestObj.put("loginFlag", CommonUtils.googleLoginFlag())
                requestObj.put("isHorizon", CommonUtils.isLandScreen(context))
                requestObj.put("androidId", CommonUtils.getAndroidID())
                requestObj.put("sysVersion", CommonUtils.getSystemVersion())
                LogUtils.d("load YoAds ad, request:$requestObj")
                val entity = ByteArrayEntity(requestObj.toString().toByteArray(charset("UTF-8")))
                entity.setContentType(BasicHeader("Content-Type", AsyncHttpTask.CONTENT_TYPE))
                // Only adType travels to YoAdsAdRespHandler with the listener; the channel is not
                // passed on.
                AsyncHttpTask.post(context, baseUrl, entity,
                    YoAdsAdRespHandler(context, listener, adType))
            } catch (ex: Exception) {
                LogUtils.d(ex.message)
            }
        }

        /**
         * Reports that an ad was requested; the three record uploads build bodies with the same
         * keys and differ only in endpoint path, log text and response handler.
         */
        fun uploadYoAdsRecordRequestHttpRequest(context: Context, channel:  String, adType: Int,
                   adsNumber: Int, adsName: String?, listener: HttpRespListener): Unit {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val baseUrl = yoAdsBaseUrl+YOADS_LOG_AD_REQUEST
            LogUtils.i("Yo Ad record request Base url: $baseUrl")
            try {
                val requestObj = JSONObject()
                requestObj.put("channel", channel)
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    requestObj.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    requestObj.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    requestObj.put("imsi", imsi)
                }
                // Record bodies carry a version name and code from CommonUtils, which the ad and
                // config bodies omit.
                requestObj.put("curClientVersionName", CommonUtils.getVersionName())
                requestObj.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestObj.put("packageName",CommonUtils.getPackageName())
                // Network type is sent as internetSignal and read from the passed context, whereas
                // the ad and config bodies use netTypeName with the application context.
                requestObj.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestObj.put("adsType", adType)
                requestObj.put("channelCode", YoAds.getYoAdsChannelType())
                requestObj.put("adsNumber", adsNumber)
                requestObj.put("androidId", CommonUtils.getAndroidID())
                requestObj.put("sysVersion", CommonUtils.getSystemVersion())
                // A null or empty adsName is normalised to an empty string so the adsName key is
                // always present; putting null would make org.json drop the key.
                var tmpAdsName = adsName
                if (TextUtils.isEmpty(adsName)) {
                    tmpAdsName = ""
                }
                requestObj.put("adsName", tmpAdsName)
                // Timestamp in milliseconds since the epoch, taken when the body is built rather
                // than when the post is sent.
                requestObj.put("time", System.currentTimeMillis())
                LogUtils.d("upload YoAds ad request record, request:$requestObj")
                val entity = ByteArrayEntity(requestObj.toString().toByteArray(charset("UTF-8")))
                entity.setContentType(BasicHeader("Content-Type", AsyncHttpTask.CONTENT_TYPE))
                // The handler gets only the context and listener; adType and adsNumber are not
                // passed to it.
                AsyncHttpTask.post(context, baseUrl, entity, YoAdsRecordRequestHandler(context, listener))
            } catch (ex: Exception) {
                LogUtils.d(ex.message)
            }
        }

        /**
         * Reports that an ad was shown, with the same body as the request record posted to the
         * show path.
         */
        fun uploadYoAdsRecordShowHttpRequest(context: Context, channel:  String, adType: Int,
                                         adsNumber: Int, adsName: String?, listener: HttpRespListener): Unit {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val baseUrl = yoAdsBaseUrl+ YOADS_LOG_AD_SHOW
            LogUtils.i("Yo Ad record show Base url: $baseUrl")
            try {
                val requestObj = JSONObject()
                requestObj.put("channel", channel)
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    requestObj.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    requestObj.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    requestObj.put("imsi", imsi)
                }
                requestObj.put("curClientVersionName", CommonUtils.getVersionName())
                requestObj.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestObj.put("packageName",CommonUtils.getPackageName())
                requestObj.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestObj.put("channelCode", YoAds.getYoAdsChannelType())
                requestObj.put("adsType", adType)
                requestObj.put("adsNumber", adsNumber)
                requestObj.put("androidId", CommonUtils.getAndroidID())
                requestObj.put("sysVersion", CommonUtils.getSystemVersion())
                // Same null-to-empty normalisation as the request record, so adsName is never
                // omitted.
                var tmpAdsName = adsName
                if (TextUtils.isEmpty(adsName)) {
                    tmpAdsName = ""
                }
                requestObj.put("adsName", tmpAdsName)
                requestObj.put("time", System.currentTimeMillis())
                LogUtils.d("upload YoAds ad show record, request:$requestObj")
                val entity = ByteArrayEntity(requestObj.toString().toByteArray(charset("UTF-8")))
                entity.setContentType(BasicHeader("Content-Type", AsyncHttpTask.CONTENT_TYPE))
                // Posted with YoAdsRecordShowHandler, which gets only the context and listener.
                AsyncHttpTask.post(context, baseUrl, entity, YoAdsRecordShowHandler(context, listener))
            } catch (ex: Exception) {
                LogUtils.d(ex.message)
            }
        }

        /**
         * Reports an ad click; the body matches the other two record uploads and goes to the click
         * path.
         */
        fun uploadYoAdsRecordClickHttpRequest(context: Context, channel:  String, adType: Int,
                                         adsNumber: Int, adsName: String?, listener: HttpRespListener): Unit {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }
            val baseUrl = yoAdsBaseUrl +YOADS_LOG_AD_CLICK
            LogUtils.i("Yo Ad record click Base url: $baseUrl")
            try {
                val requestObj = JSONObject()
                requestObj.put("channel", channel)
                val brand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(brand)) {
                    requestObj.put("brand", brand)
                }
                val imei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(imei)) {
                    requestObj.put("imei", imei)
                }
                val imsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(imsi)) {
                    requestObj.put("imsi", imsi)
                }
                requestObj.put("curClientVersionName", CommonUtils.getVersionName())
                requestObj.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestObj.put("packageName", CommonUtils.getPackageName())
                requestObj.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestObj.put("channelCode", YoAds.getYoAdsChannelType())
                requestObj.put("adsType", adType)
                requestObj.put("adsNumber", adsNumber)
                requestObj.put("androidId", CommonUtils.getAndroidID())
                requestObj.put("sysVersion", CommonUtils.getSystemVersion())
                var tmpAdsName = adsName
                // A null or empty adsName again becomes an empty string before being put.
                if (TextUtils.isEmpty(adsName)) {
                    tmpAdsName = ""
                }
                requestObj.put("adsName", tmpAdsName)
                requestObj.put("time", System.currentTimeMillis())
                LogUtils.d("upload YoAds ad click record, request:$requestObj")
                val entity = ByteArrayEntity(requestObj.toString().toByteArray(charset("UTF-8")))
                entity.setContentType(BasicHeader("Content-Type", AsyncHttpTask.CONTENT_TYPE))
                // Handed to YoAdsRecordClickHandler with only the context and listener, like the
                // other record uploads.
                AsyncHttpTask.post(context, baseUrl, entity, YoAdsRecordClickHandler(context, listener))
            } catch (ex: Exception) {
                LogUtils.d(ex.message)
            }
        }
    }
}
