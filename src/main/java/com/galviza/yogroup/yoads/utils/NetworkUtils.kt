package com.galviza.yogroup.yoads.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

class NetworkUtils {
    companion object {

        fun isNetworkAvailable(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return cm?.activeNetworkInfo?.isConnected == true
        }

        /**
         * The label of the active connection's NetworkState: WIFI, 2G, 3G, 4G or UNAVAILABLE.
         */
        fun getNetTypeName(context: Context): String {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = cm?.activeNetworkInfo
            if (info == null || !info.isConnected) {
                return NetworkState.UNAVAILABLE.netName
            }
            if (info.type != ConnectivityManager.TYPE_MOBILE) {
                return NetworkState.WIFI.netName
            }
            return when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN -> NetworkState.NET_2G.netName
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkState.NET_3G.netName
                else -> NetworkState.NET_4G.netName
            }
        }
    }
}
