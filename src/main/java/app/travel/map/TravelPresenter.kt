/*
 * Holds the travel location being picked and mediates between the map view, an address lookup
 * manager and a travel data source. showTravelLocation or showUserLocation must run first, because
 * currentLocation is lateinit and every other method reads it. centerMap registers for address
 * results and moves the camera. Each updateLocation writes new coordinates and requests an
 * address, and onAddress then renames the location. Once the map has been dragged, onAddress also
 * shows the address in the search text. saveLocation merges into a stored match before saving, and
 * dispose unregisters and clears subscriptions.
 */
package app.travel.map

import app.location.address.TravelAddressManager
import com.evberio.android.app.location.address.data.model.UserAddress
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import app.crashlytics.CrashlyticsInterface
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import response.ResponseHandler
import app.travel.TravelAnalyticsTracker
import travel.repository.TravelDataSource

class TravelPresenter @Inject constructor(
    private val view: MapCallback,
    private val travelDataSource: TravelDataSource,
    private val addressManager: TravelAddressManager,
    private val travelTracker: TravelAnalyticsTracker,
    private val crashlytics: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable
) : LocationContract, TravelAddressManager.TravelObserver {
    /**
     * Mutated in place by updateLocation and onAddress, and replaced by the stored match in
     * updateCurrentLocation.
     */
    private lateinit var currentLocation: TravelLocation

    /**
     * Set by the first gesture drag and never reset.
     */
    private var destinationEdited: Boolean = false

    override fun saveLocation() {
        // When the data source finds a matching stored location, the current coordinates, name and
        // country are copied into it and that object is saved; otherwise the current object is
        // saved as is.
        updateCurrentLocation()
        travelDataSource.saveLocation(currentLocation)
        travelTracker.trackMapExploreTapped()

        view.notifyLocationSaved()
    }

    override fun onError(throwable: Throwable) {
        // errors are ignored
    }

    override fun showTravelLocation(travelLocation: TravelLocation) {
        currentLocation = travelLocation
        view.showStatusText()
        // A null name shows as an empty search field.
        view.setSearchText(currentLocation.getName() ?: "")
    }

    private fun updateCurrentLocation() {
        val result: TravelLocation? = travelDataSource.findMatchingLocation(currentLocation)
        if (result != null) {
            result.apply {
                setLat(currentLocation.getLat())
                setLon(currentLocation.getLon())
                setName(currentLocation.getName())
                setCountryName(currentLocation.getCountryName())
            }
            currentLocation = result
        }
    }

    override fun onAddress(address: UserAddress) {
        currentLocation.setName(address.locationName)
        currentLocation.setCountryName(address.countryName)

        // Without a drag, the address from the initial centering still renames the location but
        // leaves the search text unchanged, so a profile name like the one passed in stays
        // visible.
        if (address.addressString?.isNotBlank() == true && destinationEdited) {
            view.setSearchText(address.addressString)
        }
    }

    override fun dispose() {
        addressManager.removeObserver(this)
        compositeDisposable.dispose()
    }

    override fun updateLocation(lat: Double, lng: Double) {
        // The Double coordinates are narrowed to Float before storage.
        currentLocation.setLat(lat.toFloat())
        currentLocation.setLon(lng.toFloat())
        addressManager.requestAddress(currentLocation)
    }

    override fun centerMap() {
        centerOnCurrentLocation()
    }

    override fun showUserLocation(profileLocation: UserLocation) {
        currentLocation = TravelLocation(
            profileLocation.lat.toFloat(),
            profileLocation.lon.toFloat(),
            profileLocation.locationName
        )
        // The status label stays hidden for a profile start until the first drag, whereas a
        // suggested location shows it immediately.
        view.hideStatusText()
    }

    override fun onMapDragged() {
        destinationEdited = true
        view.showStatusText()
    }

    private fun centerOnCurrentLocation() {
        // Registered here and removed in dispose, so address results arrive only between centering
        // and disposal.
        addressManager.addObserver(this)
        // DEFAULT_LIMIT, 14, is passed as the zoom level.
        view.moveCamera(currentLocation.getLat().toDouble(), currentLocation.getLon().toDouble(), DEFAULT_LIMIT.toFloat())
    }

    override fun onLocation(travelLocation: TravelLocation) {
        view.setSearchText(travelLocation.getName() ?: "")
    }

    companion object {
        private const val DEFAULT_LIMIT = 14
    }
}
