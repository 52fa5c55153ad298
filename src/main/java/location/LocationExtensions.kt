package location

import android.location.Location

/**
 * The coordinates of this device fix as an [ActiveUserLocation].
 */
fun Location.toActiveUserLocation(): ActiveUserLocation {
    val fixLatitude = latitude
    val fixLongitude = longitude
    return object : ActiveUserLocation {
        override val latitude: Double? = fixLatitude
        override val longitude: Double? = fixLongitude
    }
}
