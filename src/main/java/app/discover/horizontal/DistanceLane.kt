/*
 * Loads a page of users sorted by distance from the lane's position, maps them to radar user items
 * and shares them with callers through a BehaviorSubject and a NetworkStatus flag. A forced
 * loadItems cancels the caller's previous subscription and runs loadUsers, which builds the search
 * request from the current location, then loadItems answers according to loadStatus. A pending
 * load subscribes the caller to the subject, and a finished load answers at once from the cached
 * list or error. Every subscription is added to the injected CompositeDisposable, and the first
 * call must be forced because the status starts at NOT_STARTED.
 */
package app.discover.horizontal

import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.NetworkStatus
import com.evberio.android.app.core.data.model.search.BedBreakfastFilter
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.tracker.ScrollableLane
import com.evberio.android.app.talvotia.discover.ui.viewholders.HorizontalListUserViewHolderFactory
import app.crashlytics.CrashlyticsInterface
import app.discover2.HorizontalListUserRepository
import app.util.extensions.applyObservableSchedulers
import app.util.extensions.getResourceFloat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import app.radar.adapter.RadarItemFactory
import response.ResponseHandler
import app.travel.lane.DiscoverTracker

/**
 * The distance lane shows nearby users.
 */
class DistanceLane @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserRepository,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var location: GeoPosition?
) : DiscoverBehaviour {

    private val tag = DistanceLane::class.java.simpleName

    /**
     * Caller-side subscription to itemsSubject; the fetch's error path checks whether it is still
     * live before forwarding an error.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Subscription to the running user search, kept so a forced reload can cancel it before it
     * changes status or the subject.
     */
    private var searchDisposable: Disposable? = null

    override fun getLane(): ScrollableLane = ScrollableLane.DISTANCE

    /**
     * This lane's tracking reset reports a by-distance tap to the tracker.
     */
    override fun resetTracking() {
        discoverTracker.trackByDistanceTapped()
    }

    /**
     * Read by buildSearchRequest each time a load starts, so a position set with setPosition is
     * used only from the next forced reload.
     */
    fun getLocation(): GeoPosition? = location

    override fun setPosition(location: GeoPosition?) {
        this.location = location
    }

    override fun createViewHolder(): HorizontalListUserViewHolderFactory =
        HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)

    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        forceReload: Boolean
    ) {
        if (forceReload) {
            // delete removes the disposable from the composite without disposing it, so it is
            // disposed explicitly next.
            loadDisposable?.apply {
                compositeDisposable.delete(this)
                dispose()
            }
            loadUsers()
        }

        // A forced call has just set LOADING in loadUsers, and the search answers later on the
        // main thread, so forced calls normally take the LOADING branch.
        when (loadStatus) {
            NetworkStatus.NOT_STARTED ->
                onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))

            NetworkStatus.LOADING -> {
                loadDisposable?.dispose()
                // The subject replays its latest list to a late subscriber, so a result that
                // arrived before this subscription is still delivered; elements are cast unchecked
                // to the caller's type.
                loadDisposable = itemsSubject.applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { notifyError(onFailure, it) },
                        onNext = { notifySuccess(onSuccess, it as List<S>) }
                    )
                loadDisposable?.addTo(compositeDisposable)
            }

            // Erasure means the cast fails only when the subject holds no value, which is
            // delivered as an empty list.
            NetworkStatus.SUCCESS ->
                onSuccess(itemsSubject.value as? List<S> ?: emptyList())

            // A throwable is stored only if the error was forwarded while a caller was subscribed;
            // otherwise a fixed message prefixed with tag is reported.
            NetworkStatus.FAILURE ->
                onFailure(itemsSubject.throwable ?: Throwable("$tag: Not an error but I don't know why\u200D"))
        }
    }

    /**
     * Mutable because a subject that has received onError cannot emit again, so loadUsers swaps in
     * a new one before searching.
     */
    private var itemsSubject = BehaviorSubject.create<List<RadarUserItem>>()
    /**
     * The width dimension is read on the first getMaxDistance call.
     */
    private val itemWidthLazy = lazy { readItemWidth() }
    private val columns = 4
    private var loadStatus: NetworkStatus = NetworkStatus.NOT_STARTED

    private fun readItemWidth(): Float =
        application.getResourceFloat(R.dimen.horizontal_lane_grid_distance)

    override fun getMaxDistance(): Float = itemWidthLazy.value

    /**
     * A null list is passed on as an empty list.
     */
    private fun <S : RadarItem> notifySuccess(onSuccess: (List<S>) -> Unit, result: List<S>?) {
        onSuccess(result ?: emptyList())
    }

    private fun notifyError(onFailure: (Throwable) -> Unit, throwable: Throwable) {
        onFailure(throwable)
    }

    /**
     * Disposing the old search first stops an outdated response from overwriting the status or
     * items of the new load.
     */
    private fun loadUsers() {
        searchDisposable?.apply {
            compositeDisposable.delete(this)
            dispose()
        }
        // Only an errored subject is replaced; one holding a previous list keeps replaying it
        // until the new list arrives.
        if (itemsSubject.hasThrowable()) itemsSubject = BehaviorSubject.create()
        loadStatus = NetworkStatus.LOADING
        // Mapping runs on the io scheduler and the callbacks run on the main thread. On error,
        // only ApiException.PrException is recorded to Crashlytics, every error is passed to the
        // response handler, and the status becomes FAILURE whether or not the error is forwarded
        // to the subject.
        searchDisposable = horizontalListUserRepository.searchUsers(buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { page ->
                page.items.map { factory.createRadarUserItem(it, false) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is ApiException.PrException) crashlyticsInterface.recordException(
                        Throwable(
                            "HorizontalListDistanceUserBehaviour loadData error: $throwable",
                            throwable
                        )
                    )
                    responseHandler.handleError(throwable, R.string.error_loading_data)
                    loadStatus = NetworkStatus.FAILURE
                    // Only forward the error while a subscriber is attached
                    if (loadDisposable?.isDisposed != false) return@subscribeBy
                    itemsSubject.onError(throwable)
                }, onSuccess = { items ->
                    loadStatus = NetworkStatus.SUCCESS
                    itemsSubject.onNext(items)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Asks for users with a picture, with travellers included, with the bed and breakfast filter
     * set to WITH and not limited to popular ones, sorted by "NEARBY_ASC", PAGE_SIZE per page. A
     * null location falls back to a default GeoPosition().
     */
    private fun buildSearchRequest(): SearchRequest {
        return SearchRequest(
            SearchFilter(
                isWithPicture = true,
                travellersFilter = TravellerFilter.INCLUDED,
                bedBreakfastFilter = BedBreakfastFilter.WITH,
                geoPosition = getLocation() ?: GeoPosition(),
                popular = false
            ),
            "NEARBY_ASC",
            null,
            PAGE_SIZE,
            false
        )
    }

    companion object {
        /**
         * Twenty users are requested per search.
         */
        private const val PAGE_SIZE = 20
    }
}
