/*
 * Coordinates the travel host screen. start() asks the use case to load locations and shows the
 * initial screen; the view's callbacks then drive progress visibility and navigation. A shared
 * counter, pendingCount, goes up on loading, adding, picking, saving and loadTravelLocation, and
 * goes down on onLocationsLoading, onCancelled, onPaused and onBackPressed. hasMultipleSteps reads
 * that counter. loadTravelLocation either finishes at once when the use case already has an active
 * location, or fetches the user's location and keeps the subscription in a CompositeDisposable.
 */
package com.evberio.android.app.travel.usecases

import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.location.model.UserLocationRepository
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.travel.model.TravelUseCase
import com.evberio.android.app.utils.extensions.ioMainSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * A presenter for the travel flow host screen.
 *
 */
class TravelHostPresenter @Inject constructor(
    private val view: TravelHostView,
    private val userLocationRepository: UserLocationRepository,
    private val travelUseCase: TravelUseCase,
    private val accountProvider: AccountProvider
) : TravelHostContract {

    /**
     * Assigned from the use case in loadTravelLocation, and a null value selects the repository
     * fetch branch.
     */
    private var activeLocation: TravelLocation? = null
    /**
     * Example: onLoadingStarted then onLocationPicked leaves 2, so hasMultipleSteps returns true,
     * and one onBackPressed brings it to 1 and false.
     */
    var pendingCount = 0
    private var disposables = CompositeDisposable()

    override fun onLocationsLoading() {
        view.hideProgress()
        pendingCount--
    }

    override fun onTravelLocationChanged(id: Int, location: TravelLocation?, enableTrackers: Boolean) {
        pendingCount++
        view.updateLocation(id, location, enableTrackers)
    }

    override fun onCancelled() {
        view.hideProgress()
        pendingCount--
    }

    override fun loadTravelLocation() {
        activeLocation = travelUseCase.getActiveLocation()
        if (activeLocation == null) {
            // Both the success and error callbacks raise pendingCount, and only success shows the
            // fetched location.
            userLocationRepository
                .fetchLocation()
                .ioMainSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    view.showProfileLocation(it)
                    pendingCount++
                }, onError = {
                    view.hideProgress()
                    pendingCount++
                })
                .addTo(disposables)
        } else {
            // An active location already exists, so the host closes without fetching anything.
            view.finish()
            pendingCount++
        }
    }

    override fun hasMultipleSteps(): Boolean = pendingCount > 1

    override fun onLoadingStarted() {
        view.showProgress()
        pendingCount++
    }

    override fun onPaused() {
        view.hideProgress()
        pendingCount--
    }

    override fun onBackPressed() {
        pendingCount--
    }

    override fun onAddClicked() {
        // currentAccount must be non-null here or the !! throws, and a non-premium account gets
        // the upgrade dialog with pendingCount left unchanged.
        if (accountProvider.currentAccount!!.isPremium.not()) {
            view.showUpgradeDialog()
        } else {
            pendingCount++
            view.openAddLocation()
        }
    }

    override fun onLocationPicked(travelLocation: TravelLocation) {
        pendingCount++
        view.openTravelMap(travelLocation)
    }

    override fun onTravelSaved() {
        pendingCount++
        view.finish()
    }

    override fun start() {
        // Locations are requested before the initial screen is shown.
        travelUseCase.loadLocations()
        view.showInitialScreen()
    }
}
