/*
 * Chooses a signup location from GPS, from an approximate (IP-based) device location, or from an
 * address the user picks, and publishes it as a DalvaNixDom through locationLiveData. Both device
 * fetches reverse geocode the coordinates off the main thread and deliver the result on it, with
 * loadingLiveData showing progress. Picked addresses go through the addressSelected gate, are
 * reverse geocoded, then checked against selectedLocation before being accepted. A device fetch
 * must succeed first: while selectedLocation is null every picked address is rejected. All
 * subscriptions share compositeDisposable, disposed in onCleared.
 */
package com.evberio.android.app.authentication.romeosignup.chooselocation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressAdapterItem
import location.DeviceLocationDataSource
import com.evberio.android.app.location.data.model.UserLocation
import app.location.address.AddressGeocoder
import app.crashlytics.CrashlyticsInterface
import com.evberio.android.app.authentication.signup.ui.components.InputFieldStatus
import dalvanix.DalvaNixDom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.util.extensions.applyMaybeSchedulers

class ChooseLocationSignupViewModel @Inject constructor(
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val geocoder: AddressGeocoder
) : ViewModel() {

    companion object

    /**
     * Reference point for the distance check; only the two device fetches write it, so accepted
     * addresses never move it.
     */
    private var selectedLocation: LatLng? = null

    /**
     * Confirmed coordinate, written by a GPS fetch or an accepted address but not by the
     * approximate fetch; stays 0.0 until one of those happens.
     */
    var latitude: Double = 0.0
        private set

    var longitude: Double = 0.0
        private set

    var isDeviceLocation: Boolean = false
        private set

    /**
     * Gate for fetchAddressForLocation, set by onAddressSelected and settable through
     * setAddressSelected.
     */
    private var addressSelected: Boolean = false

    private val compositeDisposable = CompositeDisposable()
    private val _locationLiveData = MutableLiveData<DalvaNixDom>()
    val locationLiveData: LiveData<DalvaNixDom> get() = _locationLiveData
    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    /**
     * Only moves the reference point; latitude, longitude and isDeviceLocation keep their previous
     * values.
     */
    private fun onApproximateDeviceLocationChanged(location: DalvaNixDom) {
        _loadingLiveData.value = false
        selectedLocation = location.gpsCoordinates
        _locationLiveData.value = location
    }

    private fun onDeviceLocationChanged(location: DalvaNixDom) {
        _loadingLiveData.value = false
        _locationLiveData.value = location

        isDeviceLocation = true
        selectedLocation = location.gpsCoordinates
        latitude = location.gpsCoordinates.latitude
        longitude = location.gpsCoordinates.longitude
    }

    /**
     * Clears the spinner and reports the failure; no location is published.
     */
    private fun onFetchDeviceLocationError(e: Throwable) {
        _loadingLiveData.value = false
        crashlyticsInterface.logException(e)
    }

    /**
     * Accepts the marker position only if it lies within range of the current location
     */
    private fun validateAndSetLocation(latitude: Double, longitude: Double, address: String) {
        // With no reference point yet, equidistant is false, so e.g. picking an address before any
        // device fetch succeeded always yields ERROR.
        val currentLatlng = selectedLocation
        val equidistant = currentLatlng?.let {
            // The candidate and the reference point are handed to the data source with a threshold
            // of 100000; the check itself happens there.
            deviceLocationDataSource.isWithinDistance(latitude, longitude, it.latitude, it.longitude, 100000)
        } ?: false

        // Only the accepted branch updates the public coordinate and marks it as not coming from
        // the device.
        val updatedLocation = if (equidistant) {
            this.latitude = latitude
            this.longitude = longitude
            isDeviceLocation = false
            DalvaNixDom(
                LatLng(latitude, longitude),
                address,
                true,
                InputFieldStatus.FILLED
            )
        } else {
            // A rejected candidate keeps the previous selectedLocation (or the candidate itself when
            // there is none yet) and marks the field ERROR.
            // latitude, longitude and isDeviceLocation stay unchanged.
            DalvaNixDom(
                currentLatlng ?: LatLng(latitude, longitude),
                address,
                false,
                InputFieldStatus.ERROR
            )
        }

        _locationLiveData.value = updatedLocation
    }

    fun fetchAddressForLocation(location: LatLng) {
        // While the gate is closed the request is dropped silently, with no LiveData update.
        if (!addressSelected) {
            return
        }

        // The address label is built as "locationName, countryName"; failures go to
        // handleAddressError and are not shown.
        geocoder.reverseGeocode(
            UserLocation(
                lat = location.latitude,
                lon = location.longitude,
                isSensor = false
            )
        )
            .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { userAddress ->
                    updateLocationWithAddress(location, "${userAddress.locationName}, ${userAddress.countryName}")
                },
                onError = {
                    handleAddressError(it)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Get current device location and set it as the default one
     */
    fun fetchGpsLocation() {
        _loadingLiveData.value = true
        // Null coordinates from the source become 0.0 for both the geocoding request and the
        // published LatLng.
        deviceLocationDataSource.observeLocation()
            .flatMapMaybe {
                val userLocation = UserLocation(
                    lat = it.latitude ?: .0,
                    lon = it.longitude ?: .0,
                    isSensor = false
                )
                geocoder.reverseGeocode(userLocation).map { address ->
                    Pair(LatLng(it.latitude ?: .0, it.longitude ?: .0), address)
                }
            }
            .map {
                // GPS results use CONFIRMED_INACTIVE, while the approximate path below uses FILLED
                // for the same shape of value.
                DalvaNixDom(
                    it.first,
                    "${it.second.locationName}, ${it.second.countryName}",
                    true,
                    InputFieldStatus.CONFIRMED_INACTIVE,
                    true
                )
            }
            .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(::onDeviceLocationChanged, ::onFetchDeviceLocationError)
            .addTo(compositeDisposable)
    }

    /**
     * Getting approximate location of the device
     */
    fun getApproximateDeviceLocation() {
        _loadingLiveData.value = true
        deviceLocationDataSource.observeIpLocation()
            .flatMapMaybe {
                val userLocation = UserLocation(
                    lat = it.latitude ?: .0,
                    lon = it.longitude ?: .0,
                    isSensor = false
                )
                geocoder.reverseGeocode(userLocation).map { address ->
                    Pair(LatLng(it.latitude ?: .0, it.longitude ?: .0), address)
                }
            }
            .map {
                DalvaNixDom(
                    it.first,
                    "${it.second.locationName}, ${it.second.countryName}",
                    true,
                    InputFieldStatus.FILLED,
                    true
                )
            }
            .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(::onApproximateDeviceLocationChanged, ::onFetchApproximateDeviceLocationError)
            .addTo(compositeDisposable)
    }

    /**
     * On the selection of the address will trigger the address resolve
     */
    fun onAddressSelected(address: LocationAddressAdapterItem.Address) {
        // Must be set before the fetch, otherwise fetchAddressForLocation would return at once.
        addressSelected = true
        fetchAddressForLocation(
            LatLng(
                address.latitude,
                address.longitude
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending geocoding and location streams so none of their callbacks
        // write LiveData after the ViewModel is gone.
        compositeDisposable.dispose()
    }

    // region Flow updating

    private fun handleAddressError(error: Throwable) {
        // Address resolution errors are ignored
    }

    private fun updateLocationWithAddress(location: LatLng, address: String) {
        validateAndSetLocation(location.latitude, location.longitude, address)
    }

    /**
     * Unlike the GPS error path, this only clears the spinner and does not report the error.
     */
    private fun onFetchApproximateDeviceLocationError(error: Throwable) {
        _loadingLiveData.value = false
    }

    // endregion

    fun setAddressSelected(addressSelected: Boolean) {
        // Setting false makes later fetchAddressForLocation calls no-ops until onAddressSelected
        // opens the gate again.
        this.addressSelected = addressSelected
    }
}
