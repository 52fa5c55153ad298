package app.locationmap.presenter

import com.evberio.android.app.location.data.model.UserLocation

/**
 * Implemented by the activity that hosts [UserLocationMapFragment].
 */
interface UserLocationMapCallback {
    fun onLocationChanged(location: UserLocation)
    fun onMapPrepared()
    fun onCancel()
}
