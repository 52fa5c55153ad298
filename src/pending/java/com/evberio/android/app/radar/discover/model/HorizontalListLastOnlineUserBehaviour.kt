/*
 * Loads up to 20 users with a picture, travellers included and bed-and-breakfast offered, sorted
 * by last login with the most recent first, for one horizontal lane of the discover screen.
 * loadData runs the repository search on the io scheduler and maps each result to a RadarUserItem.
 * On the main thread it records the outcome in networkStatus and pushes it into a BehaviorSubject.
 * loadItems is the entry point: with refresh it drops the old listener and starts a new load. It
 * then answers from networkStatus, either at once from the cached value or error, or by
 * subscribing to the subject while the load runs.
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

class HorizontalListLastOnlineUserBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserDataSource,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    geoPosition: GeoPosition?
) : HorizontalBehaviour {
    /**
     * Listener subscription created by loadItems in the LOADING case; onLoadError emits into the
     * subject only while this is still live.
     */
    private var disposable: Disposable? = null
    var geoPosition: GeoPosition? = geoPosition
        private set
    private val TAG = HorizontalListLastOnlineUserBehaviour::class.java.simpleName
    /**
     * Replays the latest list to late subscribers, so a listener that subscribes after the load
     * finished still gets it; once it has emitted onError it is terminated for good.
     */
    private var networkStatusPublisher: BehaviorSubject<List<RadarUserItem>> = BehaviorSubject.create()
    /**
     * NOT_STARTED until the first refresh, LOADING while the request runs, then SUCCESS or
     * FAILURE, set on the main thread by the result callbacks.
     */
    private var networkStatus = NetworkStatus.NOT_STARTED

    /**
     * Read from resources once, on the first getItemWidth call.
     */
    private val itemsPerPage: Float by lazy { getItemsPerPage() }
    private val dividerWidthDP = 4

    /**
     * Only stored here; buildSearchRequest reads it on the next load.
     */
    override fun setGeoPosition(geoPosition: GeoPosition?) {
        this.geoPosition = geoPosition
    }

    override fun createItemSource(): HorizontalItemSource = HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)

    override fun getScrollableLane() = ScrollableLane.ACTIVITY

    override fun onTabSelected() {
        discoverTracker.trackByActivityTapped()
    }

    override fun getItemWidth() = itemsPerPage

    /**
     * Status is set to LOADING before subscribing, so the loadItems call that triggered this load
     * goes to the LOADING branch and waits on the subject.
     */
    private fun loadData() {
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
            )
            .addTo(compositeDisposable)
    }

    /**
     * PrException errors are also recorded as non-fatal; every error goes to the response handler
     * and marks the status FAILURE.
     */
    private fun onLoadError(error: Throwable) {
        if (error is ApiException.PrException) {
            crashlyticsInterface.recordException(Throwable("HorizontalListLastOnlineUserBehaviour loadData error:", error))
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
     * Uses a default GeoPosition when none has been set.
     */
    private fun buildSearchRequest() = SearchRequest(
        SearchFilter(
            hasPicture = true,
            isTraveller = TravellerFilter.INCLUDED,
            hasBedAndBreakfast = BedBreakfastFilter.WITH,
            positionObject = geoPosition ?: GeoPosition()
        ),
        "LAST_LOGIN_DESC",
        null,
        ITEM_COUNT,
        false
    )

    private fun getItemsPerPage(): Float = ResourceUtils.getDimension(application, R.dimen.horizontal_user_list_item_width)

    /**
     * With refresh = false it only reports the last load, so a first call without refresh finds
     * NOT_STARTED and fails at once.
     */
    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        refresh: Boolean
    ) {
        if (refresh) {
            disposable?.let {
                compositeDisposable.delete(it)
                it.dispose()
            }
            // A subject that has emitted an error can never emit again, so it is replaced; one
            // holding a list is kept and receives the new result.
            if (networkStatusPublisher.hasThrowable()) {
                networkStatusPublisher = BehaviorSubject.create()
            }
            loadData()
        }

        when (networkStatus) {
            NetworkStatus.NOT_STARTED -> onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))
            NetworkStatus.LOADING -> {
                // Disposes any earlier listener so only the latest callbacks receive the result.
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
            // When the subject holds no list, callers get an empty list.
            NetworkStatus.SUCCESS -> onSuccess((networkStatusPublisher.value as? List<S>) ?: emptyList())
            // If the subject stored no error, because no listener was live when it arrived, a
            // generic Throwable tagged with the class name is passed instead.
            NetworkStatus.FAILURE -> onFailure(networkStatusPublisher.throwable ?: Throwable("$TAG: Not an error but I don't know why\u200D"))
        }
    }

    companion object {
        /**
         * Page size sent with every search request.
         */
        private const val ITEM_COUNT = 20
    }
}
