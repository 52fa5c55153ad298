/*
 * Exposes a paged list of chat threads as LiveData and runs sync, refresh and delete operations
 * through MessageDataSource. The paging stream is built once in init, cached in viewModelScope and
 * posted into pagingData. The data source receives the filter lambda and the searchQuery LiveData,
 * so query changes reach it without a new subscription. Each Rx subscription is added to the
 * injected CompositeDisposable, which onCleared empties. Completables run on the io scheduler and
 * deliver on the main thread.
 */
package com.evberio.android.app.messages.ui.chatlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applyCompletableSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import response.ResponseHandler
import com.evberio.android.app.messages.data.MessageDataSource
import com.evberio.android.app.messages.data.local.chat.model.MessageThreadQuery
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import androidx.paging.rxjava3.cachedIn

class ChatListViewModel @Inject constructor(
    private val dataSource: MessageDataSource,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface
) : ViewModel() {

    private val pagingData: MutableLiveData<PagingData<ChatListItem>> = MutableLiveData()

    // While active, only threads with unread received messages pass
    private val threadFilter: (MessageThreadQuery) -> Boolean = {
        if (searchActive.value == true && (it.unreadReceivedCount ?: 0) <= 0) false else true
    }

    private val searchQuery = MutableLiveData<String>()
    private val searchActive = MutableLiveData<Boolean>()
    private val syncing = MutableLiveData<Boolean>()
    /**
     * Set before the clearCache subscription starts and reset in both terminal callbacks, so a
     * call made while one is running returns early.
     */
    private var syncInProgress = false

    init {
        subscribeToPagingData()
    }

    private fun subscribeToPagingData(): Disposable {
        // Pages hold 30 items and the first load is also 30. A prefetchDistance of 30 starts the
        // next load when the visible row is within 30 items of the loaded edge. Placeholders make
        // unloaded rows appear as null items in the adapter.
        val config = PagingConfig(
            pageSize = 30,
            prefetchDistance = 30,
            enablePlaceholders = true,
            initialLoadSize = 30
        )

        // postValue is used because the flow may emit off the main thread.
        return dataSource.getPagedThreads(
            config,
            threadFilter,
            searchQuery
        ).cachedIn(viewModelScope)
            .subscribe(
                { pagingData.postValue(it) },
                { }
            ).addTo(compositeDisposable)
    }

    fun getPagingData(): LiveData<PagingData<ChatListItem>> = pagingData

    fun getSearchQuery(): LiveData<String> = searchQuery

    fun getSearchActive(): LiveData<Boolean> = searchActive

    fun getSyncing(): LiveData<Boolean> = syncing

    fun updateSearchQuery(query: String?) {
        // A null query becomes the empty string. Setting a query also switches off the active
        // state, which lifts the unread-only filter. Using .value means this must be called on the
        // main thread.
        searchQuery.value = query ?: ""
        searchActive.value = false
    }

    fun toggleSearchActive() {
        // A null value counts as false, so the first toggle sets it to true.
        searchActive.value = searchActive.value != true
    }

    fun syncMessages() {
        // Returns early when the data source does not report syncing or when a clear started here
        // has not finished.
        if (!dataSource.isSyncing() || syncInProgress) return

        syncInProgress = true
        dataSource.clearCache()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { syncInProgress = false },
                onComplete = { syncInProgress = false }
            ).addTo(compositeDisposable)
    }

    fun refreshMessages(): Disposable {
        // The defer creates clearAll only after refresh completes, so a failed refresh never
        // clears anything. syncing is posted false on both error and completion.
        return dataSource.refresh()
            .andThen(Completable.defer { dataSource.clearAll() })
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    responseHandler.handleError(error, R.string.badNetworkConnection)
                    if (error is ApiException.PrException || error !is ApiException) {
                        // Only PrException or errors outside ApiException are logged; other
                        // ApiException types are only passed to the response handler.
                        crashlytics.logException(
                            Throwable("Message syncing failed error= $error", error)
                        )
                    }
                    syncing.postValue(false)
                },
                onComplete = { syncing.postValue(false) }
            ).addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every pending subscription and leaves the container usable.
        compositeDisposable.clear()
    }

    /**
     * Completion has no callback. Only failures reach the user, through the delete_thread_error
     * message.
     */
    fun deleteThread(userId: String): Disposable {
        return dataSource.deleteConversation(userId)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { responseHandler.handleError(it, R.string.delete_thread_error) }
            ).addTo(compositeDisposable)
    }

    companion object
}
