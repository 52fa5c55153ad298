/*
 * Searches for bed-and-breakfast users near a position for one horizontal discover lane, and
 * caches the result so later loadItems calls can answer without a new search. A refresh runs
 * loadUsers, which starts the repository search, maps each result to a RadarUserItem and sets
 * status to LOADING. onLoadSuccess and onLoadError then set the final status and push the list or
 * the error into usersSubject. loadItems reads status after that: while loading it subscribes the
 * caller to usersSubject, otherwise it answers at once from the subject's stored value or error.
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
import app.travel.lane.DiscoverTracker
import app.radar.adapter.RadarItemFactory
import app.util.extensions.getResourceFloat
import app.util.extensions.applyObservableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import response.ResponseHandler

class HorizontalListBedBreakfastBehaviour @Inject constructor(
        private val application: EvbeRioApplication,
        private val horizontalListUserRepository: HorizontalListUserRepository,
        private val factory: RadarItemFactory,
        private val compositeDisposable: CompositeDisposable,
        private val discoverTracker: DiscoverTracker,
        private val crashlyticsInterface: CrashlyticsInterface,
        private var position: GeoPosition?,
        private val responseHandler: ResponseHandler,
) : DiscoverBehaviour {

    /**
     * The caller's subscription to usersSubject. Whether it is still live decides if onLoadError
     * forwards the error into the subject.
     */
    private var subscription: Disposable? = null
    /**
     * The running repository search. It is disposed before a new one starts, so a stale search
     * cannot overwrite status.
     */
    private var searchSubscription: Disposable? = null
    private val tag = this.javaClass.simpleName

    /**
     * A BehaviorSubject replays its latest list to each new subscriber. It is replaced only when
     * it already holds an error.
     */
    private var usersSubject: BehaviorSubject<List<RadarUserItem>> = BehaviorSubject.create()

    /**
     * Read from the dimension resource once, on the first getMaxDistance call, and kept after
     * that.
     */
    private val radius: Float by lazy {
        readRadius()
    }

    private val columnCount = 4
    /**
     * Stays NOT_STARTED until the first refresh. After that it moves to LOADING, then to SUCCESS
     * or FAILURE.
     */
    private var status: NetworkStatus = NetworkStatus.NOT_STARTED

    /**
     * The first call must pass refresh = true, because without a refresh status stays NOT_STARTED
     * and the caller only gets onFailure.
     */
    override fun <S : RadarItem> loadItems(onSuccess: (list: List<S>) -> Unit, onFailure: (throwable: Throwable) -> Unit, refresh: Boolean) {
        // The previous caller's subscription is dropped before reloading. loadUsers sets LOADING
        // synchronously, so after a refresh the when below always takes the LOADING branch.
        if (refresh) {
            subscription?.let {
                compositeDisposable.remove(it)
                it.dispose()
            }
            loadUsers()
        }
        // Answer from the cached result, or wait for the running request
        when (status) {
            // Reached only when loadItems runs with refresh = false before any refresh.
            NetworkStatus.NOT_STARTED -> onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))
            NetworkStatus.LOADING -> {
                // Only the latest caller's callbacks are kept. After a refresh that follows a
                // success, the kept subject replays the old list first and then delivers the new
                // one.
                subscription?.dispose()
                subscription = usersSubject
                        .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                        .subscribeBy(onError = {
                            onFailure(it)
                        },
                        onNext = {
                            onSuccess(it as? List<S> ?: emptyList())
                        })
                subscription?.addTo(compositeDisposable)
            }
            NetworkStatus.SUCCESS -> {
                // usersSubject.value is the last list pushed by onLoadSuccess. If it is null, the
                // caller gets an empty list.
                onSuccess(usersSubject.value as? List<S> ?: emptyList())
            }
            NetworkStatus.FAILURE -> {
                // throwable is null when onLoadError found no live caller subscription and did not
                // forward the error. In that case the placeholder Throwable is reported.
                onFailure(usersSubject.throwable
                        ?: Throwable("$tag: Not an error but I don't know why\u200D"))
            }
        }
    }

    override fun resetTracking() {
        discoverTracker.trackByDistanceTapped()
    }

    override fun getLane() = ScrollableLane.DISTANCE

    override fun createViewHolder() = HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)

    override fun getMaxDistance(): Float {
        return radius
    }

    override fun setPosition(position: GeoPosition?) {
        this.position = position
    }

    fun getPosition(): GeoPosition? {
        return position
    }

    private fun loadUsers() {
        // Stops an earlier search that is still running, so only the newest request can set status
        // and push items.
        searchSubscription?.let {
            compositeDisposable.remove(it)
            it.dispose()
        }
        status = NetworkStatus.LOADING
        // A subject that received an error is terminated and cannot deliver new results
        if (usersSubject.hasThrowable()) {
            usersSubject = BehaviorSubject.create()
        }
        // map sits before observeOn, so the conversion to RadarUserItem runs on the io scheduler.
        // The handlers that update status and usersSubject run on the main thread.
        searchSubscription = horizontalListUserRepository.searchUsers(buildSearchRequest())
                .subscribeOn(Schedulers.io())
                .map { users ->
                    users.items.map {
                        factory.createRadarUserItem(it, false)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = ::onLoadError,
                        onSuccess = ::onLoadSuccess
                ).addTo(compositeDisposable)
    }

    private fun onLoadError(throwable: Throwable) {
        // Only PrException is logged to Crashlytics, but every error goes to responseHandler.
        if (throwable is ApiException.PrException) {
            crashlyticsInterface.logException(Throwable("HorizontalListBedBreakfastBehaviour loadData error: $throwable", throwable))
        }
        responseHandler.handleError(throwable, R.string.error_unknown)
        status = NetworkStatus.FAILURE
        // Only forward the error while a caller is subscribed
        if (subscription?.isDisposed == false) {
            // If subscription is null or disposed, the subject stays error-free. The next
            // loadUsers then keeps it, because hasThrowable() is false.
            usersSubject.onError(throwable)
        }
    }

    private fun onLoadSuccess(items: List<RadarUserItem>) {
        // SUCCESS lets later loadItems calls without refresh answer from usersSubject.value
        // without searching again.
        status = NetworkStatus.SUCCESS
        usersSubject.onNext(items)
    }

    private fun buildSearchRequest(): SearchRequest {
        // The filter asks for users with a picture, excludes travellers and keeps only
        // bed-and-breakfast entries. A null position is replaced by a default GeoPosition().
        val searchFilter = SearchFilter(
            isWithPicture = true,
            travellersFilter = TravellerFilter.EXCLUDED,
            bedBreakfastFilter = BedBreakfastFilter.ONLY,
            geoPosition = getPosition() ?: GeoPosition()
        )
        return SearchRequest(searchFilter, "NEARBY_ASC", null, 20, false)
    }

    private fun readRadius(): Float {
        return application.getResourceFloat(R.dimen.radar_distance_threshold_max)
    }

    companion object

}
