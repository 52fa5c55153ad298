/*
 * Loads the pictures liked by the current user for a horizontal discover lane and hands them to
 * callers of loadItems. loadData starts the request, turns each picture into a RadarItem through
 * the factory, publishes the list on a BehaviorSubject, and records progress in networkStatus.
 * loadItems reads that status to answer at once from the stored list or error, or to subscribe and
 * wait while a load is running. Every subscription is added to the shared compositeDisposable, and
 * getItemSource supplies the matching view holder factory.
 */
package com.evberio.android.app.radar.discover.model

import errorhandling.ResponseHandler
import behaviour.HorizontalBehaviour
import viewholderfactory.HorizontalItemSource
import com.evberio.android.app.R
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.discover.model.likedbyme.PicturesILikedDataSource
import com.evberio.android.app.radar.model.GeoPosition
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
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
import tracking.PictureILikedTracker

class HorizontalPicturesILikedBehaviour(
    private val picturesILikedDataSource: PicturesILikedDataSource,
    private var geoPosition: GeoPosition? = null,
    private val factory: RadarItemFactory,
    private val pictureILikedTracker: PictureILikedTracker,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val crashlyticsInterface: CrashlyticsInterface
) : HorizontalBehaviour {

    override val itemsPerPage: Float = 2.5f
    private val dividerWidthDP: Int = 4
    override fun updateGeoPosition(geoPosition: GeoPosition?) {
        this.geoPosition = geoPosition
    }

    /**
     * This is a var because loadData swaps in a new subject once the old one has ended in error. A
     * BehaviorSubject replays its latest list to each new subscriber.
     */
    private var networkStatusPublisher = BehaviorSubject.create<List<RadarItem>>()
    /**
     * Only loadData moves the status out of NOT_STARTED, so the first loadItems call must pass
     * forceNetworkReload = true or it fails at once.
     */
    private var networkStatus = NetworkStatus.NOT_STARTED
    /**
     * Holds the subscription of the caller waiting in the LOADING branch. loadData checks it to
     * decide whether to forward an error.
     */
    private var disposable: Disposable? = null

    override fun getLane(): ScrollableLane {
        return ScrollableLane.CALVOTO
    }

    override fun trackView() {
        pictureILikedTracker.trackPicturesILiked()
    }

    override fun <S : RadarItem> loadItems(
        onSuccess: (List<S>) -> Unit,
        onFailure: (Throwable) -> Unit,
        forceNetworkReload: Boolean
    ) {
        // A forced reload drops the current listener before starting a new request, so the status
        // checked below is LOADING and the caller waits for the fresh result.
        if (forceNetworkReload) {
            disposable?.let {
                compositeDisposable.remove(it)
                it.dispose()
            }
            loadData()
        }
        when (networkStatus) {
            NetworkStatus.NOT_STARTED -> onFailure.invoke(Throwable("This should not be possible at all 🤷"))

            NetworkStatus.LOADING -> {
                // Wait for the running request to publish its result
                disposable?.dispose()

                // Subscribing replays the newest list if one exists. A caller arriving during a
                // reload after an earlier success therefore gets the old list first and then the
                // new one.
                networkStatusPublisher
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = {
                            onFailure.invoke(it)
                        },
                        onNext = { list ->
                            @Suppress("UNCHECKED_CAST")
                            onSuccess.invoke(list as? List<S> ?: emptyList())
                        }
                    ).addTo(compositeDisposable).also { disposable = it }
            }
            // Answers straight from the stored list, and a null value becomes an empty list.
            NetworkStatus.SUCCESS -> {
                val data = @Suppress("UNCHECKED_CAST")
                networkStatusPublisher.value as? List<S> ?: emptyList()
                onSuccess.invoke(data)
            }
            // The subject holds the error only if it was forwarded to a listener. Otherwise this
            // reports a generic Throwable.
            NetworkStatus.FAILURE -> onFailure.invoke(networkStatusPublisher.throwable ?: Throwable("Unknown error"))
        }
    }

    private fun loadData() {
        networkStatus = NetworkStatus.LOADING
        // A subject that has not failed is kept, so existing listeners stay subscribed and receive
        // the new list.
        if (networkStatusPublisher.hasThrowable()) {
            networkStatusPublisher = BehaviorSubject.create()
        }

        // The mapping runs after observeOn, so createRadarPicturesILikedItem is called on the main
        // thread.
        picturesILikedDataSource.likedPictures
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { pictures ->
                pictures.map {
                    factory.createRadarPicturesILikedItem(item = it)
                }
            }
            .subscribeBy(
                onSuccess = {
                    networkStatus = NetworkStatus.SUCCESS
                    networkStatusPublisher.onNext(it)
                },

                onError = { throwable ->
                    if (throwable is ApiException.PrException) {
                        // API errors are tracked with their error code and also logged as a
                        // wrapped exception. Other errors are only tracked, with the message of
                        // their cause.
                        pictureILikedTracker.track(
                            "discover",
                            throwable.errorCode
                        )
                        val errorMessage = "HorizontalPicturesILikedBehaviour loadData error:"
                        crashlyticsInterface.logException(Throwable(errorMessage, throwable))
                    } else {
                        // Uses "Unknown error" when the throwable has no cause or the cause has no
                        // message.
                        val reason = throwable.cause?.message ?: "Unknown error"
                        pictureILikedTracker.track(
                            "discover",
                            reason
                        )
                    }

                    responseHandler.handleError(throwable, R.string.title_discovery_section_recent_photo)
                    networkStatus = NetworkStatus.FAILURE
                    disposable?.let {
                        // The error is forwarded only while a live listener exists. After onError
                        // the subject is terminal, so the next loadData replaces it.
                        if (!it.isDisposed) {
                            networkStatusPublisher.onError(throwable)
                        }
                    }
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Returns a new factory on each call, always for the CALVOTO holder type.
     */
    override fun getItemSource(): HorizontalItemSource {
        return HorizontalListUserViewHolderFactory(UserListViewHolderType.VIEW_TYPE_CALVOTO)
    }
}
