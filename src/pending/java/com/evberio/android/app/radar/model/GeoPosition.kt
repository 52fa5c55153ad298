/*
 * Holds a search location: latitude, longitude, sensor flag, radius in meters and optional region
 * ids. Gson maps these from the JSON keys in the annotations, and Android can parcel them. The
 * position becomes query parameters through toFilterMap, takes another position's known values
 * through updateFrom, and copy gives a copy whose region array is separate. Equality allows a
 * small tolerance on coordinates and ignores the region ids.
 */
package com.evberio.android.app.radar.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.utils.NullableCoordinates

class GeoPosition(
    @SerializedName("lat") private var lat: Float? = null,
    @SerializedName("long") private var lon: Float? = null,
    @SerializedName("sensor") private var sensor: Boolean? = null,
    @SerializedName("radius") var radius: Int = 50_000,
    @SerializedName("region_ids") private var region_ids: IntArray? = null
) : Parcelable, NullableCoordinates {
    /**
     * Reads fields in the order writeToParcel writes them; radius is cast to a non-null Int, and
     * region ids may come back null.
     */
    constructor(source: Parcel) : this(
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Int::class.java.classLoader) as Int,
        source.createIntArray()
    )

    override val longitude: Double?
        get() = lon?.toDouble()

    override val latitude: Double?
        get() = lat?.toDouble()

    override fun describeContents(): Int {
        return 0
    }

    @Throws(CloneNotSupportedException::class)
    fun copy(): GeoPosition {
        val newRegions = if (region_ids != null) {
            region_ids!!.clone()
        } else {
            null
        }
        return GeoPosition(lat, lon, sensor, radius, newRegions)
    }

    /**
     * Coordinates match within COMPARISON_THRESHOLD, with null treated as 0, while radius and
     * sensor must match exactly; region ids are not compared. Example: lat 52.52 and 52.52005
     * differ by 0.00005 and count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GeoPosition) {
            return false
        }
        if (Math.abs((lat ?: 0f) - (other.lat ?: 0f)) > COMPARISON_THRESHOLD) {
            return false
        }
        if (Math.abs((lon ?: 0f) - (other.lon ?: 0f)) > COMPARISON_THRESHOLD) {
            return false
        }
        if (radius != other.radius) {
            return false
        }
        return if (sensor != other.sensor) {
            false
        } else true
    }

    /**
     * Converts GeoPosition into a map of location filter parameters.
     *
     * null values are left out.
     *
     * @return GeoPosition converted to map
     */
    fun toFilterMap(): Map<String, String> {
        // Example: lat 52.5, lon 13.4, radius 50000, a null sensor and no regions give three
        // entries, for lat, long and radius.
        val map: MutableMap<String, String> = HashMap()
        // Coordinates are sent only as a pair; a lone latitude or longitude is dropped.
        if (lat != null && lon != null) {
            map["filter[location][lat]"] = lat.toString()
            map["filter[location][long]"] = lon.toString()
        }
        // A radius of -1 leaves the radius parameter out.
        if (radius != -1) {
            map["filter[location][radius]"] = radius.toString()
        }
        // A false or null sensor is left out rather than sent as false.
        if (sensor == true) {
            map["filter[location][sensor]"] = sensor.toString()
        }
        if (region_ids != null && region_ids?.isNotEmpty() == true) {
            // Regions are written in bracket form, for example [3, 7].
            map["filter[location][region_ids]"] = region_ids!!.contentToString()
        }
        return map
    }

    /**
     * Only the coordinates and sensor feed the hash.
     */
    override fun hashCode(): Int {
        var result = if (lat != null) lat.hashCode() else 0
        result = 31 * result + if (lon != null) lon.hashCode() else 0
        result = 31 * result + if (sensor != null) sensor.hashCode() else 0
        return result
    }

    /**
     * Null coordinates or sensor in the source keep this instance's values, and null region ids
     * keep the current ids, but radius is always copied.
     */
    fun updateFrom(geoPosition: GeoPosition) {
        geoPosition.lat.also { this.lat = it ?: this.lat }
        geoPosition.lon.also { this.lon = it ?: this.lon }
        geoPosition.sensor.also { this.sensor = it ?: this.sensor }
        radius = geoPosition.radius
        this.region_ids = geoPosition.region_ids ?: this.region_ids
    }

    override fun toString(): String {
        return "GeoPosition(lat=$lat, lon=$lon, sensor=$sensor, radius=$radius, region_ids=${region_ids.contentToString()})"
    }

    /**
     * Order must match the Parcel constructor; writeValue keeps null coordinates and a null sensor
     * as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeValue(lat)
            writeValue(lon)
            writeValue(sensor)
            writeValue(radius)
            writeIntArray(region_ids)
        }
    }

    companion object {
        // Defines the comparison threshold for lat and lon
        private const val COMPARISON_THRESHOLD = 0.0001

        /**
         * Matches the constructor's default radius.
         */
        const val DEFAULT_RADIUS_METER = 50_000
        const val MIN_RADIUS_METER = 1_000
        const val MAX_RADIUS_METER = 101_000
        const val GLOBAL_RADIUS_METER = 20_000_000

        @JvmField
        val CREATOR: Parcelable.Creator<GeoPosition> = object : Parcelable.Creator<GeoPosition> {
            override fun createFromParcel(source: Parcel): GeoPosition {
                return GeoPosition(source)
            }

            override fun newArray(size: Int): Array<GeoPosition?> {
                return arrayOfNulls(size)
            }
        }
    }
}
