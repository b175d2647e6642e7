/*
 * Receives an HTTP outcome as a type code from the constants below, plus untyped data and extra.
 */
package com.galviza.yogroup.yoads.network

interface HttpRespListener {

    companion object {
        const val HTTP_OK = 0
        const val HTTP_FAIL = 1
        const val HTTP_PROGRESS = 2
        const val HTTP_EXCEPTION = 3
        const val HTTP_LOG_ERROR = 4
    }

    fun onHttpResult(type: Int, data: Any?, extra: Any?)
}
