/*
 * Queries profile search endpoints through ProfileApi and turns each returned page into a
 * LoadedPage of ProfileDom, keeping cursors, totals and the limited flag. Name searches are built
 * here as a SearchRequest and then sent through the general search path, so they share its
 * endpoint and conversion.
 */
package com.evberio.android.app.core.model

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.SearchFilter
import com.evberio.android.app.radar.model.SearchSettings
import com.evberio.android.app.radar.model.paging.LoadedPage
import mf.ObservableRequest
import qc.ProfileApi
import zb.profileFromBlockedUserResponse
import javax.inject.Inject

/**
 * Repository for our users search API
 */
class UserSearchRepository @Inject constructor(private val profileService: ProfileApi) : UserSearchDataSource {

    /**
     * Builds a filter holding only the name, with alphabetical ascending sorting; the null and 6
     * arguments are the same for every name search.
     */
    private fun buildSearchRequest(keyword: String?): SearchRequest {
        val filter = SearchFilter().apply {
            setName(keyword)
        }
        return SearchRequest(
                filter,
                SearchSettings.SORTING.ALPHABETICAL_ASC.name,
                null,
                6
        )
    }

    override fun search(searchRequest: SearchRequest): ObservableRequest<LoadedPage<ProfileDom>> {
        // Only searchRequest.query reaches the service; each item goes through
        // profileFromBlockedUserResponse, and the paging fields pass through unchanged.
        return profileService.fetchProfiles(searchRequest.query).map { page ->
            LoadedPage(page.cursors, page.items.map { profileFromBlockedUserResponse(it) }, page.itemsTotal, page.itemsLimited)
        }
    }

    override fun searchPopular(searchRequest: SearchRequest): ObservableRequest<LoadedPage<ProfileDom>> {
        // Same conversion as search, but against the popular-profiles endpoint.
        return profileService.fetchPopularProfiles(searchRequest.query).map { page ->
            LoadedPage(page.cursors, page.items.map { profileFromBlockedUserResponse(it) }, page.itemsTotal, page.itemsLimited)
        }
    }

    override fun searchByName(name: String): ObservableRequest<LoadedPage<ProfileDom>> {
        // Uses fetchProfiles, not the popular endpoint, because it goes through search.
        return search(buildSearchRequest(name))
    }
}
