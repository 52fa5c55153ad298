/*
 * Fulfils HorizontalListUserRepository by passing each search request to
 * ProfileSearchApi.searchProfilesPage and returning its y_2 result unchanged, with no caching or
 * mapping.
 */
package app.discover2

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import userSearch.ProfileSearchApi

import e7.y_2

import javax.inject.Inject

class UserSearchPagedRepository @Inject constructor(
    private val userSearchDataSource: ProfileSearchApi
) : HorizontalListUserRepository {
    override fun searchProfilesPaged(request: SearchRequest): y_2<PagedResponse<ProfileDom>> =
        userSearchDataSource.searchProfilesPage(request)
}
