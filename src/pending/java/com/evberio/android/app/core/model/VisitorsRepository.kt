/*
 * Serves visitor data from two APIs: VisitorsApi supplies pages of visitors, converted into a
 * LoadedPage of ProfileDom, and a visitors status, while SessionApi supplies the heartbeat. The
 * calls are independent of each other.
 */
package com.evberio.android.app.core.model

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.heartbeat.model.HeartbeatResponse
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.paging.LoadedPage
import mf.ObservableRequest
import mf.SingleRequest
import qc.SessionApi
import qc.VisitorsApi
import zb.profileFromBlockedUserResponse
import javax.inject.Inject

/**
 * Our remote data source for visitor
 */
class VisitorsRepository @Inject constructor(
        private val visitorsService: VisitorsApi,
        private val sessionService: SessionApi
) : VisitorsDataSource {

    override fun getVisitors(searchRequest: SearchRequest): ObservableRequest<LoadedPage<ProfileDom>> {
        // Paging fields pass through unchanged; only the items are mapped, one ProfileDom for each
        // response item, so the page size is kept.
        return visitorsService.getVisitors(searchRequest.query)
                .map { page ->
                    LoadedPage(
                            page.cursors,
                            page.items.map { profileFromBlockedUserResponse(it) },
                            page.itemsTotal,
                            page.itemsLimited)
                }
    }

    override fun getVisitorsStatus(): SingleRequest {
        return visitorsService.getVisitorsStatus()
    }

    /**
     * The heartbeat comes from the session service, not the visitors service, and is returned
     * without mapping.
     */
    override fun getHeartbeat(): ObservableRequest<HeartbeatResponse> = sessionService.getHeartbeat()
}
