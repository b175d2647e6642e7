/*
 * Wraps one shared AsyncHttpClient so every GET and POST below goes through the same client.
 * Callers supply a response handler that is called back asynchronously, and the cancel methods
 * reach requests started through any of these methods.
 */
package com.galviza.yogroup.yoads.network

import android.content.Context
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import org.apache.http.HttpEntity

class AsyncHttpTask {
    companion object {
        /**
         * Created once with the companion object and never reassigned, so all requests share its
         * settings and pending queue.
         */
        private var client:AsyncHttpClient = AsyncHttpClient()
        val CONTENT_TYPE = "application/json"

        fun get(url: String, responseHandler: AsyncHttpResponseHandler) {
            client.get(url, responseHandler)
        }

        fun get(url: String, params: RequestParams, responseHandler: AsyncHttpResponseHandler) {
            client.get(url, params, responseHandler)
        }

        fun get(context: Context, url: String, params: RequestParams,
                 responseHandler: AsyncHttpResponseHandler) {
            client.get(context, url, params, responseHandler)
        }

        fun post(url: String, params: RequestParams, responseHandler: AsyncHttpResponseHandler) {
            client.post(url, params, responseHandler)
        }

        fun post(context: Context, url: String, params: RequestParams,
                 responseHandler: AsyncHttpResponseHandler) {
            client.post(context, url, params, responseHandler)
        }

        fun post(context: Context, url: String, entity: HttpEntity, responseHandler: AsyncHttpResponseHandler) {
            // Sends the entity as the raw body labelled with CONTENT_TYPE, so its bytes must
            // already be JSON.
            client.post(context, url, entity, CONTENT_TYPE, responseHandler)
        }

        fun cancel() {
            client.cancelAllRequests(true)
        }

        /**
         * Cancels only requests started with this same context; true allows interrupting requests
         * already running.
         */
        fun cancel(context: Context) {
            client.cancelRequests(context, true)
        }
    }
}
