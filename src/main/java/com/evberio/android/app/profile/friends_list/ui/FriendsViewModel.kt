/*
 * Builds the paged friends stream for a user id as an RxJava Flowable of PagingData, and sends one
 * analytics event when the ViewModel is created. Each call creates a new Pager whose source
 * factory makes a RadarPagingSource for that user, with the stream cached in viewModelScope.
 */
package com.evberio.android.app.profile.friends_list.ui

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import io.reactivex.rxjava3.core.Flowable
import androidx.paging.rxjava3.cachedIn
import androidx.paging.rxjava3.flowable
import javax.inject.Inject
import profile.items.ProfileDataSource
import app.radar.adapter.RadarItemFactory
import app.radar.paging.RadarPagingSource

class FriendsViewModel @Inject constructor(
    context: EvbeRioApplication,
    private val profileDataSource: ProfileDataSource,
    private val radarItemFactory: RadarItemFactory,
    analyticsManager: AnalyticsSender
) : AndroidViewModel(context) {

    /**
     * A getter, so every access creates a new config: pages of 30, a first load of 60, prefetch 8
     * items from the edge, and placeholders for unloaded positions.
     */
    val pagerConfig: PagingConfig
        get() = PagingConfig(30, prefetchDistance = 8, enablePlaceholders = true,
            initialLoadSize = 60)

    private fun createPagingSource(userId: String): RadarPagingSource {
        return RadarPagingSource(profileDataSource, radarItemFactory, userId)
    }

    init {
        analyticsManager.sendEvent("profile_friends_show_all")
    }

    fun getFriendsPagingData(userId: String): Flowable<PagingData<RadarItem>> =
        Pager(
            pagerConfig,
            pagingSourceFactory = { createPagingSource(userId) }
        ).flowable.cachedIn(viewModelScope)
}
