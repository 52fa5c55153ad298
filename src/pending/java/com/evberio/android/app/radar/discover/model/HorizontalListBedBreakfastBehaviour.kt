/*
 * Loads one page of users for a lane and hands them to fetch callers, recording the outcome in
 * networkStatus and the publisher field. loadData runs the search on the io scheduler, maps the
 * results to RadarUserItem and delivers them on the main thread to onLoadSuccess or onLoadError.
 * These set the status and push the result or error into the publisher. fetch answers from the
 * status: success and failure call back at once, while loading subscribes the callbacks to the
 * publisher.
 */
package com.evberio.android.app.radar.discover.model

import behaviours.HorizontalBehaviour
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
import com.evberio.android.app.EvbeRioApplication
import extensions.getDimension
import extensions.scheduleOn
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.a_2
import javax.inject.Inject
import responses.ResponseHandler
import schedulers.RxSchedulers

/**
 * Horizontal lane behaviour that loads bed & breakfast users ordered by distance
 * to the current geo position.
 */
class HorizontalListBedBreakfastBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserDataSource,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var geoPosition: GeoPosition?,
    private val responseHandler: ResponseHandler
) : HorizontalBehaviour {
    /**
     * Holds the subscription from the latest LOADING-branch fetch. onLoadError pushes an error
     * into the publisher only while this is set and not disposed.
     */
    private var disposable: Disposable? = null
    private val TAG = HorizontalListBedBreakfastBehaviour::class.java.simpleName
    /**
     * loadData may replace this with a new instance, depending on N(). fetch's LOADING branch
     * subscribes to whichever instance is current at that moment.
     */
    private var networkStatusPublisher = a_2.M<List<RadarUserItem>>()
    override val itemsPerPage by lazy { readItemsPerPage() }
    private val dividerWidthDP = 4
    /**
     * A fetch without refresh before any load takes the NOT_STARTED branch and fails.
     */
    private var networkStatus = NetworkStatus.NOT_STARTED

    private fun loadData() {
        networkStatus = NetworkStatus.LOADING
        if (networkStatusPublisher.N() != null) {
            networkStatusPublisher = a_2.M()
        }
        // Nothing runs until subscribeBy below. The map turns each result item into an unselected
        // RadarUserItem.
        val users = horizontalListUserRepository.searchUsers(buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map {
                it.items.map { dom ->
                    factory.createRadarUserItem(
                        user = dom,
                        isSelected = false
                    )
                }
            }
            .observeOn(RxSchedulers.mainThread())

        users.subscribeBy(onError = ::onLoadError, onSuccess = ::onLoadSuccess)
            .addTo(compositeDisposable)
    }

    /**
     * Only ApiException.PrException is recorded to Crashlytics, wrapped with a message. Every
     * error still goes to responseHandler and sets FAILURE.
     */
    private fun onLoadError(throwable: Throwable) {
        if (throwable is ApiException.PrException) {
            crashlyticsInterface.recordException(Throwable("HorizontalListBedBreakfastBehaviour loadData error:", throwable))
        }
        responseHandler.handleError(throwable, 2132017722)
        networkStatus = NetworkStatus.FAILURE
        // With no live fetch subscription, the error is not pushed into the publisher, and a later
        // fetch finds FAILURE instead.
        if (disposable != null && disposable?.isDisposed == false) {
            networkStatusPublisher.onError(throwable)
        }
    }

    private fun onLoadSuccess(result: List<RadarUserItem>) {
        networkStatus = NetworkStatus.SUCCESS
        networkStatusPublisher.onNext(result)
    }

    /**
     * Creates a search request.
     */
    private fun buildSearchRequest(): SearchRequest {
        // Always a NEARBY_ASC search for ITEM_COUNT (20) bed and breakfast users, with travellers
        // excluded. A null geoPosition falls back to GeoPosition().
        return SearchRequest(
            SearchFilter(
                showPartnerPrivate = true,
                travellerFilter = TravellerFilter.EXCLUDED,
                bedBreakfastFilter = BedBreakfastFilter.ONLY,
                geoPosition = geoPosition ?: GeoPosition()
            ),
            "NEARBY_ASC",
            null,
            ITEM_COUNT,
            false
        )
    }

    override fun <S : RadarItem> fetch(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        refresh: Boolean
    ) {
        // The old subscription is handed to compositeDisposable.a and disposed before loadData, so
        // callbacks from an earlier fetch get nothing from the new load. Because the search runs
        // on the io scheduler, the status is still LOADING when the when below runs.
        if (refresh) {
            disposable?.let {
                compositeDisposable.a(it)
                it.dispose()
            }
            loadData()
        }
        when (networkStatus) {
            NetworkStatus.NOT_STARTED -> onFailure(Throwable("This should not be possible at all 🤷"))
            NetworkStatus.FAILURE -> {
                onFailure(networkStatusPublisher.N()
                    ?: Throwable("$TAG: Not an error but I don't know why\u200d"))
            }
            NetworkStatus.SUCCESS -> {
                // Unchecked cast: the items are RadarUserItem, so S must be RadarUserItem or a
                // supertype of it, or a caller reading elements as S gets a ClassCastException.
                onSuccess(
                    @Suppress("UNCHECKED_CAST")
                    (networkStatusPublisher.O() ?: emptyList()) as List<S>
                )
            }
            NetworkStatus.LOADING -> {
                // Disposing first means only the newest caller of fetch receives this load's
                // result.
                disposable?.dispose()
                disposable = networkStatusPublisher
                    .scheduleOn(Schedulers.io(), RxSchedulers.mainThread())
                    .subscribeBy(
                        onError = { notifyFailure(onFailure, it) },
                        onNext = { notifySuccess(onSuccess, it) }
                    )
                disposable?.addTo(compositeDisposable)
            }
        }
    }

    private fun notifyFailure(onFailure: (Throwable) -> Unit, throwable: Throwable) {
        onFailure(throwable)
    }

    private fun <S : RadarItem> notifySuccess(onSuccess: (List<S>) -> Unit, result: List<RadarUserItem>?) {
        @Suppress("UNCHECKED_CAST")
        onSuccess((result ?: emptyList()) as List<S>)
    }

    override fun getLane(): ScrollableLane {
        return ScrollableLane.DISTANCE
    }

    override fun getViewHolderFactory(): HorizontalListUserViewHolderFactory {
        return HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)
    }

    override fun onHeaderTapped() {
        discoverTracker.trackByDistanceTapped()
    }

    private fun readItemsPerPage(): Float {
        return application.getDimension(R.dimen.horizontal_people_lane_items_per_page)
    }

    fun getGeoPosition(): GeoPosition? {
        return geoPosition
    }

    /**
     * buildSearchRequest reads geoPosition only when loadData runs, so a new position takes effect
     * on the next fetch with refresh.
     */
    override fun setGeoPosition(geoPosition: GeoPosition?) {
        this.geoPosition = geoPosition
    }

    companion object {
        private const val ITEM_COUNT = 20
    }
}
