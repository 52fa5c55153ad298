/*
 * Loads the discover lane of nearby users. loadUsers searches with a request built from the
 * current geoPosition, sorted NEARBY_ASC and limited to ITEM_COUNT (20). Each profile becomes a
 * radar user item, and networkStatus records progress. Successful lists go into a BehaviorSubject,
 * while failures skip it. Failures are kept in lastError and passed to loadFailureCallback, so the
 * subject never terminates and is reused by every load. loadItems starts a load only when refresh
 * is true and otherwise answers from the status, so the first call needs refresh = true. Selecting
 * the lane reports to discoverTracker.
 */
package com.evberio.android.app.radar.discover.model

import extensions.ResourceUtils
import extensions.subscribeAndObserve
import errorhandling.ResponseHandler
import behaviour.HorizontalBehaviour
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.BedBreakfastFilter
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.SearchFilter
import com.evberio.android.app.radar.model.TravellerFilter
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.NetworkStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * Used to handle the lane of users who are close to the user
 */
class HorizontalListDistanceUserBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserDataSource,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var geoPosition: GeoPosition?
) : HorizontalBehaviour {

    /**
     * The listener subscription from the LOADING branch. A failure is recorded and forwarded only
     * while this exists and is not disposed.
     */
    private var disposable: Disposable? = null

    /**
     * The onFailure of the most recent LOADING call. It is never cleared, so a later failing load
     * calls whichever callback was registered last.
     */
    private var loadFailureCallback: ((Throwable) -> Unit)? = null

    /**
     * Set on every failure, to null when no live listener existed. On success it is left as is but
     * not read, because the status is SUCCESS.
     */
    private var lastError: Throwable? = null

    private val TAG = HorizontalListDistanceUserBehaviour::class.java.simpleName

    /**
     * A val, unlike the contacts lane, because errors never reach this subject.
     */
    private val networkStatusPublisher: BehaviorSubject<List<RadarUserItem>> =
        BehaviorSubject.create()

    /**
     * Lazy, so the dimension is read on the first getItemsPerPage call.
     */
    private val itemsPerPage by lazy {
        ResourceUtils.getDimension(application, R.dimen.grid_lane_friends_size)
    }

    /**
    Space between the individual lane, in DP.
     */
    private val dividerWidthDP: Int = 4

    /**
     * NOT_STARTED, then LOADING, then SUCCESS or FAILURE. It chooses the loadItems branch and is
     * set on the main thread by the search callbacks.
     */
    private var networkStatus = NetworkStatus.NOT_STARTED

    /**
     * Reads geoPosition when the request is built. A null position is replaced by a default
     * GeoPosition() instead of failing.
     */
    private fun buildSearchRequest() = SearchRequest(
        searchFilter = SearchFilter(
            hideProfilesWithoutPicture = true,
            type = TravellerFilter.INCLUDED,
            isOpenForBB = BedBreakfastFilter.WITH,
            geoPosition = getGeoPosition() ?: GeoPosition()
        ),
        sort = "NEARBY_ASC",
        null,
        ITEM_COUNT,
        false
    )

    /**
     * Sets LOADING before subscribing, so a loadItems call in the same pass takes the LOADING
     * branch.
     */
    private fun loadUsers() {
        networkStatus = NetworkStatus.LOADING
        horizontalListUserRepository.searchUsers(searchRequest = buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { searchPage ->
                searchPage.items.map { profile ->
                    factory.createRadarUserItem(profile, false)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    if (error is ApiException.PrException) {
                        // Only PrException errors go to Crashlytics. responseHandler gets every
                        // error.
                        crashlyticsInterface.logException(
                            Throwable(
                                "HorizontalListDistanceUserBehaviour loadData error:",
                                error
                            )
                        )
                    }

                    responseHandler.handleError(error, R.string.swipe_load_more_data_problem)
                    networkStatus = NetworkStatus.FAILURE
                    lastError = error.takeIf { disposable?.isDisposed == false }
                    lastError?.let { failure -> loadFailureCallback?.invoke(failure) }
                },
                onSuccess = { content ->
                    networkStatus = NetworkStatus.SUCCESS
                    networkStatusPublisher.onNext(content)
                }
            ).addTo(compositeDisposable = compositeDisposable)
    }

    /**
     * Used by buildSearchRequest to read the stored position.
     */
    fun getGeoPosition(): GeoPosition? {
        return geoPosition
    }

    /**
     * Does not reload. The new position is used on the next refresh.
     */
    override fun setGeoPosition(geoPosition: GeoPosition?) {
        this.geoPosition = geoPosition
    }

    override fun createItemSource() =
        HorizontalListUserViewHolderFactory(
            UserListViewHolderType.VIEW_TYPE_GRID_BIG
        )

    /**
    The scrollable lane with which this behaviour is associated.
     */
    override fun getLane(): ScrollableLane = ScrollableLane.DISTANCE

    /**
     * Called when the lane with which this behaviour is associated is selected
     */
    override fun onLaneSelected() = discoverTracker.trackByDistanceTapped()

    /**
     * Forces the lazy itemsPerPage on first use.
     */
    override fun getItemsPerPage() = itemsPerPage

    /**
     * Chooses the delivery path from networkStatus after an optional new load.
     */
    override fun <S : RadarItem> loadItems(
        onSuccess: (items: List<S>) -> Unit,
        onFailure: (error: Throwable) -> Unit,
        refresh: Boolean
    ) {

        if (refresh) {
            // Disposes the previous listener before the new search, so its callbacks miss the new
            // result.
            disposable?.also { compositeDisposable.add(it) }?.dispose()
            loadUsers()
        }

        when (networkStatus) {
            NetworkStatus.NOT_STARTED -> {
                // Reached only when loadItems runs with refresh = false before any load.
                onFailure(Throwable("This should not be possible at all 🤷"))
            }
            NetworkStatus.LOADING -> {
                disposable?.dispose()
                // Stored so a failure is reported even though the subject never errors. This
                // subscription's onError is not reached by loadUsers.
                loadFailureCallback = onFailure
                // As a BehaviorSubject, the subject replays the last list to this subscriber. A
                // refresh after success therefore delivers the old list first, then the new one.
                disposable = networkStatusPublisher
                    .subscribeAndObserve(on = Schedulers.io(), by = AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { error: Throwable ->
                            onFailure(error)
                        },
                        onNext = { items: List<RadarUserItem> ->
                            onSuccess((items as? List<S>).orEmpty())
                        }
                    ).addTo(compositeDisposable = compositeDisposable)
            }
            NetworkStatus.SUCCESS -> {
                // If the publisher never emitted, value is null and an empty list is delivered.
                onSuccess((networkStatusPublisher.value as? List<S>).orEmpty())
            }
            NetworkStatus.FAILURE -> {
                // lastError is null when no subscription was live at failure time, so the error
                // never reached a listener.
                val error =
                    lastError ?: Throwable(TAG + ": Not an error but I don't know why\u200d")
                onFailure(error)
            }
        }
    }

    companion object {
        /**
         * The count passed to SearchRequest for one page of nearby users.
         */
        private const val ITEM_COUNT = 20
    }
}
