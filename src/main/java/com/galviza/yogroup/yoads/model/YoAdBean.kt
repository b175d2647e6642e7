/*
 * Describes one ad by id, page and jump URLs, type and name, and carries it through an Android
 * Parcel in a fixed field order that ends with adTimeOut.
 */
package com.galviza.yogroup.yoads.model

import android.os.Parcel
import android.os.Parcelable

data class YoAdBean(
    var adId: String?,
    var adPageUrl: String?,
    var adJumpUrl: String?,
    var adType:Int,
    var adName: String?
):Parcelable{
    var adTimeOut:Long=0L
    /**
     * A null source yields null for the first three reads, then fails with NullPointerException at
     * readInt()!!; adTimeOut is read last, matching writeToParcel.
     */
    constructor(source: Parcel?) : this(
        source?.readString(),
        source?.readString(),
        source?.readString(),
        source?.readInt()!!,
        source!!.readString()
    ) {
        adTimeOut = source!!.readLong()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(adId)
        parcel?.writeString(adPageUrl)
        parcel?.writeString(adJumpUrl)
        parcel?.writeInt(adType)
        parcel?.writeString(adName)
        parcel?.writeLong(adTimeOut)
    }

    companion object {
        @JvmField
        var CREATOR: Parcelable.Creator<YoAdBean> = object : Parcelable.Creator<YoAdBean> {
            override fun createFromParcel(source: Parcel?): YoAdBean = YoAdBean(source)

            override fun newArray(size: Int): Array<YoAdBean?> = arrayOfNulls(size)
        }
    }
}
