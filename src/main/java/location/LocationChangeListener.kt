package location

import android.location.Location

/**
 * Receives the device location fixes of a location tracker; a null fix means none was available.
 */
fun interface LocationChangeListener {
    fun onLocationChanged(location: Location?)
}
