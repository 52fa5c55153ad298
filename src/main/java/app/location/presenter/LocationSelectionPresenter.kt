/*
 * Loads the profile location and the recent locations together and shows both on a LocationScreen.
 * On selection it stores the new profile location and reloads both. Every load goes through show,
 * which zips the two requests, runs them on the io scheduler and delivers results on the main
 * thread. Subscriptions collect in one CompositeDisposable, and the last loaded profile location
 * is kept for search.
 */
package app.location.presenter

import com.evberio.android.app.location.data.model.UserLocation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import com.evberio.android.app.location.data.LocationService
import location.LocationRepositoryImpl

/**
 * Presenter of the own-location list ([LocationSelectionFragment]): shows the profile location with
 * the recent ones (as the server sends them; the device geocoder names none under test) and stores a chosen one as the profile location (v4/locations/profile).
 */
class LocationSelectionPresenter @Inject constructor(
    private val view: LocationScreen,
    private val repository: LocationRepositoryImpl,
    private val locationService: LocationService,
) : LocationPickerPresenter {

    /**
     * dispose clears rather than disposes it, so start can subscribe again afterwards.
     */
    private val disposables = CompositeDisposable()
    /**
     * Stays null until a load succeeds, and onSearch does nothing while it is null.
     */
    private var active: UserLocation? = null

    override fun start() = show(locationService.getLocationProfile())

    private fun show(profile: Single<UserLocation>) {
        view.showLoading()
        // zip emits only when both requests succeed. If either fails, the spinner is hidden, that
        // error is shown and active keeps its previous value.
        Singles.zip(profile, locationService.getLocationRecent())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { view.hideLoading(); view.showError(it) },
                onSuccess = { (location, recent) ->
                    active = location
                    view.hideLoading()
                    view.showCurrentLocation(location)
                    view.showRecentLocations(location, recent)
                },
            ).addTo(disposables)
    }

    /**
     * The update runs first, and the profile is fetched only after it completes, so the screen
     * shows the stored value. A failed update takes the same error path.
     */
    override fun onLocationSelected(userLocation: UserLocation) =
        show(repository.updateLocationProfile(userLocation).andThen(locationService.getLocationProfile()))

    override fun dispose() = disposables.clear()

    override fun onPermissionsResult(requestCode: Int, grantResults: IntArray) {}

    override fun onSearch() {
        active?.let { view.showLocationMap(it) }
    }

    override fun useCurrentLocation() = view.askGpsPermission()

    override fun onTravelMode() = view.showTravelMode()

    override fun enableGps() {}

    override fun disableGps() {}

    override fun confirmLocationSetting(accepted: Boolean) {
        // A declined dialog does nothing.
        if (accepted) view.requestPermissions(REQUEST_CODE_GPS)
    }

    override fun dismissLocationSetting(accepted: Boolean) = confirmLocationSetting(accepted)

    private companion object {
        const val REQUEST_CODE_GPS = 11002
    }
}
