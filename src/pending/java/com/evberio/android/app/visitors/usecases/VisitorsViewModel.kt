/*
 * Drives a visitors list screen: a paged list of radar items, a visit count and a flag telling the
 * UI there are new visits. start registers an FCM LiveData observer and a local broadcast
 * receiver, then fetches a heartbeat; each later broadcast triggers another heartbeat fetch that
 * sets the count and raises the flag. updatePagedList builds new paged LiveData, swaps it in as
 * the mediator's source and clears the flag. onCleared cancels pending fetches and detaches both
 * listeners.
 */
package com.evberio.android.app.visitors.usecases

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagingSource
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.fcm.FcmListenerService
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.usecases.UserListViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import rxutils.applySchedulers
import v2.VisitorsDataSource
import javax.inject.Inject

class VisitorsViewModel @Inject constructor(
    private val visitorsDataSource: VisitorsDataSource,
    private val factory: RadarItemFactory,
    private val localBroadcastManager: LocalBroadcastManager,
    private val context: Context,
    private val preferences: UserPreferences
) : ViewModel(), UserListViewModel {
    override val loadingState = MutableLiveData<PageLoadingState>()

    /**
     * This is the stable LiveData that observers hold; only its source is replaced on each update,
     * so observers keep working across list rebuilds.
     */
    override val pagedList = MediatorLiveData<PagedList<RadarItem>>()

    /**
     * Tracks the mediator's current source so the next update can remove it before adding a new
     * one.
     */
    override var pagedListLiveData: LiveData<PagedList<RadarItem>> = MutableLiveData()

    override val disposables = CompositeDisposable()

    val visitCount = MutableLiveData<Int>()

    /**
     * Starts true, so the flag reads as set until the first updatePagedList call clears it.
     */
    val newVisits = MutableLiveData(true)

    private val visitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getHeartbeatResponse()
        }
    }

    /**
     * Only true values raise the flag; false emissions leave it as it is, so only updatePagedList
     * clears it.
     */
    private val newVisitListener = Observer<Boolean> { newVisit ->
        if (newVisit) {
            newVisits.value = true
        }
    }

    private fun registerListeners() {
        // observeForever has no lifecycle owner, so the removal in unregisterListeners is the only
        // thing that detaches this observer.
        FcmListenerService.newVisitsReceived.observeForever(newVisitListener)
        localBroadcastManager.registerReceiver(
            visitReceiver,
            IntentFilter("com.evberio.android.app.action.ACTION_NEW_VISIT_COUNT_RECEIVED")
        )
    }

    private fun unregisterListeners() {
        FcmListenerService.newVisitsReceived.removeObserver(newVisitListener)
        localBroadcastManager.unregisterReceiver(visitReceiver)
    }

    /**
     * Results arrive on the main thread, where the LiveData value setter may be used; the
     * subscription goes into disposables so onCleared cancels a request still in flight.
     */
    private fun getHeartbeatResponse() =
        visitorsDataSource
            .getHeartbeat()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = {
                visitCount.value = it.visitors.count
                newVisits.value = true
            }, onError = {
                // errors are ignored
            })
            .addTo(disposables)

    fun createPagingSource(userListBehaviourViewSettings: UserListBehaviourViewSettings): PagingSource<String, RadarItem> {
        return VisitorsPagingSource(visitorsDataSource, factory, loadingState, userListBehaviourViewSettings, preferences)
    }

    fun start() {
        registerListeners()
        getHeartbeatResponse()
    }

    override fun updatePagedList(searchRequest: SearchRequest, userListBehaviourViewSettings: UserListBehaviourViewSettings) {
        // Removing the old source first stops an outdated list from overwriting the value from the
        // new one.
        pagedList.removeSource(pagedListLiveData)
        // The lambda runs each time a paging source is needed, so every source is a fresh
        // VisitorsPagingSource that shares loadingState.
        pagedListLiveData = LivePagedListBuilder(
            { createPagingSource(userListBehaviourViewSettings) },
            buildPagedListConfig(searchRequest)
        ).build()
        pagedList.addSource(pagedListLiveData) { pagedList.value = it }
        newVisits.value = false
    }

    override fun onCleared() {
        disposables.dispose()
        unregisterListeners()
        super.onCleared()
    }

    fun buildPagedListConfig(searchRequest: SearchRequest): PagedList.Config {
        // With a null limit, e gets 30, d gets 30 and c gets 60; with a limit of 20, they get 30,
        // 20 and 40.
        val pageSize = searchRequest.limit ?: DEFAULT_PAGE_SIZE
        return PagedList.Config.Builder()
            .setEnablePlaceholders(true)
            .e(DEFAULT_PAGE_SIZE)
            .d(pageSize)
            .c(pageSize * 2)
            .build()
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 30
    }
}
