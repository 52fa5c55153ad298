/*
 * Keeps the user's active location in step across the backend location service, the account
 * provider, device GPS tracking and an optional LiveData. Server responses go through
 * setActiveLocation, which starts or stops device updates according to visibility, stores the
 * location on the account and posts it to the LiveData if one exists. Device fixes arrive through
 * onLocationChanged or refreshActiveGpsLocation and are sent with updateActiveLocation, whose
 * response loops back into setActiveLocation. Recent and active locations get geocoded addresses,
 * with fallbacks when geocoding fails. clear drops the LiveData and stops device updates.
 */
package com.evberio.android.app.location.model

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evberio.android.app.location.DeviceLocationDataSource
import com.evberio.android.app.location.LocationChangeListener
import com.evberio.android.app.location.UpdateLocationRequest
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.LocationService
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.exceptions.Exceptions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import account.AccountProvider
import rx.applySchedulers

class UserLocationRepository @Inject constructor(private val accountProvider: AccountProvider, private val locationService: LocationService, private val addressGeocoder: AddressGeocoder, private val deviceLocationDataSource: DeviceLocationDataSource, private val crashlytics: CrashReporter) : UserLocationDataSource, LocationChangeListener {

    /**
     * Created lazily by getActiveLocationLiveData and reset to null by clear; while it is null,
     * setActiveLocation posts nothing.
     */
    private var locationLiveData: MutableLiveData<UserLocation>? = null

    // Falls back to the location without an address when geocoding fails.
    private fun geocodeSingleLocation(location: UserLocation): Maybe<UserLocation> =
            addressGeocoder.getAddress(location).map { address ->
                try {
                    location.address = address
                    location
                } catch (e: Exception) {
                    // Rethrowing turns the failure into an error signal, which onErrorReturnItem
                    // below replaces with the original location.
                    throw Exceptions.propagate(e)
                }
            }.onErrorReturnItem(location)


    override fun clear() {
        locationLiveData = null
        deviceLocationDataSource.stopLocationUpdates()
    }

    override fun updateActiveLocation(newActiveLocation: UserLocation): Completable =
        locationService.updateLocationProfile(UpdateLocationRequest(
                newActiveLocation.latitude.toFloat(),
                newActiveLocation.longitude.toFloat(),
                newActiveLocation.visible
        )).flatMapCompletable { activeLocation ->
            setActiveLocation(activeLocation)
            // Completion is signalled only after the server's response has been applied locally
            // through setActiveLocation.
            Completable.complete()
        }

    /**
     * If the geocoding Maybe completes without a value, toSingle turns that into an error.
     */
    override fun getRecentLocations(): Single<List<UserLocation>> =
        locationService.getLocationRecent()
                .flatMapMaybe { recentLocations ->
                    geocodeRecentLocations(recentLocations)
                }
                .toSingle()

    override fun getActiveLocation(): Single<UserLocation> =
        locationService.getLocationProfile()
                .flatMapMaybe { activeLocation ->
                    setActiveLocation(activeLocation)
                    // The location is stored before geocoding, so the account and LiveData receive
                    // it without a looked-up address.
                    geocodeSingleLocation(activeLocation)
                }
                .toSingle()

    override fun setActiveLocation(userLocation: UserLocation) {
        updateDeviceLocationTracking(userLocation)
        accountProvider.updateLocation(userLocation)
        locationLiveData?.postValue(userLocation)
    }

    fun updateDeviceLocationTracking(newLocation: UserLocation) {
        // Calls happen only on a state change. For example, a visible location while updates are
        // already running, or a hidden one while they are stopped, does nothing.
        when {
            newLocation.visible && !deviceLocationDataSource.isReceivingUpdates() -> {
                deviceLocationDataSource.startLocationUpdates(this)
            }
            !newLocation.visible && deviceLocationDataSource.isReceivingUpdates() -> {
                deviceLocationDataSource.stopLocationUpdates()
            }
        }
    }

    override fun refreshActiveGpsLocation() {
        if (isLoggedIn()) {
            // Disposed in doFinally once the chain ends. Only ApiException.PrException errors are
            // reported, and other errors end the chain silently.
            val compositeDisposable = CompositeDisposable()
            deviceLocationDataSource.getDeviceLocation()
                    .flatMapCompletable { activeUserLocation ->
                        updateActiveLocation(UserLocation.fromCoordinates(activeUserLocation.latitude!!,
                                activeUserLocation.longitude!!)).subscribeOn(Schedulers.io())
                    }.doFinally { compositeDisposable.dispose() }
                    .subscribeBy({ throwable ->
                        if (throwable is ApiException.PrException) {
                            crashlytics.recordException(Throwable("refreshActiveGpsLocation getDeviceLocation failed", throwable))
                        }
                    })
                    .addTo(compositeDisposable)
        }
    }

    override fun getActiveLocationLiveData(): LiveData<UserLocation> {
        // The first call seeds the new LiveData with the account's stored location, which also
        // adjusts device tracking.
        if (locationLiveData == null) {
            locationLiveData = MutableLiveData()
            accountProvider.account
                    ?.location
                    ?.let { setActiveLocation(it) }
        }
        // The fallback LiveData is not stored, so it never receives values.
        return locationLiveData ?: MutableLiveData()
    }

    /**
     * Lookup errors become an empty map, so the locations are still returned.
     */
    private fun geocodeRecentLocations(locations: List<UserLocation>): Maybe<List<UserLocation>> = addressGeocoder
            .getAddresses(locations)
            .onErrorReturn { emptyMap() }
            .map { addresses ->
                try {
                    locations.withAddresses(addresses)
                } catch (e: Exception) {
                    throw Exceptions.propagate(e)
                }
            }


    /**
     * Returns false when there is no account or no stored location.
     */
    override fun isActiveLocationVisible(): Boolean =
            accountProvider.account
                    ?.location
                    ?.visible ?: false

    override fun onLocationChanged(location: Location?) {
        if (location != null && isLoggedIn()) {
            val compositeDisposable = CompositeDisposable()
            // Device fixes are always sent as visible; the disposable is disposed on either
            // completion or error.
            updateActiveLocation(UserLocation(latitude = location.latitude, longitude = location.longitude,
                    visible = true))
                    .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribeBy({
                        compositeDisposable.dispose()
                    }, {
                        compositeDisposable.dispose()
                    })
                    .addTo(compositeDisposable)
        }
    }

    private fun isLoggedIn(): Boolean =
            accountProvider.account?.isLoggedIn == true
}
