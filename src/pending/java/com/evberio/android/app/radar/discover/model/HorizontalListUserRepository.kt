/*
 * Adapts UserSearchDataSource to HorizontalListUserDataSource, which the travellers lane uses to
 * run its searches.
 */
package com.evberio.android.app.radar.discover.model

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.core.Single
import usersearch.UserSearchDataSource
import javax.inject.Inject

class HorizontalListUserRepository @Inject constructor(
    private val userSearchDataSource: UserSearchDataSource
) : HorizontalListUserDataSource {
    /**
     * Delegates to the plain search call rather than searchPopular, adding no mapping or
     * scheduling.
     */
    override fun searchUsers(request: SearchRequest): Single<PagedResponse<ProfileDom>> {
        return userSearchDataSource.search(request)
    }
}
