/*
 * Fetches pages of profiles from ProfileService and converts each page from response models to
 * domain models. Only the items change; cursors, totals and the limit count are copied as they
 * are. searchProfiles calls the popular-profiles endpoint and searchProfilesPage calls the general
 * one. searchProfilesByQuery builds a fixed name search and sends it down the general path.
 */
package userSearch

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.toDom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import javax.inject.Inject

class ProfileSearchRepository @Inject constructor(
    private val profileService: ProfileService,
) : ProfileSearchApi {
    private object PopularProfileMapper : Function<PagedResponse<ProfileResponse>, PagedResponse<ProfileDom>> {
        override fun apply(t: PagedResponse<ProfileResponse>): PagedResponse<ProfileDom> {
            return PagedResponse(
                cursors = t.cursors,
                items = t.items.map { it.toDom() },
                itemsTotal = t.itemsTotal,
                itemsLimited = t.itemsLimited,
            )
        }
    }

    /**
     * Does the same conversion as PopularProfileMapper, for results from the general profile
     * endpoint.
     */
    private object PagedProfileMapper : Function<PagedResponse<ProfileResponse>, PagedResponse<ProfileDom>> {
        override fun apply(t: PagedResponse<ProfileResponse>): PagedResponse<ProfileDom> {
            return PagedResponse(
                cursors = t.cursors,
                items = t.items.map { it.toDom() },
                itemsTotal = t.itemsTotal,
                itemsLimited = t.itemsLimited,
            )
        }
    }

    /**
     * The request is turned into query parameters before the call. The mapper runs only on an
     * emitted page, so errors pass through the Single unchanged.
     */
    override fun searchProfiles(searchRequest: SearchRequest): Single<PagedResponse<ProfileDom>> {
        return profileService.fetchPopularProfiles(searchRequest.toQueryParams()).map(
            PopularProfileMapper,
        )
    }

    /**
     * Builds a new SearchRequest on each call, with the given name as the username filter and
     * ALPHABETICAL_ASC ordering.
     */
    private fun buildSearchRequest(name: String) =
        SearchRequest(SearchFilter().apply { this.username = name }, "ALPHABETICAL_ASC", null, 6)

    override fun searchProfilesByQuery(name: String): Single<PagedResponse<ProfileDom>> {
        return searchProfilesPage(buildSearchRequest(name))
    }

    override fun searchProfilesPage(searchRequest: SearchRequest): Single<PagedResponse<ProfileDom>> {
        return profileService.fetchProfiles(searchRequest.toQueryParams()).map(
            PagedProfileMapper,
        )
    }
}
