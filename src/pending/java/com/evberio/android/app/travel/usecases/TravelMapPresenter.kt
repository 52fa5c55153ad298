/*
 * Drives the map screen where the user places a travel location. startWithLocation or
 * onLocationSelected must assign currentLocation before anything reads it, because it is lateinit.
 * onMapReady registers this presenter as the AddressManager listener and moves the camera. Each
 * onCoordinatesChanged writes the new coordinates into currentLocation and asks for the address to
 * be resolved, and onAddressResolved copies the name and city back. saveLocation merges the edits
 * into the stored match, persists, tracks and finishes, while dispose unregisters the listener and
 * clears the subscriptions.
 */
package com.evberio.android.app.travel.usecases

import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.location.address.UserAddress
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.travel.model.AddressManager
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.travel.model.TravelUseCase
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.utils.extensions.ioMainSchedulers
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The Presenter to set or change the location.
 *
 */
class TravelMapPresenter(
    private val view: TravelMapView,
    private val travelUseCase: TravelUseCase,
    private val addressManager: AddressManager,
    private val travelTracker: TravelTracker,
    crashlytics: CrashReporter,
    responseHandler: ResponseHandler,
    private val disposables: CompositeDisposable,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler
) : TravelMapContract, AddressManager.Listener {

    /**
     * Set only by onMapLoaded, and until then resolved addresses update currentLocation but never
     * the address text.
     */
    private var addressRequested = false
    /**
     * Reading this before startWithLocation or onLocationSelected assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentLocation: TravelLocation

    private fun refreshMapPosition() {
        // The listener is registered here, so address callbacks only start once the map reports
        // ready.
        addressManager.addListener(this)
        view.moveCamera(currentLocation.latitude.toDouble(), currentLocation.longitude.toDouble(), 14)
    }

    private fun updateCurrentLocation() {
        // When the use case finds a matching stored location, its fields are overwritten with the
        // edited values and it replaces currentLocation, so persist receives the stored instance;
        // with no match, the edited object is persisted as it is.
        travelUseCase.findLocation(currentLocation)?.let {
            it.apply {
                latitude = currentLocation.latitude
                longitude = currentLocation.longitude
                name = currentLocation.name
                city = currentLocation.city
            }
            currentLocation = it
        }
    }

    override fun saveLocation() {
        // Merging must come before persist, or the stored instance would not carry the edits.
        updateCurrentLocation()
        travelUseCase.persist(currentLocation)
        travelTracker.trackSave()
        view.finishWithResult()
    }

    override fun onLocationSelected(activeLocation: TravelLocation) {
        currentLocation = activeLocation
        view.showAddressLoading()
        // A null name is shown as an empty string.
        view.setAddress(currentLocation.name ?: "")
    }

    override fun showLocationName(travelLocation: TravelLocation) {
        view.setAddress(travelLocation.name ?: "")
    }

    override fun dispose() {
        addressManager.removeListener(this)
        disposables.dispose()
    }

    override fun onCoordinatesChanged(latitude: Double, longitude: Double) {
        // Narrowing to Float keeps about seven significant digits, so 52.123456789 is stored only
        // to roughly 52.12346.
        currentLocation.latitude = latitude.toFloat()
        currentLocation.longitude = longitude.toFloat()
        addressManager.resolveAddress(currentLocation)
    }

    override fun onAddressResolved(address: UserAddress) {
        currentLocation.apply {
            name = address.name
            city = address.city
        }

        // The text is shown only when it is non-blank and the map has loaded, while name and city
        // above are updated either way.
        if (address.addressString.isNullOrBlank().not() && addressRequested) {
            view.setAddress(address.addressString)
        }
    }

    override fun onError(throwable: Throwable) {
        // errors are ignored
    }

    override fun onMapReady() {
        refreshMapPosition()
    }

    override fun onMapLoaded() {
        addressRequested = true
        view.showAddressLoading()
    }

    override fun startWithLocation(profileLocation: UserLocation) {
        currentLocation = TravelLocation(
            profileLocation.latitude.toFloat(),
            profileLocation.longitude.toFloat(),
            profileLocation.name
        )
        view.showMapLoading()
        // The subscription joins the shared disposables, so dispose() cancels it.
        travelUseCase
            .getLocations()
            .ioMainSchedulers(ioScheduler, uiScheduler)
            .subscribeBy(onError = {
            }, onSuccess = {
            })
            .addTo(disposables)
    }

    /**
     * This is the injected constructor, and it fixes the schedulers to Schedulers.io() and the
     * Android main thread, while the primary constructor accepts any pair.
     */
    @Inject
    constructor (
        view: TravelMapView,
        travelUseCase: TravelUseCase,
        addressManager: AddressManager,
        travelTracker: TravelTracker,
        crashlytics: CrashReporter,
        responseHandler: ResponseHandler,
        compositeDisposable: CompositeDisposable
    ) : this(
        view,
        travelUseCase,
        addressManager,
        travelTracker,
        crashlytics,
        responseHandler,
        compositeDisposable,
        Schedulers.io(),
        AndroidSchedulers.mainThread()
    )
}
