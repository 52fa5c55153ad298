/*
 * Adapts UserSearchDataSource to HorizontalListPopularDataSource for the popular-users lane.
 */
package com.evberio.android.app.radar.discover.model

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.core.Single
import usersearch.UserSearchDataSource
import javax.inject.Inject

class HorizontalListPopularUserRepository @Inject constructor(
    private val userSearchDataSource: UserSearchDataSource
) : HorizontalListPopularDataSource {
    /**
     * Passes the request straight to searchPopular and returns its Single as is, with no mapping
     * or scheduling here.
     */
    override fun searchPopularUsers(request: SearchRequest): Single<PagedResponse<ProfileDom>> {
        return userSearchDataSource.searchPopular(request)
    }
}
