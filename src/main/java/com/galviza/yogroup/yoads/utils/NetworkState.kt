/*
 * Enumerates connection kinds; netName holds each one's label, such as "4G".
 */
package com.galviza.yogroup.yoads.utils

enum class NetworkState(var netName: String) {
    WIFI("WIFI"),
    NET_2G("2G"),
    NET_3G("3G"),
    NET_4G("4G"),

    UNAVAILABLE("UNAVAILABLE");

    private var operator: String? = null
    private var extra: String? = null
}
