/*
 * Loads pages of visits and the visit status through VisitedApi, for a class that implements
 * SideMenuView. Visit pages are converted item by item into ProfileDom, while the status request
 * is returned as it is.
 */
package com.evberio.android.app.core.model

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.paging.LoadedPage
import mf.ObservableRequest
import mf.SingleRequest
import qc.VisitedApi
import zb.profileFromBlockedUserResponse
import javax.inject.Inject

/**
 * Repository for getting visits
 */
class VisitedRepository @Inject constructor(private val visitedService: VisitedApi) : SideMenuView
{
    override fun getVisits(searchRequest: SearchRequest):  ObservableRequest<LoadedPage<ProfileDom>> {
        // Only the request's query is sent; cursors, itemsTotal and itemsLimited go straight into
        // LoadedPage so callers can keep paging.
        return visitedService.getVisits(searchRequest.query)
                .map { page ->
                    LoadedPage(
                            page.cursors,
                            page.items.map { profileFromBlockedUserResponse(it) },
                            page.itemsTotal,
                            page.itemsLimited)
                }
    }
    override fun getVisitedStatus(): SingleRequest {
        // Returned without mapping.
        return visitedService.getVisitedStatus()
    }
}
