/*
 * One paged profile search behind an interface.
 */
package app.discover2

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.core.Single

/**
 * The profiles of the popular discover lane.
 */
interface PopularUserRepository {
    /**
     * Emits one page of profiles for the request, or an error.
     */
    fun searchProfiles(request: SearchRequest): Single<PagedResponse<ProfileDom>>
}
