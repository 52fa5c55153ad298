/*
 * Models a user location that Gson reads from JSON and that can pass through Parcels, exposing its
 * coordinates through ActiveUserLocation only when they lie in range. Equality and hashing go
 * through coordinateKey, which joins the short latitude and longitude texts, plus the sensor flag,
 * with locationName as a further check. The short texts come from the stored latShort and lonShort
 * when set, otherwise from DecimalFormatter.format2. The parcel creator reads fields in the order
 * writeToParcel writes them.
 */
package com.evberio.android.app.location.data.model

import location.ActiveUserLocation

import app.location.DecimalFormatter

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.location.address.data.model.UserAddress

class UserLocation(
    @SerializedName("name") private val name: String = "",
    @SerializedName("lat") val lat: Double,
    @SerializedName("long") val lon: Double,
    @SerializedName("region") val region: String = "",
    @SerializedName("address") var address: UserAddress = UserAddress(),
    @SerializedName("sensor") val isSensor: Boolean,
    @SerializedName("latshort") @Transient private val latShort: String = "",
    @SerializedName("longshort") @Transient private val lonShort: String = ""
) : Parcelable,
    ActiveUserLocation {

    /**
     * Builds an empty location at zero coordinates without the sensor flag, leaving the other
     * fields at their defaults.
     */
    private constructor() : this(lat = 0.0, lon = 0.0, isSensor = false)

    /**
     * Both coordinates turn null when isValidCoordinates fails; for example, lon 200.0 makes both
     * longitude and latitude null.
     */
    override val longitude: Double? get() = if (isValidCoordinates) lon else null
    override val latitude: Double? get() = if (isValidCoordinates) lat else null

    override fun describeContents(): Int = 0

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || UserLocation::class.java != o::class.java) return false
        val location = o as UserLocation
        // Different hashes mean a different coordinateKey or sensor flag, so the objects differ;
        // equal hashes still need the same locationName.
        if (hashCode() != location.hashCode()) return false
        return if (locationName != location.locationName) false else true
    }

    /**
     * Built from the short texts rather than the raw doubles, so two locations whose texts match
     * hash alike.
     */
    override fun hashCode(): Int = 961 * coordinateKey.hashCode() + if (isSensor) 1 else 0

    /**
     * get a short string containing the latitude,
     * use this one if you don't want to parse it from the long one again and again
     */
    val latText: String
        get() = if (latShort.isEmpty()) DecimalFormatter.format2(lat) else latShort

    val lonText: String
        get() = if (lonShort.isEmpty()) DecimalFormatter.format2(lon) else lonShort

    /**
     * Falls back to the address name when name is empty; writeToParcel stores this result, so a
     * parcelled copy keeps the fallback as its own name.
     */
    val locationName: String
        get() = if (name.isEmpty()) address.locationName else name

    fun isSameAddress(otherLocation: UserLocation) =
        this.address.addressString == otherLocation.address.addressString

    /**
     * Latitude and longitude are both checked against the same inclusive range of -180 to 180.
     */
    val isValidCoordinates: Boolean
        get() = lat >= -180.0 && lat <= 180.0 && lon >= -180.0 && lon <= 180.0

    val coordinateKey: String
        get() = latText + lonText

    fun toGeoPosition() = GeoPosition(
        lat.toFloat(),
        lon.toFloat(),
        false,
        GeoPosition.DEFAULT_RADIUS_METER,
        null
    )

    companion object {
        fun createSensorLocation(latitude: Double, longitude: Double) =
            UserLocation(lat = latitude, lon = longitude, isSensor = true)

        @JvmField
        val CREATOR: Parcelable.Creator<UserLocation> = object : Parcelable.Creator<UserLocation> {
            override fun createFromParcel(parcel: Parcel): UserLocation {
                // Null strings become empty defaults, and a null address becomes an empty
                // UserAddress.
                val name = parcel.readString() ?: ""
                val latitude = parcel.readDouble()
                val latText = parcel.readString()
                val longitude = parcel.readDouble()
                val lonText = parcel.readString()
                val region = parcel.readString() ?: ""
                val address = parcel.readParcelable(UserAddress::class.java.classLoader) as UserAddress? ?: UserAddress()
                val isSensor = parcel.readByte() != 0.toByte()

                // Short texts are passed only when both came back non-null; otherwise they default
                // to empty, so latText and lonText recompute them.
                return if (latText != null && lonText != null) {
                    UserLocation(name, latitude, longitude, region, address, isSensor, latText, lonText)
                } else {
                    UserLocation(name, latitude, longitude, region, address, isSensor)
                }
            }

            override fun newArray(size: Int): Array<UserLocation?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(destination: Parcel, flags: Int) {
        with(destination) {
            writeString(locationName)
            writeDouble(lat)
            writeString(latText)
            writeDouble(lon)
            writeString(lonText)
            writeString(region)
            writeParcelable(address, flags)
            writeByte(if (isSensor) 0x1 else 0x0)
        }
    }

    override fun toString(): String {
        return "UserLocation{" +
            "name='" + locationName + '\'' +
            ", lat=" + lat +
            ", latShort=" + latText +
            ", lon=" + lon +
            ", lonShort=" + lonText +
            ", region='" + region + '\'' +
            ", address=" + address +
            ", isSensor=" + isSensor +
            '}'
    }
}
