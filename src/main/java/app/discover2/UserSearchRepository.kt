/*
 * Fulfils PopularUserRepository by handing each search request straight to ProfileSearchApi and
 * returning its Single unchanged, with no caching, mapping or retry.
 */
package app.discover2

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import userSearch.ProfileSearchApi

import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

class UserSearchRepository @Inject constructor(
    private val userSearchDataSource: ProfileSearchApi
) : PopularUserRepository {
    override fun searchProfiles(request: SearchRequest): Single<PagedResponse<ProfileDom>> =
        userSearchDataSource.searchProfiles(request)
}
