/*
 * Feeds the popular-users lane of the discover screen. A refresh fires one search for up to
 * ITEM_COUNT popular non-traveller users and maps each profile to a RadarUserItem on the io
 * scheduler. The outcome is then recorded on the main thread in networkStatus and
 * networkStatusPublisher. loadItems answers from that shared state, subscribing to the publisher
 * while the request runs or replying at once otherwise. The first call must pass refresh = true,
 * since before any load the caller only gets a failure.
 */
package com.evberio.android.app.radar.discover.model

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.firebase.RemoteConfig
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
import extensions.DisplayUtils
import extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import lanes.HorizontalBehaviour
import viewholders.HorizontalItemSource
import javax.inject.Inject

class HorizontalListPopularUserBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListPopularDataSource,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var geoPosition: GeoPosition?,
    private val remoteConfig: RemoteConfig
) : HorizontalBehaviour {

    companion object {
        private const val ITEM_COUNT = 20
    }

    private val TAG = HorizontalListPopularUserBehaviour::class.java.simpleName
    private var disposable: Disposable? = null
    /**
     * Written by loadData through onNext and onError; loadItems subscribes to it or reads it back,
     * depending on networkStatus.
     */
    private var networkStatusPublisher: io.reactivex.rxjava3.subjects.a_2<List<RadarUserItem>> =
        io.reactivex.rxjava3.subjects.a_2.M()
    /**
     * Goes from NOT_STARTED to LOADING when a request starts, then to SUCCESS or FAILURE when it
     * ends; only loadData sets it.
     */
    private var networkStatus = NetworkStatus.NOT_STARTED
    /**
     * Computed on first use from the screen and the minimum tile width, then reused for every
     * getItemsPerPageCount call.
     */
    private val itemsPerPage: Float by lazy {
        DisplayUtils.itemsPerScreen(application, R.dimen.min_grid_tile_width)
    }

    private val dividerWidthDP: Int = 4

    override fun updateGeoPosition(position: GeoPosition?) {
        geoPosition = position
    }

    override fun createViewHolderFactory(): HorizontalItemSource = HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)

    override fun getScrollableLane(): ScrollableLane = ScrollableLane.GUY_CANDY

    override fun trackLaneClick() {
        discoverTracker.trackGuyCandyTapped()
    }

    override fun getItemsPerPageCount(): Float = itemsPerPage

    override fun <S : RadarItem> loadItems(onSuccess: (List<S>) -> Unit, onFailure: (Throwable) -> Unit, refresh: Boolean) {
        // A refresh ends the previous subscription and starts a request. loadData sets LOADING
        // before returning while the search itself runs on the io scheduler, so the when below
        // takes the LOADING branch.
        if (refresh) {
            disposable
            ?.also { compositeDisposable.a(it) }
            ?.dispose()

            loadData()
        }

        when (networkStatus) {
            NetworkStatus.NOT_STARTED -> {
                onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))
            }
            NetworkStatus.LOADING -> {
                // Waits for the running request to publish its result
                disposable?.dispose()
                disposable = networkStatusPublisher
                    .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { error -> onFailure(error) },
                        onNext = { data -> onSuccess(data as? List<S> ?: emptyList()) }
                    ).also {
                        it.addTo(compositeDisposable)
                    }
            }
            // Replies synchronously; a value that is null or not a List gives an empty list, not a
            // failure.
            NetworkStatus.SUCCESS -> {
                val data = networkStatusPublisher.O() as? List<S> ?: emptyList<S>()
                onSuccess(data)
            }
            // Uses the publisher's N() value as the error, or a Throwable naming TAG when that is
            // null.
            NetworkStatus.FAILURE -> {
                onFailure(networkStatusPublisher.N() ?: Throwable("$TAG: Not an error but I don't know why\u200D"))
            }
        }
    }

    private fun loadData() {
        networkStatus = NetworkStatus.LOADING
        // The publisher is replaced only when N() is non-null; otherwise the same instance
        // receives the next result.
        if (networkStatusPublisher.N() != null) networkStatusPublisher = io.reactivex.rxjava3.subjects.a_2.M()
        horizontalListUserRepository.searchPopularUsers(buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { page -> page.items.map { factory.createRadarUserItem(it, false) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy({
                // Only this exception type is logged to Crashlytics, wrapped with a message naming
                // the method; every error still goes to responseHandler with the loading-users
                // string.
                if (it is ApiException.PrException) {
                    crashlyticsInterface.logException(
                        Throwable("HorizontalListPopularUserBehaviour loadData error:", it)
                    )
                }
                responseHandler.handleError(it, R.string.err_err_loading_users_nearby)

                networkStatus = NetworkStatus.FAILURE
                // The error is pushed into the publisher only while disposable holds a live
                // subscription from the LOADING branch; otherwise only networkStatus records the
                // failure.
                if (disposable?.isDisposed == false) {
                    networkStatusPublisher.onError(it)
                }
            }) {
                // Status is set before onNext, so any later loadItems call without refresh replies
                // from the SUCCESS branch.
                networkStatus = NetworkStatus.SUCCESS
                networkStatusPublisher.onNext(it)
            }
            .addTo(compositeDisposable)
    }

    /**
     * Asks for popular users only, travellers excluded, with bbFilter WITHOUT, sorted by the
     * "NEARBY_ASC" key and capped at ITEM_COUNT (20). A null position becomes a default
     * GeoPosition(), and the popular strategy is read from RemoteConfig on each build.
     */
    private fun buildSearchRequest(): SearchRequest {
        return SearchRequest(
            SearchFilter(
                travellerFilter = TravellerFilter.EXCLUDED,
                bbFilter = BedBreakfastFilter.WITHOUT,
                geoPosition = getGeoPosition() ?: GeoPosition(),
                popularStrategy = remoteConfig.getPopularStrategy(),
                status = true,
                isPopular = true
            ),
            "NEARBY_ASC",
            null,
            itemLimit = ITEM_COUNT,
            false
        )
    }

    /**
     * buildSearchRequest reads this at request time, so a position set by updateGeoPosition only
     * takes effect on the next refresh.
     */
    fun getGeoPosition(): GeoPosition? = geoPosition
}
