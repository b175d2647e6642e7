/*
 * Reads and writes single JSONObject fields without letting exceptions escape. Getters return null
 * or the caller's default when the object is null, the key is absent or the value can't be
 * converted, logging the parse error. Setters skip the write when the object is null or the key is
 * empty. Callers can therefore pass an optional object straight in and simply check the result.
 */
package com.galviza.yogroup.yoads.utils

import android.text.TextUtils
import org.json.JSONObject

class JsonUtils {
    companion object {
        fun getJsonString(obj: JSONObject?, key: String): String? {
            var result : String? = null
            try {
                // obj?.has(key) is null for a null obj, so the first test fails and has is never
                // called on null.
                if(null != obj?.has(key) && obj.has(key)!!)
                {
                    // Android's getString coerces non-string values, so a number 5 comes back as
                    // "5".
                    result = obj.getString(key)
                }
            }
            catch (e:Exception)
            {
                LogUtils.e("Json object Parse Failed:" + e.message)
            }

            return  result
        }

        /**
         * Returns defaultVal when obj is null, the key is absent, or the value cannot be read as
         * an int.
         */
        fun getJsonInt(obj: JSONObject?, key: String, defaultVal: Int): Int {
            var result : Int = defaultVal
            try {
                if(null != obj?.has(key) && obj.has(key)!!)
                {
                    // A value that can't become an int throws a JSONException, caught below, so
                    // result keeps defaultVal.
                    result = obj.getInt(key)
                }
            }
            catch (e:Exception)
            {
                LogUtils.e("Json object Parse Failed:" + e.message)
            }

            return  result
        }

        /**
         * Same fallback rules as getJsonInt, for long values.
         */
        fun getJsonLong(obj: JSONObject?, key: String, defaultVal: Long):Long {
            var result : Long = defaultVal
            try {
                if(null != obj?.has(key) && obj.has(key)!!)
                {
                    // Same as the int case: a failed conversion is caught and defaultVal is
                    // returned.
                    result = obj.getLong(key)
                }
            }
            catch (e:Exception)
            {
                LogUtils.e("Json object Parse Long Failed:" + e.message)
            }

            return  result
        }

        fun putJsonInt(obj: JSONObject?, key:String, value: Int) {
            try {
                if(!TextUtils.isEmpty(key) && null != obj)
                {
                    obj.put(key, value)
                }
            }
            catch (e:Exception)
            {
                LogUtils.d("Json object to json int Failed:" + e.message)
            }
        }

        fun putJsonString(obj: JSONObject?, key:String, value: String) {
            try {
                // An empty value is never written, so any existing value under key stays as it
                // was.
                if(!TextUtils.isEmpty(key) &&!TextUtils.isEmpty(value) && null != obj)
                {
                    obj.put(key, value)
                }
            }
            catch (e:Exception)
            {
                LogUtils.d("Json object to json int Failed:" + e.message)
            }
        }
    }


}
