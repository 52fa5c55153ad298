/*
 * Builds the discover lanes from two inputs: the discover responses held by the repository and the
 * latest user location. Both must be present before lanes are shown, and whichever arrives last
 * triggers loadLanes, from load's success or from onLocationChanged. Fetches run on the io
 * scheduler, deliver on the main thread and are held in the CompositeDisposable until dispose.
 * Item and header taps are turned into DiscoverView navigation, sorting or lane calls.
 */
package app.discover3

import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPicturesILikedItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.data.model.BlogPostResponse
import com.evberio.android.app.location.data.model.UserLocation
import app.crashlytics.CrashlyticsInterface
import app.discover2.DiscoverRepository
import app.travel.lane.DiscoverTracker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import android.util.Patterns
import com.evberio.android.app.picturesiliked.tracking.PictureILikedTracker
import response.ResponseHandler
import javax.inject.Inject

class DiscoverPresenterImpl @Inject constructor(
    private val view: DiscoverView,
    private val discoverDataSource: DiscoverRepository,
    private val tracker: DiscoverTracker,
    private val crashReporter: CrashlyticsInterface,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val pictureILikedTracker: PictureILikedTracker
) : DiscoverPresenter {

    /**
     * Set only by onLocationChanged; loadLanes checks isInitialized, while onHeaderClicked reads
     * it directly and so needs a location to have arrived first.
     */
    lateinit var currentLocation: UserLocation

    override fun onRadarItemClick(item: RadarItem?, position: Int) {
        // A null item falls through to the else branch, whose message then ends in "null".
        when (item) {
            is BlogPostResponse -> {
                // Tracked before validation, so clicks on invalid URLs are counted as well.
                tracker.trackBlogClicked(item.targetUrl)

                // Only URLs matching Android's WEB_URL pattern are opened; any other URL is logged
                // and nothing opens.
                if (Patterns.WEB_URL.matcher(item.targetUrl).matches())
                    view.openBlogPost(item)
                else
                    crashReporter.logException(IllegalArgumentException("Got a blog post with invalid targetUrl: $item"))
            }

            is RadarUserItem -> view.openProfile(item.user)

            is RadarPicturesILikedItem -> {
                pictureILikedTracker.trackPictureClick()
                view.openMedia(item.pictureDom.id)
            }
            else -> crashReporter.logException(IllegalArgumentException("Don't know how to handle onItemClick of ${item?.getViewHolderType(UserListColumnType.GRID_BIG)}"))
        }
    }

    override fun onHeaderClicked(viewType: Int) {
        // Newest maps to SIGNUP_DESC, distance to NEARBY_ASC and online to LAST_LOGIN_DESC; the
        // travellers lane loads with last-online sorting, popular and bed-and-breakfast without;
        // any other view type is ignored.
        when (viewType) {
            UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType ->
                view.onSortingChanged(SearchSettings.SORTING.SIGNUP_DESC, currentLocation)
            UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType ->
                view.onSortingChanged(SearchSettings.SORTING.NEARBY_ASC, currentLocation)
            UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType ->
                view.onSortingChanged(SearchSettings.SORTING.LAST_LOGIN_DESC, currentLocation)
            UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType ->
                view.loadLane(viewType, currentLocation, true)
            UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType ->
                view.loadLane(viewType, currentLocation, false)
            UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType ->
                view.loadLane(viewType, currentLocation, false)
            UserListViewHolderType.VIEW_TYPE_CALVOTO.viewType ->
                view.openPicturesILiked()
        }
    }

    override fun load() {
        // The emitted value is not used; on success, loadLanes builds the lanes from
        // discoverDataSource.
        discoverDataSource.fetchDiscover(view.locale)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    responseHandler.handleError(it, R.string.error_connecting_to_service)
                    view.setRefreshing(false)
                    logFailure(it)
                },
                onSuccess = { loadLanes() }
            )
            .addTo(compositeDisposable)
    }

    private fun logFailure(error: Throwable) {
        // Only PrException failures are reported to the crash reporter; other errors go to
        // responseHandler alone.
        if (error is ApiException.PrException) {
            crashReporter.logException(Throwable("discover presenter getDiscover failure. Error: $error", error))
        }
    }

    private fun loadLanes() {
        if (this::currentLocation.isInitialized) {
            showLanes(currentLocation)
        } else {
            // Without a location only the spinner stops; the lanes are built when
            // onLocationChanged arrives.
            view.setRefreshing(false)
        }
    }

    override fun onLocationChanged(userLocation: UserLocation) {
        currentLocation = userLocation

        // Lanes can only be built once discover data is available
        if (discoverDataSource.hasDiscoverResponses()) {
            loadLanes()
        }
    }

    private fun showLanes(userLocation: UserLocation) {
        // The same location is converted to a geo position to build the items and passed whole to
        // the view for the adapter.
        view.showLanes(discoverDataSource.buildOverviewItems(userLocation.toGeoPosition()), userLocation)
        view.setRefreshing(false)
    }

    override fun dispose() {
        // Anything added to a disposed CompositeDisposable is disposed at once, so a load after
        // this point never delivers.
        compositeDisposable.dispose()
    }

    override fun start() {
        // Reuses discover responses the repository already holds instead of fetching again.
        if (discoverDataSource.hasDiscoverResponses()) {
            loadLanes()
        } else {
            load()
        }
    }
}
