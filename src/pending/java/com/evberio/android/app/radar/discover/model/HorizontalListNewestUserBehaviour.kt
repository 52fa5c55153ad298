/*
 * Loads up to 20 users with a picture, travellers included and bed-and-breakfast offered, sorted
 * by signup with the newest first, for one horizontal lane of the discover screen. loadData resets
 * a failed subject and runs the repository search on the io scheduler, mapping results to
 * RadarUserItems. On the main thread it stores the outcome in networkStatus and pushes it into a
 * BehaviorSubject. loadItems starts a load when refresh is set and then answers from
 * networkStatus, either immediately from the cached list or error, or by subscribing to the
 * subject while loading.
 */
package com.evberio.android.app.radar.discover.model

import behaviours.HorizontalBehaviour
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
import errorhandling.ResponseHandler
import extensions.ResourceUtils
import extensions.observeOnThreads
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import viewholders.HorizontalItemSource

class HorizontalListNewestUserBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val factory: RadarItemFactory,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    geoPosition: GeoPosition?
) : HorizontalBehaviour {
    /**
     * Current listener on the subject; onLoadError forwards the error to the subject only if this
     * is not disposed.
     */
    private var disposable: Disposable? = null
    var geoPosition: GeoPosition? = geoPosition
        private set
    private val TAG = HorizontalListNewestUserBehaviour::class.java.simpleName
    /**
     * Keeps the last list for subscribers that arrive after the load completed.
     */
    private var networkStatusPublisher: BehaviorSubject<List<RadarUserItem>> = BehaviorSubject.create()

    /**
     * Dimension resource read once, on the first getItemWidth call.
     */
    private val itemsPerPage: Float by lazy { getItemsPerPage() }
    private val dividerWidthDP = 4
    /**
     * Moves from NOT_STARTED to LOADING on each load and then to SUCCESS or FAILURE; loadItems
     * branches on it.
     */
    private var networkStatus = NetworkStatus.NOT_STARTED

    /**
     * Takes effect on the next load, when buildSearchRequest reads it.
     */
    override fun setGeoPosition(geoPosition: GeoPosition?) {
        this.geoPosition = geoPosition
    }

    override fun createItemSource(): HorizontalItemSource = HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)

    override fun getScrollableLane() = ScrollableLane.NEWEST

    override fun onTabSelected() {
        discoverTracker.trackByNewestTapped()
    }

    override fun getItemWidth() = itemsPerPage

    private fun loadData() {
        // A subject that has received onError is terminated and cannot deliver the new result, so
        // it is swapped for a fresh one; a subject holding only a list is reused.
        if (networkStatusPublisher.hasThrowable()) networkStatusPublisher = BehaviorSubject.create()
        // LOADING must be set before loadItems reads the status, so the caller subscribes and
        // waits.
        networkStatus = NetworkStatus.LOADING
        horizontalListUserRepository.searchUsers(buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { items ->
                items.items.map { item ->
                    factory.createRadarUserItem(item, false)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onLoadError,
                onSuccess = ::onLoadSuccess
            ).addTo(compositeDisposable)
    }

    /**
     * Records PrException errors as non-fatal, reports every error through the response handler
     * and marks the status FAILURE.
     */
    private fun onLoadError(error: Throwable) {
        if (error is ApiException.PrException) {
            crashlyticsInterface.recordException(Throwable("HorizontalListNewestUserBehaviour loadData error:", error))
        }
        responseHandler.handleError(error, 2132017722)
        networkStatus = NetworkStatus.FAILURE
        // Only forward the error while a subscription to the publisher is still active
        disposable?.takeUnless { it.isDisposed }
            ?.run { networkStatusPublisher.onError(error) }
    }

    private fun onLoadSuccess(result: List<RadarUserItem>) {
        networkStatus = NetworkStatus.SUCCESS
        networkStatusPublisher.onNext(result)
    }

    /**
     * A missing position falls back to a default GeoPosition.
     */
    private fun buildSearchRequest() = SearchRequest(
        SearchFilter(
            hasPicture = true,
            isTraveller = TravellerFilter.INCLUDED,
            hasBedAndBreakfast = BedBreakfastFilter.WITH,
            positionObject = geoPosition ?: GeoPosition()
        ),
        "SIGNUP_DESC",
        null,
        ITEM_COUNT,
        false
    )

    private fun getItemsPerPage(): Float = ResourceUtils.getDimension(application, R.dimen.horizontal_user_list_item_width)

    /**
     * Without refresh it only reports the state of the last load; a first call with refresh =
     * false fails straight away with NOT_STARTED.
     */
    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        refresh: Boolean
    ) {
        if (refresh) {
            // The old listener is removed from the composite as well as disposed, so the composite
            // does not keep it.
            disposable?.let {
                compositeDisposable.delete(it)
                it.dispose()
            }
            loadData()
        }

        when (networkStatus) {
            NetworkStatus.NOT_STARTED -> onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))
            NetworkStatus.LOADING -> {
                // Only the latest caller's callbacks stay subscribed.
                disposable?.dispose()
                disposable = networkStatusPublisher
                    .observeOnThreads(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onNext = {
                            onSuccess((it as? List<S>) ?: emptyList())
                        },
                        onError = {
                            onFailure(it)
                        }
                    ).addTo(compositeDisposable)
            }
            // An absent or mismatched value gives the caller an empty list.
            NetworkStatus.SUCCESS -> onSuccess((networkStatusPublisher.value as? List<S>) ?: emptyList())
            // Falls back to a generic Throwable with the class name when the subject holds no
            // error.
            NetworkStatus.FAILURE -> onFailure(networkStatusPublisher.throwable ?: Throwable("$TAG: Not an error but I don't know why\u200D"))
        }
    }

    companion object {
        /**
         * Number of users requested per search.
         */
        private const val ITEM_COUNT = 20
    }
}
