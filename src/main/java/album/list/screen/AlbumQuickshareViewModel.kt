/*
 * Exposes quick-share access state and a limit value to the album list as LiveData. On
 * construction it subscribes to the sharing limit and caches it. loadSharingStatus emits Loading,
 * then either a granted state with the returned status or, for a limit-exceeded API error, a limit
 * state carrying the cached limit. Rx work runs on io and is observed on the main thread, and
 * subscriptions are held in the injected CompositeDisposable.
 */
package album.list.screen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import app.analytics.album.AlbumAnalytics
import response.ResponseHandler
import app.core.ui.ApiResult
import app.limits.data.AlbumViewModel
import app.profile.album.ExpiryTimer
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.core.data.limits.PRLimit
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class AlbumQuickshareViewModel @Inject constructor(
    private val quickshareTimerRepository: ExpiryTimer,
    private val albumRepository: AlbumDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val limitsDataSource: AlbumViewModel,
    private val albumsTracker: AlbumAnalytics,
) : ViewModel() {

    private val _state = MutableLiveData<ApiResult<QuickshareState>>()
    val state: LiveData<ApiResult<QuickshareState>>
        get() = _state

    /**
     * Not set by this class itself; it is handed to the expiry timer in updateTimeLeft.
     */
    private val _quickshareLimit = MutableLiveData<Int>()
    val quickshareLimit: LiveData<Int>
        get() = _quickshareLimit

    /**
     * Stays 1 until observeAlbumSharingLimit succeeds, so a limit-exceeded error arriving before then
     * reports a limit of 1.
     */
    private var currentLimit: Int = 1

    /**
     * Starts the limit subscription at construction so currentLimit can be updated before any
     * sharing request fails.
     */
    init {
        observeLimits()
    }

    /**
     * A null time left starts no timer; otherwise the timer receives the millisecond value and the
     * mutable limit LiveData.
     */
    fun updateTimeLeft(timeLeft: Long?) {
        timeLeft?.run {
            quickshareTimerRepository.startTimer(timeLeft, _quickshareLimit)
        }
    }

    /**
     * Only the success path is handled, and it just replaces currentLimit.
     */
    private fun observeLimits() =
        limitsDataSource.observeAlbumSharingLimit()
            .applySingleSchedulers(subscribeOn = Schedulers.io(), observeOn = AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = ::updateLimit)
            .addTo(compositeDisposable)

    private fun updateLimit(result: PRLimit) {
        currentLimit = result.limit
    }

    fun loadSharingStatus(userId: String) {
        // setValue must run on the main thread, so callers must invoke this from it. Loading is
        // published before the request is subscribed.
        _state.setValue(ApiResult.Loading)
        albumRepository.getQuickSharingAccess(userId)
            .applySingleSchedulers(subscribeOn = Schedulers.io(), observeOn = AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = ::onAccessGranted,
                onError = ::handleLimitError
            )
            .addTo(compositeDisposable)
    }

    private fun onAccessGranted(it: QuickSharingAccessDescriptor) {
        // Analytics is recorded only for granted access, before the state is published.
        albumsTracker.trackRequestQuickshareFromAlbums()
        _state.setValue(ApiResult.Success(QuickshareState.QuickshareGranted(it.status)))
    }

    /**
     * Limit-exceeded is reported as a Success carrying QuickshareLimitExceeded, so observers treat
     * it as an ordinary state. Every other failure goes to the response handler and leaves state
     * at Loading.
     */
    private fun handleLimitError(it: Throwable) {
        if (it is ApiException.PrException && it.isLimitExceeded()) {
            _state.setValue(ApiResult.Success(QuickshareState.QuickshareLimitExceeded(currentLimit)))
        } else {
            responseHandler.handleError(it, R.string.error_fetching_quickshare_limits)
        }
    }
}
