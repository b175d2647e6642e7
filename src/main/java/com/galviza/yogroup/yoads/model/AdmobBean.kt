/*
 * Holds one ad placement's identifiers and settings and moves it across an Android Parcel; the
 * Parcel constructor rebuilds an instance by reading values back in the same sequence
 * writeToParcel writes them.
 */
package com.galviza.yogroup.yoads.model

import android.os.Parcel
import android.os.Parcelable

data class AdmobBean(
    var id: String?,
    var adId: String?,
    var typeId:Int,
    var typeName: String?,
    var packageName: String?,
    var appId: String?,
    var locationId: Int,
    var channel: String?,
    var locationName: String?,
    var adLevel: Int,
    var useHashCode: Int
) : Parcelable {
    /**
     * Not a primary constructor parameter, so the generated equals, hashCode, copy and toString
     * ignore it; it travels only through the trailing writeLong/readLong pair.
     */
    var adTimeOut: Long = 0L

    /**
     * Reads must match writeToParcel position by position; changing the order on one side shifts
     * every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt()
    ) {
        adTimeOut = source.readLong()
    }

    /**
     * With a null dest, every write is skipped.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(adId)
        dest?.writeInt(typeId)
        dest?.writeString(typeName)
        dest?.writeString(packageName)
        dest?.writeString(appId)
        dest?.writeInt(locationId)
        dest?.writeString(channel)
        dest?.writeString(locationName)
        dest?.writeInt(adLevel)
        dest?.writeInt(useHashCode)
        dest?.writeLong(adTimeOut)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdmobBean> = object : Parcelable.Creator<AdmobBean> {
            override fun createFromParcel(source: Parcel?): AdmobBean = AdmobBean(source!!)
            override fun newArray(size: Int): Array<AdmobBean?> = arrayOfNulls(size)
        }
    }
}
