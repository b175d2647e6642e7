package com.galviza.yogroup.yoads.core

/**
 * Build settings of the SDK. The ad server's base URLs (no trailing slash) are read from the
 * settings yoads.base.url and yoads.base.url.test on each request.
 */
object YoAdsConfig {

    @JvmField
    var isRelease: Boolean = true

    @JvmStatic
    fun isRelease(): Boolean = isRelease

    val YOADS_BASE_URL: String
        get() = System.getProperty("yoads.base.url", "http://127.0.0.1:8093")

    val YOADS_BASE_URL_TEST: String
        get() = System.getProperty("yoads.base.url.test", "http://127.0.0.1:8093")
}
