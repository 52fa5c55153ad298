/*
 * Fetches users marked as travellers near a stored position and serves them to a horizontal lane
 * as radar user items shown with the big-grid view holder. loadUsers runs a search through
 * HorizontalListUserRepository, converts each profile with RadarItemFactory and, on the main
 * thread, stores the result in status and a BehaviorSubject. loadItems reads that state, handing
 * back a finished list or error directly and subscribing the caller to the subject while the
 * search is in flight. Unlike the popular lane, failures are not sent to a response handler or
 * crash reporter; they reach only status and, when a caller is waiting, the subject.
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

class TravellerLaneBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val userRepository: HorizontalListUserRepository,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private var position: GeoPosition?
) : DiscoverBehaviour {

    private val logTag = TravellerLaneBehaviour::class.java.simpleName
    /**
     * Keeps the last list for replay to late subscribers, or the error; replaced in loadUsers once
     * it has terminated with an error.
     */
    private var subject = BehaviorSubject.create<List<RadarUserItem>>()
    /**
     * The caller subscription created while loading; its presence decides whether onLoadError
     * pushes the error into the subject.
     */
    private var loadDisposable: Disposable? = null
    private var searchDisposable: Disposable? = null
    /**
     * Stays NOT_STARTED until loadItems is first called with fetchFromStart true.
     */
    private var status: NetworkStatus = NetworkStatus.NOT_STARTED
    private val columnWidth: Float by lazy { application.getResourceFloat(R.dimen.big_image_width) }

    private val spanCount = 4

    override fun createViewHolder(): RadarItemViewHolderFactory =
        HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)
    override fun getLane(): ScrollableLane =
        ScrollableLane.TRAVELLER

    fun getPosition(): GeoPosition? = position

    override fun resetTracking() {
        discoverTracker.trackTravellersTapped()
    }

    override fun <S : RadarItem> loadItems(
        onSuccess: (items: List<S>) -> Unit,
        onFailure: (throwable: Throwable) -> Unit,
        fetchFromStart: Boolean
    ) {
        // Dropping the old caller subscription before loadUsers means a stale subscriber is not
        // told about the new search's result.
        if (fetchFromStart) {
            loadDisposable?.let {
                compositeDisposable.remove(it)
                it.dispose()
            }
            loadUsers()
        }

        when (status) {
            // A first call with fetchFromStart false lands here, since nothing has started a
            // search.
            NetworkStatus.NOT_STARTED -> onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))
            NetworkStatus.LOADING -> {
                // A second call while loading replaces the first caller, whose onSuccess then
                // never runs.
                loadDisposable?.dispose()

                // If the subject kept a list from an earlier success, this subscriber receives
                // that old list first and the new one afterwards.
                loadDisposable =
                    subject
                        .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = { onFailure(it) },
                            onNext = { onSuccess(it as? List<S> ?: emptyList<S>()) }
                        ).also { it.addTo(compositeDisposable) }
            }
            // Erasure makes the cast succeed for any List; a subject with no value yet yields an
            // empty list.
            NetworkStatus.SUCCESS -> onSuccess(subject.value as? List<S> ?: emptyList())
            // When the error was not pushed into the subject because no caller was subscribed, the
            // fallback Throwable tagged with logTag is reported instead.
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
        // The subject is renewed only after an error, because a terminated subject cannot deliver
        // the next list.
        if (subject.hasThrowable()) subject = BehaviorSubject.create()
        status = NetworkStatus.LOADING
        // The search subscribes on io and results are observed on the main thread, so status
        // changes only on the main thread.
        searchDisposable = userRepository.searchUsers(buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { it.items.map { profile -> factory.createRadarUserItem(profile, false) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onLoadError, onSuccess = ::onLoadSuccess)
            .addTo(compositeDisposable)
    }

    private fun onLoadError(throwable: Throwable) {
        status = NetworkStatus.FAILURE
        // Without a live caller subscription only status records the failure.
        loadDisposable?.let { if (!it.isDisposed) subject.onError(throwable) }
    }

    private fun onLoadSuccess(items: List<RadarUserItem>) {
        status = NetworkStatus.SUCCESS
        subject.onNext(items)
    }

    /**
     * Asks for travellers only, with a picture and BedBreakfastFilter.WITHOUT, around the stored
     * position or a default GeoPosition when it is null. Unlike the popular lane, there is no
     * popular flag or strategy, and the filter is followed positionally by "NEARBY_ASC", null, 20
     * and false.
     */
    private fun buildSearchRequest() = SearchRequest(
        SearchFilter(
            isWithPicture = true,
            travellersFilter = TravellerFilter.TRAVELLERS_ONLY,
            bedBreakfastFilter = BedBreakfastFilter.WITHOUT,
            geoPosition = getPosition() ?: GeoPosition()),
        "NEARBY_ASC",
        null,
        20,
        false)

    companion object {
        const val SPAN_COUNT = 8
    }
}
