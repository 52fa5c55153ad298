/*
 * Holds an optional latitude/longitude, sensor flag, search radius and region id list, which Gson
 * serialises under short keys and Parcel in a fixed field order. Callers read and adjust it
 * through the location getters, the radius accessors and updateFrom, then turn it into request
 * query parameters with toQueryParams. Equality tolerates tiny coordinate drift and ignores region
 * ids.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Arrays
import kotlin.math.abs
import location.ActiveUserLocation

/**
 * A filter criteria for a geographic position
 */
data class GeoPosition(
    @SerializedName("lat")
    private var lat: Float? = null,
    @SerializedName("long")
    private var lon: Float? = null,
    @SerializedName("sensor")
    private var sensor: Boolean? = null,
    @SerializedName("radius")
    private var radius: Int = DEFAULT_RADIUS_METER,
    @SerializedName("region_ids")
    private var region_ids: IntArray? = null
) : Parcelable, ActiveUserLocation {

    override val longitude: Double?
        get() = lon?.toDouble()

    override val latitude: Double?
        get() = lat?.toDouble()

    /**
     * Reads in the same order writeToParcel writes. Radius is cast to a non-null Int because it is
     * always written as a boxed Int.
     */
    constructor(source: Parcel) : this(
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Int::class.java.classLoader) as Int,
        source.createIntArray()
    )

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoPosition) return false

        // Coordinates match within 1e-4, so 52.52 and 52.52005 are equal. A null coordinate counts
        // as 0, so null equals 0f. Region ids are not compared.
        if (abs((lat ?: 0f) - (other.lat ?: 0f)) > COMPARISON_THRESHOLD) return false
        if (abs((lon ?: 0f) - (other.lon ?: 0f)) > COMPARISON_THRESHOLD) return false
        if (radius != other.radius) return false
        if (sensor != other.sensor) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes only lat, lon and sensor, leaving out radius and region ids.
        var result = lat?.hashCode() ?: 0
        result = 31 * result + (lon?.hashCode() ?: 0)
        result = 31 * result + (sensor?.hashCode() ?: 0)
        return result
    }

    /**
     * Clones region_ids so the copy's array can change without touching this instance.
     */
    fun duplicate() =
        GeoPosition(
            lat,
            lon,
            sensor,
            radius,
            region_ids?.clone()
        )

    fun toQueryParams(): Map<String, String> {
        val params = HashMap<String, String>()

        // Location is sent only when both coordinates are present; one alone adds nothing.
        lat?.let { latitude ->
            lon?.let { longitude ->
                params["filter[location][lat]"] = latitude.toString()
                params["filter[location][long]"] = longitude.toString()
            }
        }

        // A radius of -1 leaves the radius parameter out.
        radius.takeUnless { it == -1 }?.let {
            params["filter[location][radius]"] = it.toString()
        }

        // Sensor is sent only as "true"; null and false are both left out.
        sensor.takeIf { it == true }?.let {
            params["filter[location][sensor]"] = it.toString()
        }

        region_ids?.takeIf { it.isNotEmpty() }?.let {
            // Arrays.toString gives a bracketed list: ids 3 and 7 become "[3, 7]".
            params["filter[location][region_ids]"] = Arrays.toString(it)
        }

        return params
    }

    fun getRadius() = this.radius

    /**
     * Nullable fields keep their current value when the source's is null, but radius is always
     * overwritten by the source's.
     */
    fun updateFrom(geoPosition: GeoPosition) {
        this.lat = geoPosition.lat ?: this.lat
        this.lon = geoPosition.lon ?: this.lon
        this.sensor = geoPosition.sensor ?: this.sensor
        this.radius = geoPosition.radius
        this.region_ids = geoPosition.region_ids ?: this.region_ids
    }

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    override fun toString(): String {
        return "GeoPosition(lat=$lat, lon=$lon, sensor=$sensor, radius=$radius, region_ids=${Arrays.toString(region_ids)})"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // This field order is the contract the Parcel constructor reads back.
        writeValue(lat)
        writeValue(lon)
        writeValue(sensor)
        writeValue(radius)
        writeIntArray(region_ids)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeoPosition> = object :
            Parcelable.Creator<GeoPosition> {
            override fun createFromParcel(source: Parcel): GeoPosition =
                GeoPosition(source)

            override fun newArray(size: Int): Array<GeoPosition?> =
                arrayOfNulls(size)
        }

        /**
         * Threshold for float comparison
         */
        private const val COMPARISON_THRESHOLD = 1.0E-4
        const val MIN_RADIUS_METER = 1000
        const val GLOBAL_RADIUS_METER = 20000000
        const val MAX_RADIUS_METER = 101000
        const val DEFAULT_RADIUS_METER = 50000
    }
}
