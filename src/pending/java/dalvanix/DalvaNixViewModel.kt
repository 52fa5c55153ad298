/*
 * Fills a location field from the device position or from a chosen address, and publishes each
 * result as a DalvaNixDom through locationState. Device lookups run the location source, then
 * reverse geocoding, then map the result into a state. The subscriber stores those coordinates in
 * currentLatLng, latitude and longitude. Manual positions go through geocodeLocation, which runs
 * only after setAddressSelected(true) and accepts a point only when it lies within range of
 * currentLatLng. All subscriptions share one CompositeDisposable, which onCleared disposes.
 */
package dalvanix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressAdapterItem
import com.evberio.android.app.authentication.signup.ui.components.InputFieldStatus
import com.evberio.android.app.location.data.model.UserLocation
import app.crashlytics.CrashlyticsInterface
import app.location.address.AddressGeocoder
import app.response.ResponseHandler
import app.util.extensions.applyMaybeSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import location.DeviceLocationDataSource

class DalvaNixViewModel @Inject constructor(
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val geocoder: AddressGeocoder,
    private val responseHandler: ResponseHandler,
) : ViewModel() {

    /**
     * Holds the last coordinates written by setCoordinates, reads 0.0 until a lookup succeeds, and
     * can be written only inside this class.
     */
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set

    /**
     * Reference point for the range check, null until a device lookup has been published; while it
     * is null a manually picked address never changes the state.
     */
    private var currentLatLng: LatLng? = null
    private var locationValid = false
    /**
     * Gate for geocodeLocation: positions passed there are ignored while this is false.
     */
    private var addressSelected = false

    private val disposables = CompositeDisposable()
    private val _locationState = MutableLiveData<DalvaNixDom>()
    val locationState: LiveData<DalvaNixDom>
        get() = _locationState

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    val isLocationValid: Boolean
        get() = locationValid

    /**
     * Fetches the current position, reverse-geocodes it and publishes a CONFIRMED_INACTIVE state
     * with camera animation, marking the location valid; failures are logged to Crashlytics and
     * shown.
     */
    fun requestCurrentLocation() {
        _loading.value = true
        // The address joins locationName and countryName with a comma, as in "Lyon, France", and a
        // null latitude or longitude would become 0.0. The callbacks assign LiveData.value, so the
        // main-thread scheduler passed to applyMaybeSchedulers is required.
        deviceLocationDataSource
            .getCurrentLocation()
            .flatMap { latLng ->
                geocoder.reverseGeocode(
                    UserLocation(
                        latitude = latLng.latitude ?: 0.0,
                        longitude = latLng.longitude ?: 0.0,
                        sensor = false
                    )
                )
                    .map { userAddress ->
                        Pair(
                            LatLng(latLng.latitude ?: 0.0, latLng.longitude ?: 0.0),
                            userAddress
                        )
                    }
            }
            .map { pair ->
                DalvaNixDom(
                    gpsCoordinates = pair.first,
                    address = "${pair.second.locationName}, ${pair.second.countryName}",
                    locationValid = true,
                    inputFieldStatus = InputFieldStatus.CONFIRMED_INACTIVE,
                    animateCamera = true
                )
            }
            .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(::publishLocationAsValid, ::recordLocationFailure)
            .addTo(disposables)
    }

    /**
     * Same pipeline as requestCurrentLocation, but it starts from the last known position and
     * publishes a FILLED state through publishLocation, which leaves locationValid untouched;
     * failures are shown but not logged.
     */
    fun requestLastKnownLocation() {
        _loading.value = true
        deviceLocationDataSource
            .getLastKnownLocation()
            .flatMap { latLng ->
                geocoder.reverseGeocode(
                    UserLocation(
                        latitude = latLng.latitude ?: 0.0,
                        longitude = latLng.longitude ?: 0.0,
                        sensor = false
                    )
                )
                    .map { userAddress ->
                        Pair(
                            LatLng(latLng.latitude ?: 0.0, latLng.longitude ?: 0.0),
                            userAddress
                        )
                    }
            }
            .map { pair ->
                DalvaNixDom(
                    gpsCoordinates = pair.first,
                    address = "${pair.second.locationName}, ${pair.second.countryName}",
                    locationValid = true,
                    inputFieldStatus = InputFieldStatus.FILLED,
                    animateCamera = true
                )
            }
            .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(::publishLocation, ::onLocationFailed)
            .addTo(disposables)
    }

    /**
     * Success path for the last-known lookup, which stores the coordinates as the reference for
     * updateLocationIfNear and copies them into latitude and longitude.
     */
    private fun publishLocation(state: DalvaNixDom) {
        _loading.value = false
        currentLatLng = state.gpsCoordinates
        _locationState.value = state
        setCoordinates(state.gpsCoordinates.latitude, state.gpsCoordinates.longitude)
    }

    /**
     * Success path for the current-location lookup; it also sets locationValid, so isLocationValid
     * reads true afterwards.
     */
    private fun publishLocationAsValid(state: DalvaNixDom) {
        _loading.value = false
        _locationState.value = state
        locationValid = true
        currentLatLng = state.gpsCoordinates
        setCoordinates(
            state.gpsCoordinates.latitude,
            state.gpsCoordinates.longitude
        )
    }

    private fun showLocationError(throwable: Throwable) {
        responseHandler.showError(throwable, R.string.error_location)
    }

    private fun updateAddressText(gpsCoordinates: LatLng, address: String) {
        updateLocationIfNear(gpsCoordinates.latitude, gpsCoordinates.longitude, address)
    }

    private fun onLocationFailed(e: Throwable) {
        _loading.value = false
        responseHandler.showError(e, R.string.error_location)
    }

    /**
     * Error path for requestCurrentLocation; unlike onLocationFailed, it sends the throwable to
     * Crashlytics before showing the shared location error.
     */
    private fun recordLocationFailure(e: Throwable) {
        _loading.value = false
        crashlyticsInterface.logError(e)
        responseHandler.showError(e, R.string.error_location)
    }

    private fun setCoordinates(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }

    /**
     * Accepts the picked point only when currentLatLng is set and isWithinRange reports it within
     * 100000 of that point, in the data source's units; an accepted point becomes the new latitude
     * and longitude and is published as FILLED.
     */
    private fun updateLocationIfNear(latitude: Double, longitude: Double, address: String) {
        val currentCoordinate = currentLatLng
        if (currentCoordinate != null && deviceLocationDataSource.isWithinRange(
                latitude,
                longitude,
                currentCoordinate.latitude,
                currentCoordinate.longitude,
                100000
            )
        ) {
            setCoordinates(latitude, longitude)
            locationValid = false
            _locationState.value =
                DalvaNixDom(
                    LatLng(latitude, longitude),
                    address,
                    locationValid = true,
                    InputFieldStatus.FILLED
                )
        } else {
            // Out of range, the state keeps the previous coordinates but shows the new address
            // with ERROR status; currentLatLng stays unchanged, so later picks are still measured
            // from the device position.
            currentLatLng?.let {
                _locationState.value =
                    DalvaNixDom(
                        gpsCoordinates = it,
                        address = address,
                        locationValid = false,
                        InputFieldStatus.ERROR
                    )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any lookup still running, so its callback cannot write LiveData after the view
        // model is gone.
        disposables.dispose()
    }

    fun setAddressSelected(isSelected: Boolean) {
        addressSelected = isSelected
    }

    fun selectAddress(address: LocationAddressAdapterItem.Address) {
        setAddressSelected(true)
        geocodeLocation(LatLng(address.latitude, address.longitude))
    }

    /**
     * Reverse-geocodes a manually chosen point, sends a successful result through
     * updateAddressText for the range check, and passes errors to showLocationError; this path
     * never sets loading.
     */
    fun geocodeLocation(location: LatLng) {
        if (addressSelected) {
            geocoder.reverseGeocode(
                UserLocation(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    sensor = false
                )
            )
                .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { showLocationError(it) },
                    onSuccess = { address ->
                        if (address.retryCount > 0) {
                            // A positive retryCount counts as a failed lookup: the field resets to
                            // 0.0, 0.0 with no address and ERROR status, followed by a generic
                            // location error.
                            _locationState.value = DalvaNixDom(
                                LatLng(0.0, 0.0),
                                null, locationValid = false,
                                InputFieldStatus.ERROR
                            )
                            responseHandler.showError(
                                Throwable("Something went wrong"),
                                R.string.error_location
                            )
                        } else {
                            updateAddressText(
                                location,
                                "${address.locationName}, ${address.countryName}"
                            )
                        }
                    }
                ).addTo(disposables)
        }
    }

    companion object

}
