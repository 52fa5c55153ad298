/*
 * A ViewModel that exposes paged visitor lists through a single MediatorLiveData that observers
 * keep. Each search call builds a new LivePagedListBuilder and swaps it in as the mediator's
 * source. The builder's factory creates VisitedPagingRepository instances that post into this
 * ViewModel's pageLoadingState. After startListening, local "ACTION_NEW_VISIT" broadcasts update
 * loadingFlag. onCleared disposes subscriptions and unregisters the listeners.
 */
package com.evberio.android.app.visitors.usecases

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagingSource
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.usecases.UserListViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import data.ViewSettingsRepository
import data.VisitedDataSource

class VisitedViewModel
@Inject constructor(
    private val visitedDataSource: VisitedDataSource,
    private val radarItemFactory: RadarItemFactory,
    private val localBroadcastManager: LocalBroadcastManager,
    private val context: Context,
    private val viewSettingsRepository: ViewSettingsRepository
) : ViewModel(), UserListViewModel {
    override val pagedListLiveData: MediatorLiveData<PagedList<RadarItem>> = MediatorLiveData()
    override var pagedList: LiveData<PagedList<RadarItem>> = MutableLiveData()

    override val pageLoadingState: MutableLiveData<PageLoadingState> = MutableLiveData()

    override val compositeDisposable: CompositeDisposable = CompositeDisposable()

    val loadingFlag = MutableLiveData<Boolean>(true)

    override fun search(
        searchRequest: SearchRequest,
        userListBehaviourViewSettings: UserListBehaviourViewSettings
    ) {
        // The old source must be removed first, otherwise the mediator would keep forwarding lists
        // from the previous search alongside the new one.
        pagedListLiveData.removeSource(pagedList)
        // The factory lambda creates a fresh paging source each time, since a PagingSource cannot
        // be reused once it has been invalidated.
        pagedList = LivePagedListBuilder(
            { createPagingSource(userListBehaviourViewSettings) },
            createPagedListConfig(searchRequest)
        ).build()
        pagedList.let { item ->
            pagedListLiveData.addSource(item) {
                pagedListLiveData.m(it)
            }
        }
        loadingFlag.m(false)
    }

    // Only receives broadcasts after registerListeners has run through startListening.
    private val visitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadingFlag.m(true)
        }
    }

    private fun unregisterListeners() {
        localBroadcastManager.unregisterReceiver(visitReceiver)
        context.contentResolver.unregisterContentObserver(contentObserver)
    }
    private fun registerListeners() {
        localBroadcastManager.registerReceiver(
            visitReceiver,
            IntentFilter("ACTION_NEW_VISIT")
        )
    }

    private val contentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            loadingFlag.m(true)
        }
    }

    // Must be called for visit broadcasts to reach visitReceiver, and onCleared unregisters it
    // again.
    fun startListening() {
        registerListeners()
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        unregisterListeners()
        super.onCleared()
    }

    // Placeholders are enabled. When searchRequest.limit is null, 30 is used, so d gets 30 and c
    // gets 60. A limit of 20 gives 20 and 40.
    fun createPagedListConfig(searchRequest: SearchRequest): PagedList.Config =
        PagedList.Config.Builder()
            .setEnablePlaceholders(true)
            .e(30)
            .d(searchRequest.limit ?: 30)
            .c((searchRequest.limit ?: 30) * 2)
            .build()

    // Passes the shared pageLoadingState so the source's state posts reach this ViewModel's
    // observers.
    fun createPagingSource(viewSettings: UserListBehaviourViewSettings): PagingSource<String, RadarItem> =
        VisitedPagingRepository(
            visitedDataSource,
            radarItemFactory,
            pageLoadingState,
            viewSettings,
            viewSettingsRepository
        )
}
