/*
 * Loads one page of users sorted by last login for a horizontal discover lane and hands them to
 * callers through callbacks. When loadItems is called with refresh set, it starts loadData.
 * loadData runs the repository search on the io scheduler, maps each user to a RadarUserItem, and
 * records the outcome in status and itemsSubject on the main thread. loadItems then answers
 * according to status: while LOADING it subscribes the callbacks to itemsSubject, and after
 * SUCCESS or FAILURE it replies at once from the cached list or error. The first call must pass
 * refresh as true, or status is still NOT_STARTED and the caller gets a failure.
 */
package app.discover.horizontal

import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.NetworkStatus
import com.evberio.android.app.core.data.model.NetworkStatus.FAILURE
import com.evberio.android.app.core.data.model.NetworkStatus.LOADING
import com.evberio.android.app.core.data.model.NetworkStatus.NOT_STARTED
import com.evberio.android.app.core.data.model.NetworkStatus.SUCCESS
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

class HorizontalListLastOnlineUserBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserRepository,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var position: GeoPosition?
) : DiscoverBehaviour {

    companion object

    /**
     * This is the current caller's subscription to itemsSubject. onLoadError pushes an error into
     * the subject only while this subscription is live.
     */
    private var loadDisposable: Disposable? = null
    /**
     * This is the running repository request. Each loadData cancels it, so only the newest
     * response can change status.
     */
    private var searchDisposable: Disposable? = null
    private val tag = HorizontalListLastOnlineUserBehaviour::class.java.simpleName
    /**
     * The subject replays the latest list to each new subscriber, so a caller that subscribes
     * after the response still receives it. It is a var because a subject that has ended with an
     * error can never emit again.
     */
    private var itemsSubject: BehaviorSubject<List<RadarUserItem>> = BehaviorSubject.create()
    /**
     * It is written on the main thread by loadData and both result handlers, and loadItems reads
     * it to choose how to answer.
     */
    private var status: NetworkStatus = NOT_STARTED
    /**
     * The width is read from resources on the first getMaxDistance call and then kept.
     */
    private val cardWidth: Float by lazy { computeCardWidth() }

    private val columnCount = 4

    private fun loadData() {
        // The old request is removed from the composite as well as disposed, so the composite does
        // not keep holding it.
        searchDisposable?.let {
            compositeDisposable.remove(it)
            it.dispose()
        }
        status = LOADING
        // A retry after an error needs a new subject, since the errored one rejects onNext. A
        // subject that still holds an earlier list is kept, and it replays that older list to new
        // subscribers until the new list arrives.
        if (itemsSubject.hasThrowable()) itemsSubject = BehaviorSubject.create()

        // The mapping runs off the main thread, and each user is built with false as the second
        // argument.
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
        // Only this exception type is also sent to Crashlytics, but every error is passed to
        // responseHandler.
        if (it is ApiException.PrException) {
            crashlyticsInterface.logException(Throwable("HorizontalListLastOnlineUserBehaviour loadData error: $it", it))
        }
        responseHandler.handleError(it, 2132017715)
        status = FAILURE
        // The error reaches the subject only while a caller is subscribed. If no caller is
        // subscribed, itemsSubject.throwable stays null, and a later FAILURE answer falls back to
        // a new Throwable that carries the tag.
        if (loadDisposable?.isDisposed == false)
            itemsSubject.onError(it)
    }

    private fun onLoadSuccess(items: List<RadarUserItem>) {
        // Status is set before onNext, so a subscriber that reacts to the list already sees
        // SUCCESS.
        status = SUCCESS
        itemsSubject.onNext(items)
    }

    private fun invokeErrorCallback(onFailure: (Throwable) -> Unit, it: Throwable) {
        onFailure(it)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <S : RadarItem> invokeSuccessCallback(onSuccess: (List<S>) -> Unit, list: List<RadarUserItem>?) {
        // Generic types are erased, so this cast only checks for a List and succeeds for any
        // non-null list. A null list, which happens when the subject has no value, becomes an
        // empty list.
        onSuccess((list as? List<S>) ?: emptyList())
    }

    private fun createSearchRequest(): SearchRequest {
        // The request asks for the first 20 users, with no cursor, who have a picture, with
        // travellers included and BedBreakfastFilter.WITH. It uses the stored position, or a
        // default GeoPosition when none is set.
        return SearchRequest(
            filter = SearchFilter(
                isWithPicture = true,
                travellersFilter = TravellerFilter.INCLUDED,
                bedBreakfastFilter = BedBreakfastFilter.WITH,
                geoPosition = getPosition() ?: GeoPosition()
            ),
            sortCriteria = "LAST_LOGIN_DESC",
            cursor = null,
            length = 20,
            scrollable = false
        )
    }

    private fun computeCardWidth(): Float {
        return application.getResourceFloat(R.dimen.discover_card_fit_big)
    }

    override fun createViewHolder(): RadarItemViewHolderFactory {
        return HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)
    }

    override fun getLane(): ScrollableLane {
        return ScrollableLane.ACTIVITY
    }

    override fun resetTracking() {
        discoverTracker.trackGuyCandyScroll()
    }

    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        refresh: Boolean
    ) {
        // A refresh first ends the previous caller's subscription, so that caller gets nothing
        // from the new request.
        if (refresh) {
            loadDisposable?.let {
                compositeDisposable.remove(it)
                it.dispose()
            }
            loadData()
        }
        // After a refresh, loadData has already set LOADING, so this takes the subscribing branch.
        when (status) {
            NOT_STARTED -> onFailure.invoke(Throwable("This should not be possible at all 🤷"))
            LOADING -> {
                // Only the newest caller stays subscribed, and an earlier caller waiting on the
                // same load receives nothing more.
                loadDisposable?.dispose()
                loadDisposable = itemsSubject
                    .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { invokeErrorCallback(onFailure, it) },
                        onNext = { invokeSuccessCallback(onSuccess, it) }
                    ).addTo(compositeDisposable)
            }
            // After SUCCESS the subject holds the last list, which is passed on directly without
            // subscribing.
            SUCCESS -> invokeSuccessCallback(onSuccess, itemsSubject.value)
            FAILURE -> onFailure.invoke(itemsSubject.throwable ?: Throwable("$tag: Not an error but I don't know why\u200d"))
        }
    }

    /**
     * Changing the position does not reload. The new value is only used by the next request that
     * loadData builds.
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
