/*
 * Describes a profile's location as a name, country, distance and sensor flag plus an optional
 * travel location, with the Gson keys taken from the companion's constants, and passes it through
 * Parcels. writeToParcel writes the fields in a fixed order and marks the nullable travelLocation
 * with a 1 or 0 presence int before calling its own writeToParcel. CREATOR reads the same sequence
 * back in the same order.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

data class PRLocation constructor(
        @SerializedName(LOCATION_NAME)
        val name: String = "",
        @SerializedName(LOCATION_COUNTRY)
        val country: String = "",
        @SerializedName(LOCATION_DISTANCE)
        val distance: Int = INVALID_DISTANCE,
        @SerializedName(LOCATION_SENSOR)
        val sensor: Boolean = false,
        @SerializedName(LOCATION_TRAVEL)
        val travelLocation: TravelLocation? = null) : Parcelable {

    companion object {

        private const val LOCATION_NAME = "name"

        private const val LOCATION_COUNTRY = "country"

        private const val LOCATION_DISTANCE = "distance"

        private const val LOCATION_SENSOR = "sensor"

        const val LOCATION_TRAVEL = "travel"

        /**
         * Default for distance when no value is supplied.
         */
        const val INVALID_DISTANCE = -1

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRLocation> {
            // The presence int is read before deciding whether to parse a TravelLocation, so it
            // must stay directly after the sensor int in both this method and writeToParcel, and
            // TravelLocation.CREATOR must consume exactly what travelLocation.writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): PRLocation =
                    PRLocation(
                            name = parcel.readString()!!,
                            country = parcel.readString()!!,
                            distance = parcel.readInt(),
                            sensor = parcel.readInt() != 0,
                            travelLocation = if (parcel.readInt() == 0) null else TravelLocation.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<PRLocation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns distance unchanged, including INVALID_DISTANCE.
     */
    val distanceValue: Int
        get() = distance

    override fun describeContents() = 0


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(country)
        dest.writeInt(distance)
        dest.writeInt(if (sensor) 1 else 0)
        // A null travelLocation writes only the 0 marker, so nothing follows it for this object.
        if (travelLocation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            travelLocation.writeToParcel(dest, flags)
        }
    }
}
