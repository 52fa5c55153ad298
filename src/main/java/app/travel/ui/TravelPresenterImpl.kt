/*
 * Keeps a navigation depth counter alongside the TravelView's child back stack. Each method that
 * asks the view to show a screen adds one, each dismiss or popNavigation subtracts one, and
 * canGoBack reports whether more than one screen is stacked. The view calls start once to register
 * its back stack listener, then showInitialScreen on first creation.
 */
package app.travel.ui

import app.account.db.AccountProvider
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import javax.inject.Inject
import travel.repository.TravelDataSource

class TravelPresenterImpl @Inject constructor(
    private val view: TravelView,
    private val travelDataSource: TravelDataSource,
    private val accountProvider: AccountProvider,
) : TravelPresenter {
    private var navigationDepth = 0
    private var disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    override fun start() {
        view.observeChildFragments()
    }

    override fun onDismissTravel() {
        view.dismissTravelOverlay()
        navigationDepth--
    }

    override fun onCloseTravel() {
        view.dismissTravelOverlay()
        navigationDepth--
    }

    override fun onShowExplore() {
        view.showTravelExplore()
        navigationDepth++
    }

    override fun onDismissTravelList() {
        view.dismissTravelOverlay()
        navigationDepth--
    }

    override fun onShowOverview() {
        navigationDepth++
        view.showTravelList()
    }

    private fun hasAccount(): Boolean {
        val account = accountProvider.getAccount()
        return account?.location != null
    }

    private fun hasSavedLocation(): Boolean = travelDataSource.currentLocation() != null

    /**
     * Picks the first screen in priority order: a saved travel location, then the account's
     * location, then explore; each branch adds exactly one to the depth.
     */
    override fun showInitialScreen() {
        if (hasSavedLocation()) {
            view.showTravelFragment()
            navigationDepth++
        } else if (hasAccount()) {
            // getAccount is read a second time here, and the !! relies on it still returning the
            // account that hasAccount just checked.
            view.showUserProfile(accountProvider.getAccount()!!.location)
            navigationDepth++
        } else {
            view.showTravelExplore()
            navigationDepth++
        }
    }

    override fun canGoBack(): Boolean = navigationDepth > 1

    override fun popNavigation() {
        navigationDepth--
    }

    override fun refresh() {
        navigationDepth++
        view.showTravelFragment()
    }

    override fun onLocationSelected(travelLocation: TravelLocation) {
        navigationDepth++
        view.showProfileAtLocation(travelLocation)
    }

    override fun onTravelUserSelected(
        viewType: Int,
        location: TravelLocation,
        didTapLocation: Boolean,
    ) {
        // viewType is handed to showTravelRadar as its travelDistance parameter.
        navigationDepth++
        view.showTravelRadar(viewType, location, didTapLocation)
    }
}
