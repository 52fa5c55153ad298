/*
 * Loads paged like details for one user and marks that user's likes as seen. The caller must set
 * userId first; while it is null, both markLikesSeen and fetchLikeDetails do nothing.
 * markLikesSeen runs on the io scheduler, reports errors on the main thread through the response
 * handler with a general error string, and keeps its subscription in the shared
 * CompositeDisposable, which is cleared in onCleared.
 */
package com.evberio.android.app.cruise.likes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evberio.android.app.R
import errorhandling.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import model.LikeDetailItem
import rx.RxSchedulers
import tracking.WhoLikesMeTracker

class LikeDetailsViewModel @Inject constructor(
    private val likesDataSource: LikesDataSource,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val ralraTiaTracker: WhoLikesMeTracker
) : ViewModel() {

    /**
     * Read only when markLikesSeen or fetchLikeDetails is called, so changing it later does not
     * affect work already started.
     */
    var userId: String? = null
    var searchText = ""

    val pagingData: StateFlow<PagingData<LikeDetailItem>>
        get() = _pagingData

    /**
     * Starts empty so collectors of pagingData get a value before any fetch.
     */
    private val _pagingData = MutableStateFlow<PagingData<LikeDetailItem>>(PagingData.empty())

    fun markLikesSeen() {
        userId?.also {
            likesDataSource.markLikesSeen(it)
                .subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(this::onComplete) { t ->
                    responseHandler.handleError(t, R.string.common_error_general)
                }.addTo(compositeDisposable)
        }
    }

    private fun onComplete() {
        // Nothing to do on completion
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending markLikesSeen subscriptions so their callbacks stop once the ViewModel
        // is gone.
        compositeDisposable.clear()
    }

    fun fetchLikeDetails() {
        // Each call launches another collection in viewModelScope, and every running collection
        // writes into the same _pagingData.
        viewModelScope.launch {
            userId?.also { userId ->
                likesDataSource.getLikeDetailsPagingData(userId).cachedIn(viewModelScope)
                    .collectLatest { pagingData -> _pagingData.value = pagingData }
            }
        }
    }

    fun trackRalraTia() {
        ralraTiaTracker.trackRalraTia()
    }
}
