package com.evberio.android.app.authentication.signup.location

import com.evberio.android.app.location.data.model.UserLocation
import javax.inject.Inject

/**
 * Makes the user location of a point (used by ChooseLocationViewModel, which
 * turns the device position into the new account's location).
 */
class UserLocationFactory @Inject constructor() {
    fun create(latitude: Double, longitude: Double, isSensor: Boolean): UserLocation =
        UserLocation(lat = latitude, lon = longitude, isSensor = isSensor)
}
