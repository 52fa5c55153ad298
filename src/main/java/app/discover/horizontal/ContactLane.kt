/*
 * Loads one page of the user's contacts, turns them into radar contact items and shares the result
 * with callers through a BehaviorSubject and a NetworkStatus flag. A forced loadItems cancels the
 * previous caller subscription and starts loadContacts, then answers according to loadStatus: a
 * pending load subscribes the caller to the subject, while a finished load answers at once from
 * the subject's cached value or error. The first call must be forced, because loadStatus starts at
 * NOT_STARTED and only loadContacts moves it on. All subscriptions are added to the injected
 * CompositeDisposable, so clearing it ends both the fetch and caller delivery.
 */
package app.discover.horizontal

import com.evberio.android.app.R
import com.evberio.android.app.contacts.data.contacts.remote.model.toProfileDom
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.NetworkStatus
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.tracker.ScrollableLane
import com.evberio.android.app.talvotia.discover.ui.viewholders.HorizontalListUserViewHolderFactory
import com.evberio.android.app.talvotia.discover.ui.viewholders.RadarItemViewHolderFactory
import contacts.repository.ContactsRemoteDataSource
import app.crashlytics.CrashlyticsInterface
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

/**
 * The contact lane shows the user's contacts.
 */
class ContactLane @Inject constructor(
    private val application: EvbeRioApplication,
    private val contactsRemoteDataSource: ContactsRemoteDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val radarItemFactory: RadarItemFactory,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface,
    private var location: GeoPosition? = null
) : DiscoverBehaviour {

    private val tag = ContactLane::class.java.simpleName

    /**
     * Caller-side subscription to itemsSubject; besides delivery, the fetch's error path reads
     * whether it is live to decide if the error reaches the subject.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Subscription to the network fetch itself, kept so a forced reload can cancel an older
     * request before it updates status or the subject.
     */
    private var searchDisposable: Disposable? = null

    override fun getLane(): ScrollableLane = ScrollableLane.CONTACT

    override fun resetTracking() {}

    override fun setPosition(location: GeoPosition?) {
        this.location = location
    }

    override fun createViewHolder(): RadarItemViewHolderFactory =
        HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_CONTACT)

    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        forceReload: Boolean
    ) {
        if (forceReload) {
            // delete takes the disposable out of the composite without disposing it, so dispose is
            // called explicitly right after.
            loadDisposable?.apply {
                compositeDisposable.delete(this)
                dispose()
            }
            loadContacts()
        }

        // After a forced call, loadContacts has already set LOADING synchronously while the fetch
        // runs on the io scheduler, so the LOADING branch is the usual path for forced calls.
        when (loadStatus) {
            NetworkStatus.NOT_STARTED ->
                onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))

            NetworkStatus.LOADING -> {
                loadDisposable?.dispose()
                // Because a BehaviorSubject replays its latest value, a caller that subscribes
                // after the result has arrived still receives it; the list is cast unchecked to
                // the caller's element type.
                loadDisposable = itemsSubject.applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { notifyError(onFailure, it) },
                        onNext = { notifySuccess(onSuccess, it as List<S>) }
                    )
                loadDisposable?.addTo(compositeDisposable)
            }

            // With generic erasure the as? cast only yields null when the subject holds no value,
            // and that case becomes an empty list.
            NetworkStatus.SUCCESS ->
                onSuccess(itemsSubject.value as? List<S> ?: emptyList())

            // The subject holds a throwable only if the error was forwarded while a caller was
            // subscribed; otherwise the status is FAILURE with no stored error and a message built
            // from tag is used.
            NetworkStatus.FAILURE ->
                onFailure(itemsSubject.throwable ?: Throwable("$tag: Unknown error"))
        }
    }

    /**
     * Kept as var because a BehaviorSubject that has received onError can emit nothing more, so
     * loadContacts replaces it before a new fetch.
     */
    private var itemsSubject = BehaviorSubject.create<List<RadarUserItem>>()
    /**
     * The dimension is read on the first getMaxDistance call, not at construction.
     */
    private val itemWidthLazy = lazy { readItemWidth() }
    private val columns = 16
    private var loadStatus: NetworkStatus = NetworkStatus.NOT_STARTED

    private fun readItemWidth(): Float =
        application.getResourceFloat(R.dimen.horizontal_lane_contact)

    override fun getMaxDistance(): Float = itemWidthLazy.value

    /**
     * A null result reaches the caller as an empty list.
     */
    private fun <S : RadarItem> notifySuccess(onSuccess: (List<S>) -> Unit, result: List<S>?) {
        onSuccess(result ?: emptyList())
    }

    private fun notifyError(onFailure: (Throwable) -> Unit, throwable: Throwable) {
        onFailure(throwable)
    }

    /**
     * Cancelling the previous fetch first keeps an older response from setting loadStatus or
     * pushing stale items after a newer load began.
     */
    private fun loadContacts() {
        searchDisposable?.apply {
            compositeDisposable.delete(this)
            dispose()
        }
        loadStatus = NetworkStatus.LOADING
        // Replacing only an errored subject keeps the last successful list, so subscribers still
        // see it until new items arrive.
        if (itemsSubject.hasThrowable()) itemsSubject = BehaviorSubject.create()
        // The fetch asks for ITEM_LIMIT contacts and the mapping runs on the io scheduler, while
        // the callbacks run on the main thread, where loadStatus and the subject change. On error,
        // only ApiException.PrException is sent to Crashlytics, every error goes to the response
        // handler, and the status becomes FAILURE even when the error is not forwarded.
        searchDisposable = contactsRemoteDataSource.fetchContactsPage(ITEM_LIMIT)
            .subscribeOn(Schedulers.io())
            .map { page ->
                page.items.mapNotNull {
                    // Contacts whose toProfileDom returns null are skipped, so the lane can hold
                    // fewer items than were fetched, down to zero.
                    it.toProfileDom()
                }.map { radarItemFactory.createRadarContactsItem(it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is ApiException.PrException) crashlyticsInterface.recordException(
                        Throwable(
                            "HorizontalListContactBehaviour fetchContactsForDiscoverLane error: $throwable",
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

    companion object {
        /**
         * Page size passed to fetchContactsPage, so at most 50 contacts are requested per load.
         */
        private const val ITEM_LIMIT = 50
    }
}
