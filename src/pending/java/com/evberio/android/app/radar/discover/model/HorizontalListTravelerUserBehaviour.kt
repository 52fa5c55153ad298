/*
 * Feeds the travellers lane of the discover screen with the same flow as the popular lane. A
 * refresh searches for up to ITEM_COUNT travellers and maps the profiles to RadarUserItem on the
 * io scheduler. The outcome is recorded on the main thread in networkStatus and
 * networkStatusPublisher, and loadItems answers from that state. Each refresh installs a new
 * publisher, and failures are only recorded, not logged or reported. loadItems must first be
 * called with refresh = true.
 */
package com.evberio.android.app.radar.discover.model

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.BedBreakfastFilter
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.model.SearchFilter
import com.evberio.android.app.radar.model.TravellerFilter
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.utils.NetworkStatus
import extensions.DisplayUtils
import extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.a_2
import lanes.HorizontalBehaviour
import viewholders.HorizontalItemSource
import javax.inject.Inject

class HorizontalListTravelerUserBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val horizontalListUserRepository: HorizontalListUserDataSource,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val discoverTracker: DiscoverTracker,
    private var geoPosition: GeoPosition?
) : HorizontalBehaviour {

    private val TAG = HorizontalListTravelerUserBehaviour::class.java.simpleName
    /**
     * Replaced on every refresh; loadData pushes results into it, and loadItems subscribes to it
     * or reads it.
     */
    private var networkStatusPublisher: a_2<List<RadarUserItem>> = a_2.M()
    private var networkStatus = NetworkStatus.NOT_STARTED
    private val itemsPerPage: Float by lazy {
        DisplayUtils.itemsPerScreen(application, R.dimen.min_grid_tile_width)
    }

    private val dividerWidthDP: Int = 4
    private var disposable: Disposable? = null

    companion object {
        private const val ITEM_COUNT = 20
    }

    override fun updateGeoPosition(position: GeoPosition?) {
        geoPosition = position
    }

    override fun createViewHolderFactory(): HorizontalItemSource = HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_GRID_BIG)

    override fun getScrollableLane(): ScrollableLane = ScrollableLane.TRAVELLER

    override fun trackLaneClick() {
        discoverTracker.trackTravellersTapped()
    }

    override fun getItemsPerPageCount(): Float = itemsPerPage

    /**
     * Without refresh no request is made and the callbacks are answered from the last known
     * status, so repeated calls cost no network work.
     */
    override fun <S : RadarItem> loadItems(onSuccess: (List<S>) -> Unit, onFailure: (Throwable) -> Unit, refresh: Boolean) {
        if (refresh) {
            disposable
            ?.also { compositeDisposable.a(it) }
            ?.dispose()

            // Unlike the popular lane, a new publisher is created on every refresh, before
            // loadData starts the request.
            networkStatusPublisher = a_2.M()
            loadData()
        }

        // Right after a refresh the status is LOADING, because loadData sets it before the search
        // completes asynchronously.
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
            NetworkStatus.SUCCESS -> {
                // A value that is null or not a List gives an empty list, so a SUCCESS reply never
                // fails.
                val data = networkStatusPublisher.O() as? List<S> ?: emptyList<S>()
                onSuccess(data)
            }
            NetworkStatus.FAILURE -> {
                // Uses the publisher's N() value as the error, falling back to a Throwable naming
                // TAG when that is null.
                onFailure(networkStatusPublisher.N() ?: Throwable("$TAG: Not an error but I don't know why\u200D"))
            }
        }
    }

    /**
     * Sets LOADING synchronously, then runs the search and the mapping on the io scheduler and
     * updates the status and the publisher on the main thread.
     */
    private fun loadData() {
        networkStatus = NetworkStatus.LOADING
        horizontalListUserRepository.searchUsers(buildSearchRequest())
            .subscribeOn(Schedulers.io())
            .map { page -> page.items.map { factory.createRadarUserItem(it, false) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy({
                // No logging or user-facing error here; the error reaches the publisher only while
                // disposable holds a live subscription from the LOADING branch.
                networkStatus = NetworkStatus.FAILURE
                if (disposable?.isDisposed == false) {
                    networkStatusPublisher.onError(it)
                }
            }) {
                // SUCCESS is set before onNext, so later loadItems calls without refresh reply
                // synchronously.
                networkStatus = NetworkStatus.SUCCESS
                networkStatusPublisher.onNext(it)
            }
            .addTo(compositeDisposable)
    }

    /**
     * Asks for travellers only, with bbFilter WITHOUT, sorted by "NEARBY_ASC" and capped at
     * ITEM_COUNT (20). A null position becomes a default GeoPosition(), and no popular settings
     * are sent.
     */
    private fun buildSearchRequest(): SearchRequest {
        return SearchRequest(
            SearchFilter(
                travellerFilter = TravellerFilter.TRAVELLERS_ONLY,
                bbFilter = BedBreakfastFilter.WITHOUT,
                geoPosition = getGeoPosition() ?: GeoPosition(),
                status = true
            ),
            "NEARBY_ASC",
            null,
            itemLimit = ITEM_COUNT,
            false
        )
    }

    /**
     * Read at request time, so updateGeoPosition affects only the next refresh.
     */
    fun getGeoPosition(): GeoPosition? = geoPosition
}
