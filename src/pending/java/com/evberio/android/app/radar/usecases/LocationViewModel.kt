package com.evberio.android.app.radar.usecases

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import userlocation.UserLocationDataSource
import com.evberio.android.app.location.UserLocation
import javax.inject.Inject

/**
 * The location is read from the data source once, when the view model is built.
 */
class LocationViewModel @Inject constructor(userLocationDataSource: UserLocationDataSource) : ViewModel() {

    val activeLocation: LiveData<UserLocation> = userLocationDataSource.activeLocation
}
