/*
 * Loads the discover tab's contacts lane. loadContacts fetches contacts on the io scheduler, turns
 * each into a radar contact item, and pushes the list into a BehaviorSubject while networkStatus
 * tracks the load. loadItems starts a new fetch only when refresh is true, then answers from
 * networkStatus: it subscribes to the subject while loading, reads the stored list on success, or
 * reports the subject's error on failure. Since networkStatus starts at NOT_STARTED, the first
 * call must pass refresh = true or it fails at once. All subscriptions are added to the injected
 * compositeDisposable.
 */
package com.evberio.android.app.radar.discover.model

import extensions.ResourceUtils
import extensions.subscribeAndObserve
import errorhandling.ResponseHandler
import itemsource.HorizontalItemSource
import behaviour.HorizontalBehaviour
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.dataremote.contacts.ContactsRemoteDataSource
import com.evberio.android.app.dataremote.contacts.toProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.NetworkStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * Used to handle the lane with the latest contacts on the discover tab
 */
class HorizontalListContactBehaviour @Inject constructor(
    private val application: EvbeRioApplication,
    private val contactsRemoteDataSource: ContactsRemoteDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val radarItemFactory: RadarItemFactory,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var geoPosition: GeoPosition? = null
) : HorizontalBehaviour {

    /**
     * The one listener subscription made by the LOADING branch. The fetch error handler pushes an
     * error into the publisher only while this exists and is not disposed.
     */
    private var disposable: Disposable? = null

    /**
     * Used as the prefix of the fallback error in the FAILURE branch.
     */
    private val TAG = HorizontalListContactBehaviour::class.java.simpleName

    /**
     * A var because a subject that got onError is terminated, and loadContacts replaces it. As a
     * BehaviorSubject it hands its latest list to any new subscriber.
     */
    private var networkStatusPublisher: BehaviorSubject<List<RadarUserItem>> =
        BehaviorSubject.create()

    /**
     * Lazy, so the dimension is read on the first getItemsPerPage call, not at construction.
     */
    private val itemsPerPage by lazy {
        ResourceUtils.getDimension(application, R.dimen.grid_lane_contact_size)
    }

    /**
    Space between the individual lane, in DP.
     */
    private val dividerWidthDP: Int = 16

    /**
     * Moves NOT_STARTED to LOADING to SUCCESS or FAILURE, and picks the branch in loadItems. The
     * fetch callbacks set it on the main thread.
     */
    private var networkStatus = NetworkStatus.NOT_STARTED

    private fun loadContacts() {
        networkStatus = NetworkStatus.LOADING
        // A terminated publisher cannot emit again, so a new one is created for this load.
        if (networkStatusPublisher.hasThrowable()) networkStatusPublisher = BehaviorSubject.create()
        contactsRemoteDataSource.fetchContacts(
            Companion.CONTACTS_LENGTH
        )
            .subscribeOn(Schedulers.io())
            .map {
                // mapNotNull drops contacts whose toProfileDom result is null, so the lane can
                // hold fewer than the 50 requested.
                it.items.mapNotNull { contactsDto ->
                    contactsDto.toProfileDom()
                }.map { profileModel ->
                    radarItemFactory.createRadarContactsItem(profileModel)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    if (error is ApiException.PrException) {
                        // Only PrException errors are sent to Crashlytics. Every error still goes
                        // to responseHandler, which is given the load-more message.
                        crashlyticsInterface.logException(
                            Throwable(
                                "HorizontalListContactBehaviour fetchContactsForDiscoverLane " +
                                    "error:",
                                error
                            )
                        )
                    }

                    responseHandler.handleError(error, R.string.swipe_load_more_data_problem)
                    networkStatus = NetworkStatus.FAILURE
                    disposable?.run { if (!isDisposed) networkStatusPublisher.onError(error) }
                },
                onSuccess = { contacts ->
                    networkStatus = NetworkStatus.SUCCESS
                    networkStatusPublisher.onNext(contacts)
                }
            ).addTo(compositeDisposable = compositeDisposable)
    }

    override fun setGeoPosition(geoPosition: GeoPosition?) {
        this.geoPosition = geoPosition
    }

    override fun createItemSource(): HorizontalItemSource =
        HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_CONTACT)

    /**
    The scrollable lane with which this behaviour is associated.
     */
    override fun getLane(): ScrollableLane = ScrollableLane.CONTACT

    /**
     * Called when the lane with which this behaviour is associated is selected
     */
    override fun onLaneSelected(): Unit = Unit

    override fun getItemsPerPage() = itemsPerPage

    /**
     * Delivers through onSuccess or onFailure depending on the load state. With refresh false it
     * only reports what the last load produced.
     */
    override fun <S : RadarItem> loadItems(
        onSuccess: (items: List<S>) -> Unit,
        onFailure: (error: Throwable) -> Unit,
        refresh: Boolean
    ) {

        if (refresh) {
            // Disposes the previous listener before the new fetch, so its callbacks do not get the
            // new result.
            disposable?.also { compositeDisposable.add(it) }?.dispose()
            loadContacts()
        }

        when (networkStatus) {
            NetworkStatus.NOT_STARTED -> {
                // Reached only when loadItems runs with refresh = false before any load has
                // started.
                onFailure(Throwable("This should not be possible at all 🤷"))
            }
            NetworkStatus.LOADING -> {
                // Keeps a single listener. It stays subscribed, so later emissions also reach this
                // onSuccess. After a successful load, a refresh gets the old list first (replayed
                // by the BehaviorSubject), then the new one.
                disposable?.dispose()
                disposable = networkStatusPublisher
                    .subscribeAndObserve(on = Schedulers.io(), by = AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { error: Throwable ->
                            onFailure(error)
                        },
                        onNext = { items: List<RadarUserItem> ->
                            onSuccess((items as? List<S>).orEmpty())
                        }
                    ).addTo(compositeDisposable = compositeDisposable)
            }
            NetworkStatus.SUCCESS -> {
                // value is null if nothing was emitted, and orEmpty then delivers an empty list.
                onSuccess((networkStatusPublisher.value as? List<S>).orEmpty())
            }
            NetworkStatus.FAILURE -> {
                // throwable is set only if the error was pushed while a listener was live.
                // Otherwise the TAG fallback is reported.
                val error =
                    networkStatusPublisher.throwable ?: Throwable(TAG + ": Unknown error")
                onFailure(error)
            }
        }
    }

    companion object {
        /**
         * The page size passed to fetchContacts.
         */
        private const val CONTACTS_LENGTH = 50
    }
}
