/*
 * Loads one page of popular user profiles near a stored position and hands them to callers of
 * loadItems as radar user items, for a horizontally scrolling lane drawn with the big-grid view
 * holder. loadUsers starts a repository search, maps each profile through RadarItemFactory and
 * records the outcome in status and in a BehaviorSubject on the main thread. loadItems answers
 * from that state: it hands back a finished result at once or, while a search is running,
 * subscribes the caller to the subject so the result arrives when it lands. Each subscription is
 * also added to the injected CompositeDisposable, so disposing that container stops them.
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
import response.ResponseHandler
import com.evberio.android.app.core.remote_config.RemoteConfig
import app.crashlytics.CrashlyticsInterface
import app.discover2.PopularUserRepository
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

class PopularUserLaneBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val userRepository: PopularUserRepository,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashReporter: CrashlyticsInterface,
    private var position: GeoPosition?,
    private val remoteConfig: RemoteConfig
) : DiscoverBehaviour {

    /**
     * The caller subscription made by loadItems while status is LOADING; onLoadError forwards an
     * error into the subject only while this is set and not disposed.
     */
    private var loadDisposable: Disposable? = null
    /**
     * The running repository search; loadUsers disposes it and removes it from the composite
     * before starting another, so a superseded search no longer updates status or the subject.
     */
    private var searchDisposable: Disposable? = null
    private val logTag: String = PopularUserLaneBehaviour::class.java.simpleName

    private val spanCount = 4
    /**
     * Holds the latest item list or the load error, and as a BehaviorSubject it replays the last
     * list to each new subscriber. It is a var because a subject ended by onError cannot emit
     * again, so loadUsers swaps it.
     */
    private var subject = BehaviorSubject.create<List<RadarUserItem>>()
    /**
     * Picks how loadItems answers; only loadUsers moves it off NOT_STARTED, and loadUsers runs
     * only from loadItems with fetchFromStart true.
     */
    private var status: NetworkStatus = NetworkStatus.NOT_STARTED
    /**
     * The dimension is read on the first getMaxDistance call and cached for the rest of the
     * instance's life.
     */
    private val columnWidth: Float by lazy { application.getResourceFloat(R.dimen.big_image_width) }

    override fun createViewHolder(): RadarItemViewHolderFactory =
        HorizontalListUserViewHolderFactory((UserListViewHolderType.VIEW_TYPE_GRID_BIG))
    override fun getLane(): ScrollableLane =
        ScrollableLane.GUY_CANDY

    fun getPosition(): GeoPosition? = position

    override fun resetTracking() {
        discoverTracker.trackGuyCandyTapped()
    }

    /**
     * With fetchFromStart true the old caller subscription is dropped and a fresh search starts,
     * which sets LOADING synchronously, so the when below then takes the LOADING branch unless the
     * search has already finished.
     */
    override fun <S : RadarItem> loadItems(
        onSuccess: (items: List<S>) -> Unit,
        onFailure: (throwable: Throwable) -> Unit,
        fetchFromStart: Boolean
    ) {
        if (fetchFromStart) {
            loadDisposable?.let {
                compositeDisposable.remove(it)
                it.dispose()
            }
            loadUsers()
        }

        when (status) {
            // Reached when the first call comes with fetchFromStart false, because no search has
            // been started yet.
            NetworkStatus.NOT_STARTED -> onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))
            NetworkStatus.LOADING -> {
                // Only one caller subscription is kept, so a second call while loading replaces
                // the first and the earlier onSuccess is no longer invoked.
                loadDisposable?.dispose()

                // A subject kept from an earlier successful search still holds its old list, so
                // this subscriber gets that list straight away and onSuccess fires again when the
                // new list arrives.
                loadDisposable =
                    subject
                        .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = { onFailure(it) },
                            onNext = { onSuccess(it as? List<S> ?: emptyList<S>()) }
                        ).also { it.addTo(compositeDisposable) }
            }
            // The cast only checks for a List at runtime because of type erasure; a subject that
            // has no value yet gives an empty list.
            NetworkStatus.SUCCESS -> onSuccess(subject.value as? List<S> ?: emptyList())
            // The subject holds no throwable when onLoadError ran without a live caller
            // subscription, for example when the caller only asks after the failure, so the
            // fallback Throwable carrying the log tag is passed instead.
            NetworkStatus.FAILURE -> onFailure(
                subject.throwable ?: Throwable("$logTag: Not an error but I don't know why\u200D")
            )
        }
    }

    override fun setPosition(position: GeoPosition?) {
        this.position = position
    }

    override fun getMaxDistance(): Float = columnWidth

    private fun loadUsers() {
        searchDisposable?.let {
            compositeDisposable.remove(it)
            it.dispose()
        }
        status = NetworkStatus.LOADING
        // A subject terminated by onError would ignore further onNext calls, so it is replaced;
        // one holding a successful list is kept.
        if (subject.hasThrowable()) subject = BehaviorSubject.create()
        // Subscription happens on io and results are observed on the main thread, so onLoadError
        // and onLoadSuccess change status and the subject only there.
        searchDisposable = userRepository.searchProfiles(buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { it.items.map { profile -> factory.createRadarUserItem(profile, false) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onLoadError, onSuccess = ::onLoadSuccess)
            .addTo(compositeDisposable)
    }


    private fun onLoadError(throwable: Throwable) {
        // Only ApiException.PrException failures go to the crash reporter, wrapped with a message;
        // every failure still goes to the response handler with the radar error string.
        if (throwable is ApiException.PrException) {
            crashReporter.recordException(Throwable("HorizontalListPopularUserBehaviour loadData error: $throwable", throwable))
        }
        responseHandler.handleError(throwable, R.string.error_msg_get_radar)
        status = NetworkStatus.FAILURE
        // Without a live caller subscription the subject stays free of the error and status alone
        // records the failure.
        loadDisposable?.let { if (!it.isDisposed) subject.onError(throwable) }
    }

    private fun onLoadSuccess(items: List<RadarUserItem>) {
        status = NetworkStatus.SUCCESS
        subject.onNext(items)
    }

    /**
     * Requests profiles with a picture, travellers excluded, BedBreakfastFilter.WITHOUT, marked
     * popular with the strategy string from remote config; a null position falls back to a default
     * GeoPosition. The filter is followed positionally by "NEARBY_ASC", null, 20 and false.
     */
    private fun buildSearchRequest(): SearchRequest {
        val popularUserStrategy: String = remoteConfig.getPopularStrategy()

        return SearchRequest(
            SearchFilter(
                isWithPicture = true,
                travellersFilter = TravellerFilter.EXCLUDED,
                bedBreakfastFilter = BedBreakfastFilter.WITHOUT,
                geoPosition = getPosition() ?: GeoPosition(),
                popular = true,
                strategy = popularUserStrategy
            ),
            "NEARBY_ASC",
            null,
            20,
            false
        )
    }

    companion object {
        const val SPAN_COUNT = 8
    }
}
