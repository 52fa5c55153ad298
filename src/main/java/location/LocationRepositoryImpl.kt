/*
 * Location fetches from the back end, device fixes and manual saves all funnel into
 * setActiveLocation. That method writes the account's location, posts it to the cached LiveData,
 * and starts or stops device tracking according to isSensor. Device fixes arrive either through
 * updateLocation, a one-shot fix, or through onLocationChanged, where this object is the tracker's
 * listener. Both are turned into updateLocationProfile calls and are skipped unless the account
 * has a session id. Geocoding only decorates locations with addresses and never fails the
 * surrounding chain. clearCache drops the LiveData, and the next locationLiveData call rebuilds it
 * from the account.
 */
package location

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.location.address.AddressGeocoder
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.location.address.data.model.UserAddress
import com.evberio.android.app.location.data.LocationService
import com.evberio.android.app.location.data.model.UpdateLocationRequest
import com.evberio.android.app.location.data.model.UserLocation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

/**
 * User location repository, concerned with storing the user's location on the back end
 * as well as using the device location data source to get the device's location.
 * This class does *NOT* think it is the source of truth and delegates to the account provider for its globally known
 * location, which is updated through the location functions here.
 */
class LocationRepositoryImpl @Inject constructor(
    private val accountProvider: AccountProvider,
    private val locationService: LocationService,
    private val geocoder: AddressGeocoder,
    private val deviceLocationDataSource: DeviceLocationDataSource,
    private val crashlytics: CrashlyticsInterface
) : UserLocationDataSource, LocationChangeListener {

    /**
     * Stays null until the first locationLiveData call, and setActiveLocation posts only while it
     * is non-null.
     */
    private var cachedLocation: MutableLiveData<UserLocation>? = null

    // Attaches the geocoded address; falls back to the location without it when geocoding fails
    private fun geocodeLocation(location: UserLocation): Maybe<UserLocation> {
        // An empty result is also replaced by the original location, so this Maybe always emits
        // exactly one item.
        val chain =
            geocoder.resolveAddress(location).map(LocationAddressMapper(location)).onErrorReturnItem(location)
                .switchIfEmpty(Maybe.just(location))
        return chain
    }

    fun getLocationProfile(): Single<UserLocation> {
        // setActiveLocation runs before geocoding. Because LocationAddressMapper mutates that same
        // instance, the stored object can gain its address afterwards without a new post.
        val loc = locationService.getLocationProfile().flatMapMaybe {
            setActiveLocation(it)
            this.geocodeLocation(it)
        }
        // A location whose address is not found is still delivered, without an address.
        return loc.toSingle()
    }

    fun updateLocationProfile(newActiveLocation: UserLocation): Completable {
        // Longitude is passed before latitude, and both are narrowed to Float.
        val request = UpdateLocationRequest(
            newActiveLocation.lon.toFloat(),
            newActiveLocation.lat.toFloat(),
            newActiveLocation.isSensor
        )
        // The location the server returns becomes active, not newActiveLocation itself.
        val chain = locationService.updateLocationProfile(request).flatMapCompletable {
            setActiveLocation(it)
            Completable.complete()
        }
        return chain
    }

    fun getRecentLocations(): Single<List<UserLocation>> {
        val locations = locationService.getLocationRecent().flatMapMaybe {
            this.geocodeLocations(
                it
            )
        }
        // If geocodeAll completes without a value, the Maybe is empty and toSingle turns that into
        // an error.
        return locations.toSingle()
    }

    override fun locationLiveData(): LiveData<UserLocation> {
        return activeLocationLiveData()
    }

    override fun isLocationEnabled(): Boolean {
        // Returns false when there is no account or the account has no location.
        return accountProvider.getAccount()?.location?.isSensor ?: false
    }

    override fun shouldUpdateLocation(): Boolean = isLocationEnabled()

    /**
     * A single fetch, so the Observable emits at most once and then completes.
     */
    override fun getLocationUpdates(): Observable<UserLocation> = getLocationProfile().toObservable()

    private fun activeLocationLiveData(): MutableLiveData<UserLocation> {
        // The first call seeds from the account through setActiveLocation, which also re-saves the
        // account and may start device tracking.
        if (cachedLocation == null) {
            cachedLocation = MutableLiveData()
            accountProvider.getAccount()?.location?.let {
                setActiveLocation(it)
            }
        }
        return cachedLocation ?: MutableLiveData()
    }

    override fun saveUserLocation(userLocation: UserLocation) {
        setActiveLocation(userLocation)
    }

    /**
     * Posts with postValue, so this can be called from background threads such as the io scheduler
     * used in updateLocationProfile.
     */
    fun setActiveLocation(userLocation: UserLocation) {
        updateDeviceTracking(userLocation)
        accountProvider.getAccount()?.let {
            it.location = userLocation
            accountProvider.saveAccount()
        }
        cachedLocation?.postValue(userLocation)
    }

    override fun clearCache() {
        cachedLocation = null
        // Stopping tracking here does not change the account's isSensor flag, so tracking can
        // restart on the next setActiveLocation.
        deviceLocationDataSource.stopTracking()
    }

    override fun updateLocation() {
        if (!hasAccount()) return
        // Each call gets its own CompositeDisposable, which doFinally disposes so the subscription
        // cleans itself up after success or error.
        val disposable = CompositeDisposable()
        deviceLocationDataSource.observeLocation().flatMapCompletable {
            // A null coordinate throws inside the mapper, and Rx delivers it to onError.
            updateLocationProfile(UserLocation.createSensorLocation(it.latitude!!, it.longitude!!))
                .subscribeOn(Schedulers.io())
        }
            .doFinally { disposeQuietly(disposable) }
            .subscribeBy(
                onError = { logRefreshError(it) }
            ).addTo(disposable)
    }

    override fun onLocationChanged(location: Location?) {
        // Null fixes and calls without a session are ignored.
        if (location == null || !hasAccount()) return
        val disposable = CompositeDisposable()
        // isSensor is true here, so the resulting setActiveLocation keeps device tracking running.
        updateLocationProfile(
            UserLocation(
                lat = location.latitude,
                lon = location.longitude,
                isSensor = true
            )
        )
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { disposeOnError(disposable, it) },
                onComplete = { disposeOnComplete(disposable) }
            )
            .addTo(disposable)
    }

    /**
     * Attaches a batch of geocoded addresses to the locations it was built with.
     */
    private class AddressMerger(private val list: List<UserLocation>) :
        Function<Map<String, UserAddress>, List<UserLocation>> {
        override fun apply(addresses: Map<String, UserAddress>) = mergeAddresses(list, addresses)
    }

    /**
     * Sets the address on the captured location itself instead of copying it.
     */
    private class LocationAddressMapper(private val location: UserLocation) :
        Function<UserAddress, UserLocation> {
        override fun apply(userAddress: UserAddress) = location.apply {
            address = userAddress
        }
    }

    /**
     * Geocoding failures become an empty map, so the locations come back without addresses instead
     * of an error.
     */
    private object EmptyAddressFallback : Function<Throwable, Map<String, UserAddress>> {
        override fun apply(error: Throwable) = mapOf<String, UserAddress>()
    }

    private fun geocodeLocations(list: List<UserLocation>): Maybe<List<UserLocation>> {
        val chain = geocoder.geocodeAll(list).onErrorReturn(EmptyAddressFallback)
            .map(AddressMerger(
                list
            )
            )
        return chain
    }

    fun updateDeviceTracking(newLocation: UserLocation) {
        // For example, a sensor location while idle starts tracking with this object as listener,
        // and a manual location while tracking stops it. Matching states change nothing.
        if (newLocation.isSensor && !deviceLocationDataSource.isTracking) {
            deviceLocationDataSource.startTracking(this)
        } else if (!newLocation.isSensor && deviceLocationDataSource.isTracking) {
            deviceLocationDataSource.stopTracking()
        }
    }

    private fun hasAccount() = accountProvider.getAccount()?.hasSessionId() ?: false

    private fun logRefreshError(error: Throwable) {
        // Only PrException is logged, and every other error is dropped.
        if (error is ApiException.PrException) {
            crashlytics.logException(
                Throwable(
                    "refreshActiveGpsLocation getDeviceLocation failed error: $error",
                    error
                )
            )
        }
    }

    companion object {
        /**
         * Gives each location the address found for its coordinate key, if any; the same instances
         * are returned.
         */
        private fun mergeAddresses(list: List<UserLocation>, addresses: Map<String, UserAddress>): List<UserLocation> =
            list.map { location ->
                addresses[location.coordinateKey]?.let { location.address = it }
                // Locations with no matching key are returned unchanged, and list order is kept.
                location
            }

        /**
         * The error is not used, and disposing is the only action.
         */
        private fun disposeOnError(disposable: CompositeDisposable, error: Throwable) {
            disposable.dispose()
        }

        private fun disposeOnComplete(disposable: CompositeDisposable) {
            disposable.dispose()
        }

        private fun disposeQuietly(disposable: CompositeDisposable) {
            disposable.dispose()
        }
    }
}
