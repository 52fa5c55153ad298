/*
 * Drives the signup step where the user picks a location. It fetches the device's last known or
 * current position, reverse-geocodes it into "city, country" text, and publishes a LocationState
 * along with a loading flag. Both fetches store the position in selectedLatLng, and later address
 * picks are measured against it. onAddressSelected enables the address path, and a picked address
 * is accepted only if it lies within LOCATION_DISTANCE of selectedLatLng. latitude and longitude
 * hold the last accepted coordinates, and failures go to ResponseHandler with the general server
 * error string.
 */
package com.evberio.android.app.authentication.signup.chooselocation

import rx.applySchedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.chooselocation.locationpicker.adapter.LocationAddressAdapterItem
import com.evberio.android.app.location.DeviceLocationDataSource
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.location.address.UserAddress
import com.evberio.android.app.location.model.AddressGeocoder
import com.evberio.android.app.utils.ActiveUserLocation
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.widget.newSignupWidgets.InputFieldStatus
import errors.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class ChooseLocationSignupViewModel @Inject constructor(
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val geocoder: AddressGeocoder,
    private val responseHandler: ResponseHandler,
) : ViewModel() {
    /**
     * Holds the position from the last successful device fetch; while it is null,
     * updateLocationIfNearby returns without changing any state.
     */
    private var selectedLatLng: LatLng? = null

    /**
     * Both coordinates stay 0.0 until a fetch or an accepted address calls setCoordinates, the
     * only place they change.
     */
    var longitude: Double = 0.0
        private set
    var latitude: Double = 0.0
        private set

    /**
     * Set to true by a current-location result and back to false when a nearby address is
     * accepted; a last-location result leaves it as it is.
     */
    private var fromAddress: Boolean = false
    /**
     * fetchAddressForLocation does nothing while this is false, and nothing in this class sets it
     * back to false.
     */
    var addressSelected = false

    private val disposables = CompositeDisposable()

    private val locationState = MutableLiveData<LocationState>()
    val locationLiveData: LiveData<LocationState> = locationState

    private val loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = loadingState

    val isFromAddress: Boolean
        get() = fromAddress

    fun fetchLastLocation() {
        loadingState.value = true
        // Missing coordinates become 0.0 before geocoding, so a position without latitude or
        // longitude is geocoded at 0,0 instead of failing.
        val maskLocation =
            Function { latLng: ActiveUserLocation ->
                val userLocation = UserLocation(
                    latitude = latLng.latitude ?: 0.0,
                    longitude = latLng.longitude ?: 0.0,
                    isCurrentLocation = false,
                )

                geocoder.getAddress(userLocation)
                    .map(LocationAddressPairMapper(latLng))
            }

        // Device position, then reverse geocoding, then a pair of position and address, then a
        // FILLED LocationState.
        val lastLocation =
            deviceLocationDataSource.getLastLocation()
                .flatMap(maskLocation)
                .map(FilledLocationMapper())

        // Failures here go to onLocationLoadError, which, unlike onLocationFailure, does not
        // record the exception with the crash reporter.
        lastLocation.applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
            onError = { onLocationLoadError(it) },
            onSuccess = { applyLocationResult(it) }).addTo(disposables)
    }

    fun fetchCurrentLocation() {
        loadingState.value = true
        val maskLocation =
            Function { latLng: ActiveUserLocation ->
                val userLocation = UserLocation(
                    latitude = latLng.latitude ?: 0.0,
                    longitude = latLng.longitude ?: 0.0,
                    isCurrentLocation = false,
                )

                geocoder.getAddress(userLocation)
                    .map(GpsAddressPairMapper(latLng))
            }

        // Same flow as fetchLastLocation, except that it uses the current position and produces a
        // CONFIRMED_INACTIVE state.
        val service = deviceLocationDataSource.getCurrentLocation()
            .flatMap(maskLocation)
            .map(ConfirmedLocationMapper())

        service.applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
            onError = { onLocationFailure(it) },
            onSuccess = { applyAddressResult(it) }).addTo(disposables)
    }

    /**
     * The flag must be set before the call, or fetchAddressForLocation would return at once.
     */
    fun onAddressSelected(address: LocationAddressAdapterItem.Address) {
        addressSelected = true
        fetchAddressForLocation(LatLng(address.latitude, address.longitude))
    }

    override fun onCleared() {
        super.onCleared()
        // dispose() also disposes any subscription added after this point, so late callbacks
        // cannot post to the LiveData.
        disposables.dispose()
    }


    /**
     * Unlike applyAddressResult, this leaves fromAddress unchanged.
     */
    private fun applyLocationResult(state: LocationState) {
        loadingState.value = false

        // we have to track the currently selected location
        selectedLatLng = state.latLng

        locationState.value = state
        setCoordinates(state.latLng.latitude, state.latLng.longitude)
    }

    private fun applyAddressResult(state: LocationState) {
        loadingState.value = false
        locationState.value = state
        fromAddress = true

        // we have to track the currently selected location
        selectedLatLng = state.latLng

        setCoordinates(state.latLng.latitude, state.latLng.longitude)
    }

    private fun setCoordinates(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }

    private fun updateLocation(location: LatLng, address: String) {
        updateLocationIfNearby(location.latitude, location.longitude, address)
    }

    /**
     * A geocoder result with a positive errorCode publishes an ERROR state at 0,0 with a null
     * address. Otherwise the "city, country" text goes to the distance check together with the
     * picked coordinates.
     */
    fun fetchAddressForLocation(location: LatLng) {
        if (!addressSelected) return

        disposables += geocoder.getAddress(
            UserLocation(
                latitude = location.latitude,
                longitude = location.longitude,
                isCurrentLocation = false,
            )
        )
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                showErrorMessage(it)
            }, onSuccess = {
                if (it.errorCode > 0) {
                    locationState.value = LocationState(
                        LatLng(0.0, 0.0),
                        null,
                        false,
                        InputFieldStatus.ERROR,
                    )
                    // A fixed Throwable is passed so the handler shows the general server error
                    // string.
                    responseHandler.handleError(
                        Throwable("Something went wrong"),
                        R.string.onScreenErrorServerGeneralError,
                    )
                } else {
                    val fullAddress = "${it.city}, ${it.country}"
                    updateLocation(location, fullAddress)
                }
            })
    }

    private fun showErrorMessage(error: Throwable) {
        responseHandler.handleError(error, R.string.onScreenErrorServerGeneralError)
    }

    /**
     * Used for current-location fetches, where the exception is also recorded with the crash
     * reporter.
     */
    private fun onLocationFailure(it: Throwable) {
        loadingState.value = false
        crashlyticsInterface.recordException(it)
        responseHandler.handleError(it, R.string.onScreenErrorServerGeneralError)
    }

    private fun onLocationLoadError(it: Throwable) {
        loadingState.value = false
        responseHandler.handleError(it, R.string.onScreenErrorServerGeneralError)
    }

    // Accepts the new position only if it lies within LOCATION_DISTANCE of the selected one
    private fun updateLocationIfNearby(latitude: Double, longitude: Double, address: String) {
        // The picked point is compared with selectedLatLng using LOCATION_DISTANCE, and the unit
        // is whatever isWithinDistance uses. If selectedLatLng is null, the elvis return exits
        // before the check runs.
        if (deviceLocationDataSource.isWithinDistance(
                latitude,
                longitude,
                selectedLatLng?.latitude ?: return,
                selectedLatLng?.longitude ?: return,
                LOCATION_DISTANCE
            )
        ) {
            // An accepted pick becomes the new coordinates and clears fromAddress, while
            // selectedLatLng keeps the device position.
            setCoordinates(latitude, longitude)
            fromAddress = false
            locationState.value =
                LocationState(
                    LatLng(latitude, longitude),
                    address,
                    true,
                    InputFieldStatus.FILLED
                )
        } else {
            // A rejected pick shows the address text at the earlier selected position with ERROR
            // status, and latitude and longitude stay unchanged.
            selectedLatLng?.let {
                locationState.value =
                    LocationState(
                        it,
                        address,
                        false,
                        InputFieldStatus.ERROR,
                    )
            }
        }
    }

    /**
     * Pairs the geocoded address with the device position instead of any coordinates in the
     * address; a missing latitude or longitude becomes 0.0.
     */
    private class GpsAddressPairMapper(val latLng: ActiveUserLocation) :
        Function<UserAddress, Pair<LatLng, UserAddress>> {
        override fun apply(t: UserAddress): Pair<LatLng, UserAddress> {
            val location = LatLng(
                latLng.latitude ?: 0.0,
                latLng.longitude ?: 0.0,
            )
            return Pair(location, t)
        }
    }

    /**
     * Identical in behaviour to GpsAddressPairMapper; the last-location path uses this one.
     */
    private class LocationAddressPairMapper(val latLng: ActiveUserLocation) :
        Function<UserAddress, Pair<LatLng, UserAddress>> {
        override fun apply(t: UserAddress): Pair<LatLng, UserAddress> {
            val location = LatLng(
                latLng.latitude ?: 0.0,
                latLng.longitude ?: 0.0
            )
            return Pair(location, t)
        }
    }

    /**
     * Builds the "city, country" text from the geocoded address; the two true flags are the same
     * as in FilledLocationMapper.
     */
    private class ConfirmedLocationMapper :
        Function<Pair<LatLng, UserAddress>, LocationState> {
        override fun apply(t: Pair<LatLng, UserAddress>): LocationState {
            val (location, userAddress) = t

            return LocationState(
                location,
                "${userAddress.city}, ${userAddress.country}",
                true,
                InputFieldStatus.CONFIRMED_INACTIVE,
                true
            )
        }
    }

    /**
     * Differs from ConfirmedLocationMapper only in giving InputFieldStatus.FILLED.
     */
    private class FilledLocationMapper :
        Function<Pair<LatLng, UserAddress>, LocationState> {
        override fun apply(t: Pair<LatLng, UserAddress>): LocationState {
            val (location, userAddress) = t

            return LocationState(
                location,
                "${userAddress.city}, ${userAddress.country}",
                true,
                InputFieldStatus.FILLED,
                true
            )
        }
    }

    companion object {
        /**
         * Passed unchanged as the distance limit to deviceLocationDataSource.isWithinDistance.
         */
        private const val LOCATION_DISTANCE = 100000L
    }
}
