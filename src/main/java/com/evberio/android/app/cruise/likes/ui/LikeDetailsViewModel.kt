/*
 * Holds a paged stream of likes for profileId and exposes it to the screen as a read-only
 * StateFlow. Callers must set profileId before fetchLikeDetails or markLikesSeen; while it is
 * null, both do nothing. markLikesSeen runs an RxJava call on the io scheduler and handles its
 * result on the main thread. Each subscription goes into compositeDisposable, which is disposed in
 * onCleared.
 */
package com.evberio.android.app.cruise.likes.ui

import app.likes.paging.LikesRepository
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ralratia.RalraTiaAnalytics
import likes.LikeDetailsUiModel
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.lifecycle.viewModelScope

class LikeDetailsViewModel @Inject constructor(
    private val likesDataSource: LikesRepository,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val ralraTiaTracker: RalraTiaAnalytics
) : ViewModel(){

    /**
     * Set by the caller and read by the screen. It stays empty until then.
     */
    var trackingSource: String = ""
    var profileId: String? = null
    /**
     * Starts with empty paging data, so the grid shows nothing until fetchLikeDetails delivers
     * pages.
     */
    private val _pagingState = MutableStateFlow<PagingData<LikeDetailsUiModel>>(PagingData.empty())

    fun trackPictureOpened() {
        ralraTiaTracker.trackTappedMyPictureFromRalraTia()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here cancels any mark-seen request still in flight when the view model is
        // cleared.
        compositeDisposable.dispose()
    }

    fun fetchLikeDetails() {
        viewModelScope.launch {
            // cachedIn keeps loaded pages in viewModelScope, so a recollecting screen reuses them.
            // collectLatest copies each new PagingData into the state flow.
            profileId?.let { likesDataSource.getLikeDetails(it)
                .cachedIn(viewModelScope)
                .collectLatest { value -> _pagingState.value = value }
            }
        }
    }

    val pagingState: StateFlow<PagingData<LikeDetailsUiModel>>
       get() = _pagingState

    fun markLikesSeen() {
        profileId?.let {
            val disposable = likesDataSource.markLikesSeen(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onMarkSeenComplete() },
                    { responseHandler.handleError(it, R.string.genericErrorMessage) }
                )
            compositeDisposable.add(disposable)
        }
    }

    private fun onMarkSeenComplete() {
        // Nothing to do once the likes are marked as seen
    }
}
