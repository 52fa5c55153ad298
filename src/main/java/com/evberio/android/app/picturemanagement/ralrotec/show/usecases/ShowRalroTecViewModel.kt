/*
 * Backs the album screen for one user: it pages that user's albums, requests quick-share access
 * and exposes a countdown for granted access. viewSettings must be assigned before getAlbums or
 * requestQuickShare is called, since both read its userId. Rx work subscribes on the io scheduler
 * and delivers on the main thread, where results update LiveData. Every subscription is added to
 * the injected CompositeDisposable, which is cleared in onCleared. The album sharing limit is
 * observed from construction so that a limit-exceeded error can report it.
 */
package com.evberio.android.app.picturemanagement.ralrotec.show.usecases

import album.list.screen.AlbumListItem
import app.crashlytics.CrashlyticsInterface
import app.limits.data.AlbumViewModel
import app.profile.album.AlbumPagingSource
import app.profile.album.ExpiryTimer
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickShareState
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings
import profile.items.ProfileDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import response.ResponseHandler

class ShowRalroTecViewModel @Inject constructor(
    private val profileService: ProfileDataSource,
    private val albumDataSource: AlbumDataSource,
    private val quickshareTimerDataSource: ExpiryTimer,
    private val disposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val crashlytics: CrashlyticsInterface,
    limitsDataSource: AlbumViewModel
) : ViewModel() {

    /**
     * Declared lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewSettings: RalroTecViewSettings

    /**
     * A page size of 30 also makes the initial load 60 items in createPagingConfig.
     */
    private val pageSize = 30

    /**
     * Reported in the limit-exceeded state. It stays 1 until the album sharing limit arrives, and
     * an error fetching it is ignored.
     */
    private var currentLimit = 1

    /**
     * Written only on the main thread by the quick-share result handlers, and exposed read-only
     * through getQuickShareState.
     */
    private val quickShareState = MutableLiveData<QuickShareState>()
    /**
     * Passed to quickshareTimerDataSource.startTimer as its output. Observers obtain it from
     * observeQuickShareCountdown.
     */
    private val quickShareCountdown = MutableLiveData<Int>()

    init {
        // Each emission overwrites currentLimit. Errors go to the empty handler, so a failed
        // stream leaves the last value in place.
        limitsDataSource.observeAlbumSharingLimit().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { limit -> currentLimit = limit.limit },
            { }
        ).addTo(disposable)
    }

    override fun onCleared() {
        // clear disposes every tracked subscription, including the limit stream and any timers, so
        // no callback writes to LiveData after the ViewModel is gone.
        disposable.clear()
        super.onCleared()
    }

    /**
     * The returned disposable is tracked so that the timer stops when the ViewModel is cleared.
     */
    private fun startQuickShareTimer(accessTimestamp: Long) {
        quickshareTimerDataSource.startTimer(
            accessTimestamp,
            quickShareCountdown
        ).addTo(disposable)
    }

    private fun handleQuickShareError(throwable: Throwable) {
        // Only a PrException flagged as limit-exceeded becomes the limit state, carrying
        // currentLimit (still 1 if no limit arrived). That path shows no error message.
        if (throwable is ApiException.PrException && throwable.isLimitExceeded()) {
            quickShareState.setValue(QuickShareState.QuickShareLimitExceeded(currentLimit))
        } else {
            // Any other throwable, including other ApiException types, is published as an unknown
            // error and also reported through responseHandler with a generic message.
            quickShareState.setValue(QuickShareState.QuickShareErrorUnknown(throwable))
            responseHandler.handleError(throwable, R.string.error_unknown)
        }
    }

    private fun handleQuickShareGranted(quickSharingAccessDescriptor: QuickSharingAccessDescriptor) {
        // The confirmation message is shown before the granted state is published.
        responseHandler.showMessage(R.string.quick_share_request_sent_confirmation)
        quickShareState.value = QuickShareState.QuickShareGranted(quickSharingAccessDescriptor)
    }

    fun requestQuickShare() {
        // Reads viewSettings.userId at call time. Each call starts an independent request whose
        // outcome arrives on the main thread as a QuickShareState.
        albumDataSource.getQuickSharingAccess(viewSettings.userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { response ->
                    handleQuickShareGranted(response)
                }
            ) { throwable ->
                    handleQuickShareError(throwable)
            }
            .addTo(disposable)
    }

    /**
     * Each call builds a new Pager and a new cached flow. cachedIn shares loaded pages only among
     * collectors of that one flow, so a caller needs to keep the returned flow rather than call
     * this again.
     */
    fun getAlbums(): Flow<PagingData<AlbumListItem>> {
        return Pager(
            createPagingConfig(),
            pagingSourceFactory = {
                AlbumPagingSource(profileService, viewSettings.userId)

            }
        ).flow.cachedIn(viewModelScope)
    }

    /**
     * With placeholders enabled, the list can show empty slots for unloaded items. A
     * prefetchDistance of 2 loads the next page when within 2 items of the loaded end, and the
     * first load fetches 2 × 30 = 60 items.
     */
    fun createPagingConfig() = PagingConfig(
        pageSize = pageSize,
        enablePlaceholders = true,
        prefetchDistance = 2,
        initialLoadSize = 2 * pageSize
    )

    fun getProfileService() = profileService

    fun getQuickShareState(): LiveData<QuickShareState> = quickShareState

    /**
     * Each call starts a new timer from quickShareAccess and returns the same countdown LiveData
     * instance.
     */
    fun observeQuickShareCountdown(quickShareAccess: Long): LiveData<Int> {
        startQuickShareTimer(quickShareAccess)
        return quickShareCountdown
    }
}
