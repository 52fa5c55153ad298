/*
 * Loads the pictures the user liked for one horizontal discover lane, turns each into a
 * RadarPicturesILikedItem and caches the list for later loadItems calls. A refresh replaces an
 * errored subject and starts loadData, which sets status to LOADING. The load's success or error
 * handler then sets the final status and pushes into itemsSubject. loadItems then either
 * subscribes the caller to that subject or answers from its stored value or error. Errors are also
 * reported to pictureILikedTracker and responseHandler, and every subscription is added to the
 * CompositeDisposable passed in.
 */
package app.discover.horizontal

import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.NetworkStatus
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.network.ApiException
import app.crashlytics.CrashlyticsInterface
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarPicturesILikedItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.talvotia.discover.tracker.ScrollableLane
import com.evberio.android.app.talvotia.discover.ui.viewholders.HorizontalListUserViewHolderFactory
import com.evberio.android.app.talvotia.discover.ui.viewholders.RadarItemViewHolderFactory
import app.radar.adapter.RadarItemFactory
import app.util.extensions.applyObservableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import com.evberio.android.app.picturesiliked.data.PicturesILikedDataSource
import com.evberio.android.app.picturesiliked.tracking.PictureILikedTracker
import response.ResponseHandler

class HorizontalPicturesILikedBehaviour(
    private val picturesILikedDataSource: PicturesILikedDataSource,
    private var position: GeoPosition? = null,
    private val factory: RadarItemFactory,
    private val pictureILikedTracker: PictureILikedTracker,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface
) : DiscoverBehaviour {

    /**
     * The caller's subscription to itemsSubject. Whether it is live decides if onLoadError
     * forwards the error.
     */
    private var subscription: Disposable? = null
    /**
     * The running picture load. It is disposed before a new one starts, so a stale load cannot
     * change status.
     */
    private var loadSubscription: Disposable? = null

    /**
     * Returned by getMaxDistance whatever the position is.
     */
    private val maxDistance = 2.5f
    private val pageSize = 4

    /**
     * Holds List<RadarItem> and receives the List<RadarPicturesILikedItem> from onLoadSuccess,
     * because List is covariant.
     */
    private var itemsSubject: BehaviorSubject<List<RadarItem>> = BehaviorSubject.create()
    /**
     * Stays NOT_STARTED until the first refresh. After that it moves to LOADING, then to SUCCESS
     * or FAILURE.
     */
    private var status: NetworkStatus = NetworkStatus.NOT_STARTED

    /**
     * Without a first call that passes refresh = true, status stays NOT_STARTED and the caller
     * only gets onFailure.
     */
    override fun <S : RadarItem> loadItems(onSuccess: (list: List<S>) -> Unit, onFailure: (throwable: Throwable) -> Unit, refresh: Boolean) {
        if (refresh) {
            subscription?.let {
                compositeDisposable.remove(it)
                it.dispose()
            }
            // A subject that received an error is terminated; start a fresh one for the new load.
            if (itemsSubject.hasThrowable()) {
                itemsSubject = BehaviorSubject.create()
            }
            // loadData sets LOADING synchronously, so after a refresh the when below always takes
            // the LOADING branch.
            loadData()
        }
        // Answer from the cached result, or wait for the running request
        when (status) {
            // Reached only when loadItems runs with refresh = false before any refresh.
            NetworkStatus.NOT_STARTED -> onFailure(Throwable("This should not be possible at all \uD83E\uDD37"))
            NetworkStatus.LOADING -> {
                // Only the latest caller's callbacks are kept. The BehaviorSubject replays its
                // last list at once, so a refresh after a success delivers the old list before the
                // new one.
                subscription?.dispose()
                subscription = itemsSubject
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
                // value is the list pushed by onLoadSuccess. If it is null, the caller gets an
                // empty list.
                onSuccess(itemsSubject.value as? List<S> ?: emptyList())
            }
            NetworkStatus.FAILURE -> {
                // throwable is null when the error was not forwarded because no caller was
                // subscribed. In that case the generic Throwable is reported.
                onFailure(itemsSubject.throwable ?: Throwable("Unknown error"))
            }
        }
    }

    override fun resetTracking() {
        pictureILikedTracker.reset()
    }

    override fun getLane() = ScrollableLane.CALVOTO

    override fun createViewHolder(): RadarItemViewHolderFactory = HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_CALVOTO)

    override fun getMaxDistance(): Float {
        return maxDistance
    }

    override fun setPosition(position: GeoPosition?) {
        this.position = position
    }

    private fun loadData() {
        // Stops an earlier load so that only the newest request updates status and itemsSubject.
        loadSubscription?.let {
            compositeDisposable.remove(it)
            it.dispose()
        }
        status = NetworkStatus.LOADING
        // observeOn comes before map, so getPictures is subscribed on io but the conversion to
        // RadarPicturesILikedItem runs on the main thread.
        loadSubscription = picturesILikedDataSource.getPictures()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { photos ->
                    photos.map {
                        factory.createRadarPicturesILikedItem(it)
                    }
                }.subscribeBy(
                        onError = ::onLoadError,
                        onSuccess = ::onLoadSuccess
                ).addTo(compositeDisposable)
    }

    private fun onLoadError(throwable: Throwable) {
        // A PrException is tracked with its own errorCode and logged to Crashlytics. For any other
        // error the cause's message is used as the code. For example, an exception with no cause
        // is tracked as "Unknown error".
        if (throwable is ApiException.PrException) {
            pictureILikedTracker.trackError("discover", throwable.errorCode)
            crashlyticsInterface.logException(Throwable("HorizontalPicturesILikedBehaviour loadData error:", throwable))
        } else {
            val errorCode = throwable.cause?.message ?: "Unknown error"
            pictureILikedTracker.trackError("discover", errorCode)
        }
        // Every error reaches responseHandler, whatever its type.
        responseHandler.handleError(throwable, R.string.error_unknown)
        status = NetworkStatus.FAILURE
        // Only forward the error while a caller is subscribed
        if (subscription?.isDisposed == false) {
            // If subscription is null or disposed, the subject keeps no error. The next refresh
            // then keeps it, because hasThrowable() is false.
            itemsSubject.onError(throwable)
        }
    }

    private fun onLoadSuccess(items: List<RadarPicturesILikedItem>) {
        // status is SUCCESS before the list is pushed, and later loadItems calls without refresh
        // answer from itemsSubject.value.
        status = NetworkStatus.SUCCESS
        itemsSubject.onNext(items)
    }

}
