package location

import androidx.lifecycle.LiveData
import com.evberio.android.app.location.data.model.UserLocation
import io.reactivex.rxjava3.core.Observable

/**
 * The user's active location: kept on the back end, mirrored into the account, observable here,
 * and refreshed from the device location while the user shares it.
 */
interface UserLocationDataSource {

    /** The active location as it changes. */
    fun locationLiveData(): LiveData<UserLocation>

    /** Stores the location as the active one (device tracking, account and observers). */
    fun saveUserLocation(userLocation: UserLocation)

    /** True when the active location comes from the device, so it should be refreshed. */
    fun shouldUpdateLocation(): Boolean

    /** Sends the current device location to the back end as the active location. */
    fun updateLocation()

    /** True when the account's active location is the device (sensor) location. */
    fun isLocationEnabled(): Boolean

    /** The user's location as the back end holds it, loaded on subscription. */
    fun getLocationUpdates(): Observable<UserLocation>

    /** Forgets the observed location and stops device tracking (on logout). */
    fun clearCache()
}
