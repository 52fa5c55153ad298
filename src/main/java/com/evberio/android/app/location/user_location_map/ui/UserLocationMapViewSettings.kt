/*
 * Holds the map screen's view state (two flags, the user's location and a selected centre point)
 * behind the contract's getters and setters, and carries it across a Parcel. writeToParcel and the
 * Parcel constructor must keep one field order: visible, enabled, location, centre.
 */
package com.evberio.android.app.location.user_location_map.ui

import com.evberio.android.app.location.data.model.UserLocation
import app.util.extensions.toBoolean
import app.util.extensions.toInt
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

class UserLocationMapViewSettings(
    private var visible: Boolean = false,
    private var enabled: Boolean = false,
    private var userLocation: UserLocation? = null,
    private var centerOfCircle: LatLng? = null
) : UserLocationMapContract.ViewSettings {

    /**
     * Reports the enabled flag, which no setter changes; it comes only from the constructor or a
     * Parcel.
     */
    override fun isMapReady() = enabled

    override fun isLocationEnabled() = visible

    /**
     * Stores into visible, which isLocationEnabled returns on its next call.
     */
    override fun setLocationEnabled(locationEnabled: Boolean) {
        visible = locationEnabled
    }

    override fun setUserLocation(userLocation: UserLocation) {
        this.userLocation = userLocation
    }

    override fun getUserLocation() = userLocation

    override fun setSelectedLatLng(centerOfCircle: LatLng) {
        this.centerOfCircle = centerOfCircle
    }

    override fun getSelectedLatLng(): LatLng? = centerOfCircle

    /**
     * Clears only the location; the selected centre and both flags keep their values.
     */
    override fun reset() {
        userLocation = null
    }

    companion object CREATOR : Parcelable.Creator<UserLocationMapViewSettings> {

        override fun createFromParcel(parcel: Parcel): UserLocationMapViewSettings {
            return UserLocationMapViewSettings(parcel)
        }

        override fun newArray(size: Int): Array<UserLocationMapViewSettings?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        // Read back in the same order as writeToParcel writes
        visible = parcel.readInt().toBoolean()
        enabled = parcel.readInt().toBoolean()
        userLocation = parcel.readParcelable(UserLocation::class.java.classLoader)
        centerOfCircle = parcel.readParcelable(LatLng::class.java.classLoader)
    }

    /**
     * Booleans go out as ints through toInt and come back through toBoolean; a null location or
     * centre is written as null and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(visible.toInt())
        dest.writeInt(enabled.toInt())

        dest.writeParcelable(userLocation, 0)
        dest.writeParcelable(centerOfCircle, 0)
    }

    override fun describeContents(): Int {
        return 0;
    }
}
