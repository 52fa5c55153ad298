/*
 * Drives the quickshare flow for the album list: it asks the backend for quickshare access for a
 * user and publishes the outcome as a Resource through LiveData. A countdown of remaining seconds
 * is exposed through a second LiveData. The quickshare limit is fetched once at construction and
 * is only used to fill in the LimitReached state. Every Rx subscription is added to the injected
 * CompositeDisposable.
 */
package com.evberio.android.app.mediaviewer.albumlist

import album.AlbumDataSource
import album.QuickShareTimerDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.network.api.ApiException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import limits.LimitsDataSource
import response.ResponseHandler
import rx.applySchedulers
import tracking.AlbumsTracker

class AlbumListQuickshareViewModel @Inject constructor(
    private val quickshareTimerRepository: QuickShareTimerDataSource,
    private val albumRepository: AlbumDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val limitsDataSource: LimitsDataSource,
    private val albumsTracker: AlbumsTracker
) : ViewModel() {

    private val quickshareState: MutableLiveData<Resource<QuickshareState>> = MutableLiveData<Resource<QuickshareState>>()
    private val remainingSeconds: MutableLiveData<Int> = MutableLiveData<Int>()

    /**
     * Fallback value that LimitReached reports if the limit fetch has not finished yet or has
     * failed, because errors from that fetch are ignored.
     */
    private var limit = 1

    init {
        getQuickshareLimit()
    }

    private fun setLimit(newLimit: Int) {
        this.limit = newLimit
    }

    /**
     * Loads on the IO scheduler and applies the result on the main thread, so limit is written on
     * the same thread that requestQuickshare's callbacks read it on.
     */
    private fun getQuickshareLimit(): Disposable = limitsDataSource.quickshareLimit()
        .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
        .subscribeBy(onError = { }, onSuccess = { setLimit(it.limit) })
        .addTo(compositeDisposable)

    fun getRemainingSeconds(): LiveData<Int> = remainingSeconds

    fun getQuickshareState(): LiveData<Resource<QuickshareState>> = quickshareState

    fun requestQuickshare(userId: String) {
        // Resets the state before each request; a second call while one is pending starts another
        // subscription rather than cancelling the first.
        quickshareState.value = Resource.Idle
        albumRepository.quickshareAccess(userId)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                if (throwable is ApiException.PrException && throwable.isLimitExceeded()) {
                    quickshareState.setValue(Resource.Success(QuickshareState.LimitReached(limit)))
                } else {
                    // Every other error goes to the shared handler, and quickshareState stays at
                    // Idle.
                    responseHandler.handleError(throwable, R.string.notification_title_not_logged_in)
                }
            }, onSuccess = { quickSharingAccessDescriptor ->
                albumsTracker.trackQuickshareStarted()
                quickshareState.setValue(
                    Resource.Success(
                        QuickshareState.Shared(quickSharingAccessDescriptor.duration)
                    )
                )
            })
            .addTo(compositeDisposable)
    }

    /**
     * A null duration does nothing; this class never sets remainingSeconds itself, so any values
     * it gets come from what the timer repository does with it.
     */
    fun startCountdown(seconds: Long?) {
        seconds?.let {
            quickshareTimerRepository.startTimer(it, remainingSeconds)
        }
    }
}
