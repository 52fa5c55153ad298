package com.evberio.android.app.location

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.location.address.UserAddress
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.utils.CoordinateFormatter
import com.evberio.android.app.utils.NullableCoordinates

import extensions.toInt

/**
 * Represents the location of a user profile.
 * Equality is determined by the short-formatted coordinates, the sensor flag and the location name.
 *
 * @param name the name of this location
 * @param latitude the actual latitude of this location
 * @param longitude the actual longitude of this location
 * @param region the region of this location
 * @param address the address of this location
 * @param sensor the sensor flag for this location
 * @param latShort the short format of the latitude coordinate of this location
 * @param lonShort the short format of the longitude coordinate of this location
 */
data class UserLocation(
    @SerializedName("name") private val name: LocationName = "",
    @SerializedName("lat") val latitude: CoordinateLat,
    @SerializedName("long") val longitude: CoordinateLon,
    @SerializedName("region") val region: String = "",
    @SerializedName("address") var address: UserAddress = UserAddress(),
    @SerializedName("sensor") val sensor: Boolean,
    @SerializedName("latshort") @Transient private val latShort: ShortCoordinateLat = "",
    @SerializedName("longshort") @Transient private val lonShort: ShortCoordinateLon = ""
) : Parcelable, NullableCoordinates {

    /**
     * A default constructor is needed for deserialization
     */
    private constructor() : this(latitude = 0.0, longitude = 0.0, sensor = false)

    val latitudeShort: ShortCoordinateLat
        get() = if (latShort.isEmpty())
            CoordinateFormatter.formatShort(latitude)
        else
            latShort

    val longitudeShort: ShortCoordinateLon
        get() = if (lonShort.isEmpty())
            CoordinateFormatter.formatShort(longitude)
        else
            lonShort

    val isValidCoordinates: Boolean
        get() {
            val latLimit = latitude in -180.0..180.0
            val lonLimit = longitude in -180.0..180.0
            return latLimit && lonLimit
        }

    /**
     * When either coordinate is outside -180..180, both OrNull getters return null.
     */
    override val longitudeOrNull: Coordinate?
        get() = if (isValidCoordinates) longitude else null

    override val latitudeOrNull: Coordinate?
        get() = if (isValidCoordinates) latitude else null

    /**
     * The short forms are joined with no separator. This key drives hashCode and so equality.
     */
    val coordinateKey: String
        get() = latitudeShort + longitudeShort

    /**
     * the name for this location
     */
    val locationName: LocationName get() = if (name.isEmpty()) address.locationName else name

    /**
     * whether this location has the same address as {@param otherLocation}
     */
    //TODO: this should use equals
    infix fun isSameAddressAs(otherLocation: UserLocation) = address.address == otherLocation.address.address


    /**
     * Compares the hash codes (short coordinates and sensor flag) first, then the location names.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val otherLocation = other as UserLocation
        // The hash check rejects most unequal locations cheaply. Full latitude and longitude are
        // never compared, so two positions with the same short forms and names are equal.
        if (hashCode() != otherLocation.hashCode()) return false
        // Names go through locationName, so an empty name falls back to the address name on both
        // sides.
        return locationName == otherLocation.locationName
    }

    /**
     * For example, a key hash of 2 and sensor true gives 2 * 961 + the sensor Int. Int overflow
     * wraps silently.
     */
    override fun hashCode() = coordinateKey.hashCode() * 31 * 31 + sensor.toInt()

    override fun describeContents() = 0

    override fun toString(): String =
        "UserLocation{" +
                "name='$locationName'" +
                ", lat=$latitude" +
                ", latShort=$latitudeShort" +
                ", lon=$longitude" +
                ", lonShort=$longitudeShort" +
                ", region='$region'" +
                ", address=$address" +
                ", isSensor=$sensor" +
                "}"

    /**
     * Converting Double to Float loses precision.
     */
    fun toGeoPosition() = GeoPosition(latitude.toFloat(), longitude.toFloat(), false)

    override fun writeToParcel(destination: Parcel, flags: Int) {
        destination.let { parcel ->
            parcel.writeString(locationName)

            parcel.writeDouble(latitude)
            // The short forms are written already resolved, so a computed value is restored as
            // given.
            parcel.writeString(latitudeShort)

            parcel.writeDouble(longitude)
            parcel.writeString(longitudeShort)

            parcel.writeString(region)

            parcel.writeParcelable(address, flags)

            parcel.writeByte((if (sensor) 1 else 0).toByte())
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserLocation> {
            override fun createFromParcel(`in`: Parcel): UserLocation =
                    //TODO: This can lead to exceptions.
                    //These should be handled somehow.
                    `in`.run {
                        // The read order must mirror writeToParcel exactly. A missing name or
                        // region becomes an empty string.
                        val name = readString() ?: ""
                        val latitude = readDouble()
                        val latShort = readString()
                        val longitude = readDouble()
                        val lonShort = readString()
                        val region = readString() ?: ""
                        // The UserAddress class loader is needed to unparcel it. A null address is
                        // replaced by an empty UserAddress.
                        val address = readParcelable<UserAddress>(UserAddress::class.java.classLoader) ?: UserAddress()
                        val sensor = readByte() != 0.toByte()
                        // the short coordinates are only taken over when both are present
                        if (latShort != null && lonShort != null) {
                            UserLocation(
                                name = name,
                                latitude = latitude,
                                longitude = longitude,
                                region = region,
                                address = address,
                                sensor = sensor,
                                latShort = latShort,
                                lonShort = lonShort
                            )
                        } else {
                            // Empty short forms make the getters recompute them from the
                            // coordinates.
                            UserLocation(
                                name = name,
                                latitude = latitude,
                                longitude = longitude,
                                region = region,
                                address = address,
                                sensor = sensor
                            )
                        }
                    }

            override fun newArray(size: Int) = arrayOfNulls<UserLocation>(size)
        }

        /**
         * Always marked as sensor-based. Name and region stay empty.
         */
        fun fromCoordinates(latitude: CoordinateLat, longitude: CoordinateLon): UserLocation {
            return UserLocation(
                latitude = latitude,
                longitude = longitude,
                sensor = true
            )
        }
    }
}
