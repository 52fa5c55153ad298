/*
 * Loads one page of the newest users, sorted by sign-up, for a horizontal discover lane. Each
 * refresh cancels the previous search and sends a new one through the repository, with the mapping
 * done on the io scheduler. The result is kept in status and in a replaying itemsSubject, both
 * written on the main thread. loadItems answers each caller from that state: it subscribes them
 * while loading, and otherwise replies at once with the cached list or error. Callers must refresh
 * first, because a call before any refresh finds NOT_STARTED and fails.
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
import app.crashlytics.CrashlyticsInterface
import app.discover2.HorizontalListUserRepository
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.tracker.ScrollableLane
import com.evberio.android.app.talvotia.discover.ui.viewholders.HorizontalListUserViewHolderFactory
import com.evberio.android.app.talvotia.discover.ui.viewholders.RadarItemViewHolderFactory
import app.radar.adapter.RadarItemFactory
import app.travel.lane.DiscoverTracker
import app.util.extensions.applyObservableSchedulers
import app.util.extensions.getResourceFloat
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

class HorizontalListNewestUserBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserRepository,
    private val compositeDisposable: CompositeDisposable,
    private val factory: RadarItemFactory,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var position: GeoPosition?
) : DiscoverBehaviour {

    companion object

    /**
     * This is the subscription of the caller currently waiting in loadItems. The error path checks
     * it to decide whether to end the subject.
     */
    private var loadDisposable: Disposable? = null
    /**
     * This is the search in flight. Keeping it lets a new refresh cancel it, so that only one
     * response sets status.
     */
    private var searchDisposable: Disposable? = null
    private val tag = HorizontalListNewestUserBehaviour::class.java.simpleName
    /**
     * The subject caches the last list for late subscribers. It is replaced whenever it holds an
     * error, because an errored subject can never emit again.
     */
    private var itemsSubject: BehaviorSubject<List<RadarUserItem>> = BehaviorSubject.create()
    /**
     * The width is read from the dimension resource on first use and then reused.
     */
    private val cardWidth: Float by lazy { computeCardWidth() }

    private val columnCount = 4

    /**
     * It only moves out of NOT_STARTED through loadData.
     */
    private var status: NetworkStatus =
        NetworkStatus.NOT_STARTED

    /**
     * LOADING is set synchronously so the when in loadItems, which follows right away, subscribes
     * the caller. The request itself is tracked in compositeDisposable and searchDisposable.
     */
    private fun loadData() {
        searchDisposable?.let {
            compositeDisposable.remove(it)
            it.dispose()
        }
        status = NetworkStatus.LOADING
        // A subject holding an earlier list is kept, so a subscriber during the reload first gets
        // that older list and then the new one.
        if (itemsSubject.hasThrowable()) {
            itemsSubject = BehaviorSubject.create()
        }

        // The search result is mapped to RadarUserItem off the main thread, with false passed for
        // every user.
        searchDisposable = horizontalListUserRepository.searchUsers(createSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { users ->
                return@map users.items.map { factory.createRadarUserItem(it, false) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onLoadError,
                onSuccess = ::onLoadSuccess
            ).addTo(compositeDisposable)
    }

    private fun onLoadError(it: Throwable) {
        // Only this exception type is also logged to Crashlytics, while every error goes to
        // responseHandler.
        if (it is ApiException.PrException) {
            crashlyticsInterface.logException(Throwable("HorizontalListNewestUserBehaviour loadData error: $it", it))
        }
        responseHandler.handleError(it, 2132017715)
        status =
            NetworkStatus.FAILURE
        // When no caller is subscribed, the subject is left without an error. A later FAILURE
        // answer in loadItems then uses its fallback Throwable, which carries the tag.
        if (loadDisposable?.isDisposed == false)
            itemsSubject.onError(it)
    }

    private fun onLoadSuccess(items: List<RadarUserItem>) {
        // Setting status before emitting means that a callback reading status during onNext sees
        // SUCCESS.
        status =
            NetworkStatus.SUCCESS
        itemsSubject.onNext(items)
    }

    private fun invokeErrorCallback(onFailure: (Throwable) -> Unit, it: Throwable) {
        onFailure(it)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <S : RadarItem> invokeSuccessCallback(onSuccess: (List<S>) -> Unit, list: List<RadarUserItem>?) {
        // Because of type erasure, the cast succeeds for any non-null list, and a null value
        // becomes an empty list.
        onSuccess((list as? List<S>) ?: emptyList())
    }

    private fun createSearchRequest(): SearchRequest {
        // The first page is requested with a null cursor and 20 users, filtered to users with a
        // picture, with travellers included and BedBreakfastFilter.WITH. The stored position is
        // used, or a default GeoPosition when it is null.
        return SearchRequest(
            filter = SearchFilter(
                isWithPicture = true,
                travellersFilter = TravellerFilter.INCLUDED,
                bedBreakfastFilter = BedBreakfastFilter.WITH,
                geoPosition = getPosition() ?: GeoPosition()
            ),
            sortCriteria = "SIGNUP_DESC",
            cursor = null,
            length = 20,
            scrollable = false
        )
    }

    private fun computeCardWidth(): Float {
        return application.getResourceFloat(R.dimen.discover_card_fit_big)
    }

    override fun createViewHolder(): RadarItemViewHolderFactory {
        return HorizontalListUserViewHolderFactory(
            UserListViewHolderType.VIEW_TYPE_GRID_BIG
        )
    }

    override fun getLane(): ScrollableLane {
        return ScrollableLane.NEWEST
    }

    override fun resetTracking() {
        discoverTracker.trackByNewestTapped()
    }

    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        refresh: Boolean
    ) {
        // Ending the previous caller's subscription before reloading keeps that caller from
        // getting results of the new request.
        if (refresh) {
            loadDisposable?.let {
                compositeDisposable.remove(it)
                it.dispose()
            }
            loadData()
        }
        // On a refresh this always reaches LOADING, and without one it reports whatever the last
        // load produced.
        when (status) {
            NetworkStatus.NOT_STARTED -> onFailure.invoke(Throwable("This should not be possible at all 🤷"))
            NetworkStatus.LOADING -> {
                // An earlier subscriber is dropped, so only the latest caller's callbacks run.
                loadDisposable?.dispose()
                loadDisposable = itemsSubject
                    .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { invokeErrorCallback(onFailure, it) },
                        onNext = { invokeSuccessCallback(onSuccess, it) }
                    ).addTo(compositeDisposable)
            }
            // The cached list is delivered at once. If the subject has no value, the caller gets
            // an empty list.
            NetworkStatus.SUCCESS -> invokeSuccessCallback(onSuccess, itemsSubject.value)
            NetworkStatus.FAILURE -> onFailure.invoke(itemsSubject.throwable ?: Throwable("$tag: Not an error but I don't know why\u200d"))
        }
    }

    /**
     * The new position takes effect only at the next refresh, because createSearchRequest reads it
     * when the request is built.
     */
    override fun setPosition(position: GeoPosition?) {
        this.position = position
    }

    fun getPosition(): GeoPosition? {
        return position
    }

    override fun getMaxDistance(): Float {
        return cardWidth
    }
}
