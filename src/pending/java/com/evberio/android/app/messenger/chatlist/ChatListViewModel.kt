/*
 * Backs the chat list screen with a paged stream of message threads, filtered by an unread-only
 * flag and a search string and exposed as LiveData. Other calls sync messages, refresh chat
 * partners and delete threads on the io scheduler, delivering results on the main thread and
 * routing errors to the response handler. Every Rx subscription is added to the injected composite
 * disposable, which is disposed when the ViewModel is cleared.
 */
package com.evberio.android.app.messenger.chatlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava3.cachedIn
import com.evberio.android.app.R
import com.evberio.android.app.messenger.data.MessageDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashReporter
import extensions.applySchedulers
import handlers.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import threads.MessageThreadQuery

class ChatListViewModel @Inject constructor(
    private val messageDataSource: MessageDataSource,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashReporter
) : ViewModel() {

    private val _loading = MutableLiveData<Boolean>()

    private val _unreadOnly = MutableLiveData<Boolean>()
    private val filterString = MutableLiveData<String>()
    /**
     * With unread-only on, a thread whose unread count is null or 0 is dropped, and otherwise
     * every thread passes. The flag is read each time the predicate runs.
     */
    private val filterMessages: (MessageThreadQuery) -> Boolean = {
        if (_unreadOnly.value == true) {
            (it.unreadCount ?: 0) > 0
        } else {
            true
        }
    }

    /**
     * Blocks a second partner fetch while one is running and is reset on both completion and
     * error.
     */
    private var partnersUpdating = false
    private val _pagingData = MutableLiveData<PagingData<MessageThreadItem>>()
    val pagingData: LiveData<PagingData<MessageThreadItem>>
        get() = _pagingData

    init {
        // searchQuery is only a getter over filterString, which is initialized above, so this call
        // does not see an uninitialized value.
        subscribePagedThreads()
    }

    private fun subscribePagedThreads(): Disposable {
        // Page size, prefetch distance and initial load are each 30 rows, with placeholders
        // standing in for items not yet loaded.
        return messageDataSource.pagingData(
            PagingConfig(
                pageSize = 30,
                prefetchDistance = 30,
                enablePlaceholders = true,
                initialLoadSize = 30
            ),
            filterMessages,
            searchQuery
        )
            .cachedIn(viewModelScope)
            .subscribe({
                // postValue is used because the thread of this emission is not fixed here.
                _pagingData.postValue(it)
            }, IgnoreErrorConsumer)
            .addTo(compositeDisposable)
    }

    val searchQuery: LiveData<String>
        get() = filterString

    val unreadOnly: LiveData<Boolean>
        get() = _unreadOnly

    val loading: LiveData<Boolean>
        get() = _loading

    fun searchThreads(query: String?) {
        // A null query becomes "", and each new search turns unread-only off.
        filterString.value = query ?: ""
        _unreadOnly.value = false
    }

    fun toggleUnreadOnly() {
        // A flag that has never been set counts as off, so the first call turns it on.
        _unreadOnly.value = _unreadOnly.value != true
    }

    fun updateChatPartners() {
        if (messageDataSource.needsPartnerUpdate() && !partnersUpdating) {
            partnersUpdating = true
            messageDataSource.fetchChatPartners().applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
                onError = {
                    partnersUpdating = false
                },
                onComplete = {
                    partnersUpdating = false
                }
            ).addTo(compositeDisposable)
        }
    }

    fun updateMessages(): Disposable {
        // defer creates the conversation query only after syncMessages completes. A sync error
        // skips the query.
        return messageDataSource.syncMessages().andThen(Completable.defer {
            messageDataSource.conversationQuery()
        }).applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
            onError = {
                responseHandler.handleError(it, R.string.messenger_syncing_error)
                if (it is ApiException.PrException || it !is ApiException) {
                    // Only PrException and errors that are not ApiException reach the crash
                    // reporter. Other API errors go only to the response handler.
                    crashlyticsInterface.record(Throwable("Message syncing failed error=" + it, it))
                }
                _loading.postValue(false)
            },
            onComplete = {
                _loading.postValue(false)
            }
        ).addTo(compositeDisposable)
    }

    companion object

    override fun onCleared() {
        super.onCleared()
        // Cancels every subscription added above, and anything added to the composite later is
        // disposed at once.
        compositeDisposable.dispose()
    }

    fun deleteMessageThread(userId: String): Disposable {
        // Only failures are reported, and a completed delete has no callback here.
        return messageDataSource.deleteConversation(userId).applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
            onError = { responseHandler.handleError(it, R.string.messenger_delete_thread_error) }
        ).addTo(compositeDisposable)
    }

    /**
     * Passed as the paged stream's error handler, so an error ends that subscription without
     * RxJava's missing-handler error.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // ignore
        }
    }
}
