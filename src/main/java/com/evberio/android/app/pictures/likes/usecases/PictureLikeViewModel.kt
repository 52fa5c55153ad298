/*
 * Holds the likes of one picture for the list screen. loadLikes builds a Paging Flowable whose
 * sources all post to the one loadingState LiveData. fetchLikesSummary separately loads the
 * reaction summary into currentLikes. currentPictureId makes repeated loadLikes calls for the same
 * picture return null, so a caller must keep the Flowable it got first. Rx work goes into
 * compositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.evberio.android.app.pictures.likes.usecases

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava3.cachedIn
import androidx.paging.rxjava3.flowable
import app.media.likes.ElreNixDataSource
import app.media.likes.ElreNixPagingSource
import app.radar.adapter.RadarItemFactory
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.media_viewer.picture_likes.data.model.BasicReactionsResponse
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import response.ResponseHandler

class PictureLikeViewModel @Inject constructor(
    private val elreNixDataSource: ElreNixDataSource,
    private val factory: RadarItemFactory,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val currentLikes = MutableLiveData<BasicReactionsResponse>()
    /**
     * Shared with every paging source the Pager creates, so its state changes show up here.
     */
    val loadingState = MutableLiveData<PageLoadingState>()
    private var currentPictureId = ""
    fun getLikesLiveData(): MutableLiveData<BasicReactionsResponse> = currentLikes

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    fun loadLikes(
        pictureId: String,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ): Flowable<PagingData<RadarItem>>? {
        // The same picture is already being paged; no new stream is created.
        if (pictureId == currentPictureId) return null
        currentPictureId = pictureId
        // The factory lambda runs again on each invalidation and builds a fresh source with the
        // same picture and settings. cachedIn(viewModelScope) keeps loaded pages for new
        // collectors until the ViewModel is cleared.
        return Pager(
            config = createPagingConfig(),
            pagingSourceFactory = {
                ElreNixPagingSource(
                    elreNixDataSource,
                    factory,
                    loadingState,
                    MutableLiveData(),
                    pictureId,
                    userListBehaviourViewSettings
                )
            }
        ).flowable.cachedIn(viewModelScope)
    }

    fun fetchLikesSummary(pictureId: String) {
        // The request runs on the io scheduler and its result arrives on the main thread. A
        // failure is shown through responseHandler with the summary error string. The subscription
        // is added to compositeDisposable, so onCleared cancels it.
        elreNixDataSource.fetchReactions(pictureId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { responseHandler.showError(it, R.string.error_summary_picture_like) },
                onSuccess = ::currentLikesSuccess
            ).addTo(compositeDisposable)
    }

    private fun currentLikesSuccess(reactions: BasicReactionsResponse) {
        // postValue hands the value to the main thread, so this works from any thread.
        currentLikes.postValue(reactions)
    }

    /**
     * The first load asks for 60 items, which is two pages of 30. The next load starts when the
     * user is 8 items from the end, and placeholders keep the list size stable while pages arrive.
     */
    fun createPagingConfig(): PagingConfig {
        return PagingConfig(
            pageSize = 30,
            prefetchDistance = 8,
            enablePlaceholders = true,
            initialLoadSize = 60
        )
    }
}
