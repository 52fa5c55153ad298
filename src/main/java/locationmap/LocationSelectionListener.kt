package locationmap

import com.evberio.android.app.location.data.model.UserLocation

/**
 * Implemented by the activity that hosts the location list and map: the screens report the
 * user's choices to it.
 */
interface LocationSelectionListener {
    fun onAddLocationClicked()
    fun onLocationSelected(selectedLocation: UserLocation)
    fun onMapShown()
}
