/*
 * Holds parcelable map view state: two visibility flags, the chosen user location and a centre
 * point, exposed through UserLocationMapContract.ViewSettings. writeToParcel and the Parcel
 * constructor must keep one field order: circle flag, marker flag, user location, centre; changing
 * one without the other corrupts restored state.
 */
package com.evberio.android.app.location

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import extensions.toBoolean
import extensions.toInt

    class UserLocationMapViewSettings(
        private var circleVisible: Boolean = false,
        private var markerVisible: Boolean = false,
        private var userLocation: UserLocation? = null,
        private var center: LatLng? = null
    ) : UserLocationMapContract.ViewSettings {

        /**
         * Named CREATOR so the Parcelable machinery finds it as the static creator field.
         */
        companion object CREATOR : Parcelable.Creator<UserLocationMapViewSettings> {

            override fun createFromParcel(parcel: Parcel): UserLocationMapViewSettings {
                return UserLocationMapViewSettings(parcel)
            }

            override fun newArray(size: Int): Array<UserLocationMapViewSettings?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Starts from all defaults, then reads fields in writeToParcel's order; booleans travel as
         * ints through the toBoolean and toInt extensions.
         */
        constructor(parcel: Parcel) : this() {
            circleVisible = parcel.readInt().toBoolean()
            markerVisible = parcel.readInt().toBoolean()
            userLocation = parcel.readParcelable(UserLocation::class.java.classLoader)
            center = parcel.readParcelable(LatLng::class.java.classLoader)
        }

        /**
         * The sharing flag is kept in circleVisible, which isLocationEnabled returns.
         */
        override fun setSharingEnabled(enabled: Boolean) {
            circleVisible = enabled
        }

        override fun setUserLocation(userLocation: UserLocation) {
            this.userLocation = userLocation
        }

        override fun getLatLng(): LatLng? {
            return center
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun getUserLocation(): UserLocation? {
            return userLocation
        }

        override fun setLatLng(centerOfCircle: LatLng) {
            center = centerOfCircle
        }

        override fun isLocationEnabled(): Boolean {
            return circleVisible
        }

        /**
         * Returns markerVisible, which only the constructor or a parcel can set.
         */
        override fun isMapReady(): Boolean {
            return markerVisible
        }

        /**
         * Clears only the user location; both flags and the centre keep their values.
         */
        override fun reset() {
            userLocation = null
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(circleVisible.toInt())
            dest.writeInt(markerVisible.toInt())
            dest.writeParcelable(userLocation, 0X0)
            dest.writeParcelable(center, 0X0)
        }
    }
