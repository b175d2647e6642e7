package com.galviza.yogroup.yoads.utils

import android.util.Log
import com.galviza.yogroup.yoads.core.YoAdsConfig

/**
 * a tool use to print all detail info, like method name and code line that call debug log
 * logs are only printed while debug is on (by default in not release build)
 */
class LogUtils {
    /**
     * Declared but not referenced in this class.
     */
    class private_

    companion object {
        private var MyTag: String = "YoAds:"

        // default only print log in not release build
        private var DEBUG: Boolean = (!YoAdsConfig.isRelease)

        fun isDebug(isDebug: Boolean) {
            DEBUG = isDebug
        }

        @JvmStatic
        fun d(TAG: String, msg: String?) {
            if (DEBUG)
                Log.d("$MyTag$TAG", getLineMethod() + msg)
        }

        /**
         * Writes at debug level even though the name suggests info.
         */
        @JvmStatic
        fun i(TAG: String, msg: String?) {
            if (DEBUG)
                Log.d("$MyTag$TAG", getLineMethod() + msg)
        }

        @JvmStatic
        fun e(TAG: String, msg: String?) {
            if (DEBUG)
                Log.e("$MyTag$TAG", getLineMethod() + msg)
        }

        /**
         * The calling file name becomes part of the tag.
         */
        @JvmStatic
        fun d(msg: String?) {
            if (DEBUG)
                Log.d("$MyTag${_FILE_()}", getLineMethod() + msg)
        }

        @JvmStatic
        fun i(msg: String?) {
            if (DEBUG)
                Log.i("$MyTag${_FILE_()}", getLineMethod() + msg)
        }

        @JvmStatic
        fun e(msg: String?) {
            if (DEBUG)
                Log.e("$MyTag${_FILE_()}", getLineMethod() + msg)
        }

        /**
         * Index 2 skips this method and the log method, pointing at the caller. Called from a log
         * method, it gives e.g. "(42) [onLoad]: ".
         */
        private fun getLineMethod(): String {
            val traceElement = Exception().stackTrace[2]
            val toStringBuffer = StringBuffer("").append("(" + traceElement.lineNumber + ")")
                    .append(" [" + traceElement.methodName + "]").append(": ")
            return toStringBuffer.toString()
        }

        /**
         * Uses the same stack depth as getLineMethod, so it must only be called directly from a
         * log method.
         */
        private fun _FILE_(): String {
            val traceElement = Exception().stackTrace[2]
            return traceElement.fileName
        }

    }
}
