package com.evberio.android.app.profile.friendslist.model

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava3.cachedIn
import androidx.paging.rxjava3.flowable

import analytics.AnalyticsManager

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.profile.model.ProfileDataSource
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory

import io.reactivex.rxjava3.core.Flowable

import javax.inject.Inject

/**
 * View model to trigger and hold state of the friends list
 *
 * @property profileDataSource                      used by the paging source to load the friends
 * @property radarItemFactory                       used by the paging source to build radar items
 * @constructor Creates a new instance, set up with all needed objects
 */
class FriendsListViewModel
@Inject constructor(
    context: EvbeRioApplication,
    val profileDataSource: ProfileDataSource,
    val radarItemFactory: RadarItemFactory,
    analyticsManager: AnalyticsManager
) : AndroidViewModel(context) {
    // The page view is reported once per view model instance, not once per getFriends call.
    init {
        analyticsManager.observerPage("profile_friends_show_all")
    }

    // First load is 60 items, two pages of 30. The next page is requested once the list is within
    // 8 items of the loaded end. Placeholders keep the unloaded rows counted.
    fun createPagingConfig(): PagingConfig {
        return PagingConfig(
            pageSize = 30,
            prefetchDistance = 8,
            enablePlaceholders = true,
            initialLoadSize = 60
        )
    }

    /**
     * create flow of paged radar list
     */
    fun getFriends(userId: String): Flowable<PagingData<RadarItem>> {
        // The factory builds a fresh FriendsPagingSource each time the pager needs one, all for
        // the same userId.
        val pager = Pager(createPagingConfig()) {
            FriendsPagingSource(profileDataSource, radarItemFactory, userId)
        }.flowable

        // Cached in viewModelScope, so new collectors reuse loaded pages until the view model is
        // cleared.
        return pager.cachedIn(viewModelScope)
    }
}
