/*
 * Exposes the user location from the injected data source as LiveData, fetched once when this
 * ViewModel is constructed.
 */
package app.radar.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import location.UserLocationDataSource
import com.evberio.android.app.location.data.model.UserLocation
import javax.inject.Inject

class LocationViewModel @Inject constructor(userLocationDataSource: UserLocationDataSource) : ViewModel() {

    val locationLiveData: LiveData<UserLocation> = userLocationDataSource.locationLiveData()
}
