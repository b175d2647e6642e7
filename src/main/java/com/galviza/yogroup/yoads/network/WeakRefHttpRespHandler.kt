/*
 * Adapts an async HTTP response handler so that subclasses parse the response first and a listener
 * is told afterwards through an Android Handler message. onSuccess and onFailure call the matching
 * onPre hook, then post message 0 or 1. RespHandler reads onBuildResult and onBuildData and passes
 * them, with the weakly held object, to the listener's onHttpResult.
 */
package com.galviza.yogroup.yoads.network

import android.os.Handler
import android.os.Message

import com.loopj.android.http.AsyncHttpResponseHandler

import java.lang.ref.WeakReference

import org.apache.http.Header

abstract class WeakRefHttpRespHandler(refObj: Any,listener:HttpRespListener): AsyncHttpResponseHandler() {
    /**
     * Held weakly so that the object passed in, such as a Context, can still be collected; the
     * listener then receives null in its place.
     */
    private var mReference: WeakReference<Any?>?
            = null
    private var mListener: HttpRespListener ?= null
    private var mHandler: Handler ?=  null;

    init {
        mReference = WeakReference<Any?>(refObj)
        mListener = listener
        // Handler() with no Looper argument binds to the Looper of the thread that builds this
        // object, so handleMessage runs on that thread.
        mHandler = RespHandler(this)
    }

    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        onPreSuccess(statusCode, headers, responseBody)
        // The hook runs before the message is posted so that the result and data it stores are
        // already set when handleMessage reads them.
        mHandler?.sendEmptyMessage(0)
    }

    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        onPreFailure(statusCode, headers, responseBody, error)
        mHandler?.sendEmptyMessage(1)
    }

    abstract protected fun onPreSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?)

    abstract protected fun onPreFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?)

    abstract fun onBuildData(what:Int?):Any?

    abstract fun onBuildResult(what:Int?):Int


    class RespHandler(ref: WeakRefHttpRespHandler): Handler(){
        var weakRef:WeakReference<WeakRefHttpRespHandler>?
                = null

        init {
            weakRef = WeakReference<WeakRefHttpRespHandler>(ref)
        }

        override fun handleMessage(msg: Message?){
            super.handleMessage(msg)
            val respHandler = weakRef?.get()
            val obj = respHandler?.mReference?.get()
            // If the outer handler has been collected, result falls back to -1, but the listener
            // call below is skipped as well.
            val result = respHandler?.onBuildResult(msg?.what) ?: -1
            val data = respHandler?.onBuildData(msg?.what)
            respHandler?.mListener?.onHttpResult(result,data,obj)
        }
    }
}
