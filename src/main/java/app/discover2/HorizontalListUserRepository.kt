package app.discover2

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import userSearch.ProfileSearchApi

/**
 * Sends the searches of the discover user lanes to the general profile search and passes the
 * request through unchanged.
 */
class HorizontalListUserRepository @Inject constructor(
    private val userSearchDataSource: ProfileSearchApi
) {
    fun searchUsers(request: SearchRequest): Single<PagedResponse<ProfileDom>> {
        return userSearchDataSource.searchProfilesPage(request)
    }
}
