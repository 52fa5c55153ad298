/*
 * Drives the discover screen. It fetches the discover lanes, waits until both that data and a user
 * location exist, then asks the view to show the overview sections that the data source builds for
 * that location. The fetch runs on the IO scheduler and its result is handled on the main thread.
 * The subscription is held in the injected composite disposable, so dispose ends it. Lane and item
 * clicks become view navigation, tracking and crash reports.
 */
package com.evberio.android.app.radar.discover.model

import search.UserSearchDataSource
import handler.ResponseHandler
import com.evberio.android.app.R
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarPicturesILikedItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.SearchSettings
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import tracking.PictureILikedTracker
import schedulers.RxSchedulers

class DiscoverPresenter @Inject constructor(
    private val view: DiscoverContract.View,
    private val discoverDataSource: DiscoverDataSource,
    private val tracker: DiscoverTracker,
    private val crashlytics: CrashlyticsInterface,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val pictureILikedTracker: PictureILikedTracker
) : DiscoverContract.Presenter {

    /**
     * Set only by onLocationUpdate, and read by onLaneClick without a check, so a lane click
     * before the first location update throws UninitializedPropertyAccessException.
     */
    lateinit var currentLocation: UserLocation

    /**
     * Only API errors of the PrException type go to crash reporting. fetchDiscover shows other
     * failures to the user but does not record them.
     */
    private fun reportPrException(throwable: Throwable) {
        if (throwable is ApiException.PrException) {
            crashlytics.recordException(throwable)
        }
    }

    /**
     * Called once data exists. Without a location it only hides the loading indicator, and the
     * items appear later when onLocationUpdate finds data present.
     */
    private fun loadItems() {
        if (::currentLocation.isInitialized) {
            showLocationItems(currentLocation)
        } else {
            view.showLoading(false)
        }
    }

    private fun showLocationItems(location: UserLocation) {
        view.showItems(discoverDataSource.getOverviewItems(location.toGeoPosition()), location)
        view.showLoading(false)
    }

    /**
     * The newest, distance and online lanes open a sorted list. Travellers passes true as the
     * third argument, while popular and bed-and-breakfast pass false. VIEW_TYPE_CALVOTO opens the
     * pictures-liked screen without reading the location. Unknown types do nothing.
     */
    @Throws(UninitializedPropertyAccessException::class)
    override fun onLaneClick(viewType: Int): Unit = when (viewType) {
        UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> {
            view.openLaneSorted(SearchSettings.SORTING.SIGNUP_DESC, currentLocation)
        }
        UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType -> {
            view.openLaneSorted(SearchSettings.SORTING.NEARBY_ASC, currentLocation)
        }
        UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> {
            view.openLaneSorted(SearchSettings.SORTING.LAST_LOGIN_DESC, currentLocation)
        }
        UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> view.openLane(viewType, currentLocation, true)
        UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> view.openLane(viewType, currentLocation, false)
        UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> view.openLane(viewType, currentLocation, false)
        UserListViewHolderType.VIEW_TYPE_CALVOTO.viewType -> view.openPicturesILiked()
        else -> Unit
    }

    /**
     * A CompositeDisposable disposes anything added after its own disposal at once, so once
     * dispose has been called a new fetch is cancelled immediately.
     */
    override fun fetchDiscover() {
        discoverDataSource.fetchDiscoverLanes(view.getLocale())
            .subscribeOn(Schedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { loadItems() },
                onError = {
                    responseHandler.showError(it, R.string.error_failed_to_load_travel)
                    view.showLoading(false)
                    reportPrException(it)
                }
            ).addTo(compositeDisposable)
    }

    override fun dispose() = compositeDisposable.dispose()

    /**
     * Location and data can arrive in either order. Items are shown here if data is already
     * loaded; otherwise the success path of fetchDiscover shows them.
     */
    override fun onLocationUpdate(userLocation: UserLocation) {
        currentLocation = userLocation
        if (discoverDataSource.hasData()) {
            loadItems()
        }
    }

    override fun onItemClick(item: RadarItem<*, *>?, position: Int) {
        when (item) {
            is BlogPostResponse -> item.let {
                // The click is tracked before the URL is checked, so invalid URLs are still
                // tracked but never opened.
                tracker.trackBlogClicked(it.targetUrl)
                if (UserSearchDataSource.isValidUrl(it.targetUrl)) {
                    view.openBlogPost(it)
                } else {
                    crashlytics.recordException(
                        IllegalArgumentException(
                            "Got a blog post with invalid targetUrl: $it"
                        )
                    )
                }
            }
            is RadarUserItem -> view.openProfile(item.user)
            is RadarPicturesILikedItem -> {
                pictureILikedTracker.trackTapped()
                view.openPicture(item.pictureDom.id)
            }
            else -> {
                // For a null item the safe call puts null into the message.
                val exception =
                    IllegalArgumentException(
                        "Don't know how to handle onItemClick of ${item?.getViewType(UserListColumnType.GRID_BIG)}"
                    )
                crashlytics.recordException(exception)
            }
        }
    }

    /**
     * Reuses data already held by the data source instead of fetching again, so returning to the
     * screen shows items without a network call.
     */
    override fun start() {
        if (!discoverDataSource.hasData()) {
            fetchDiscover()
        } else {
            loadItems()
        }
    }
}
