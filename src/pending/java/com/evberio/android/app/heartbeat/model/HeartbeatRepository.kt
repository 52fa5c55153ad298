package com.evberio.android.app.heartbeat.model

import com.evberio.android.app.network.api.services.SessionService
import s2.AccountProvider
import javax.inject.Inject

class HeartbeatRepository @Inject
constructor(private val sessionService: SessionService, private val accountProvider: AccountProvider) :
        HeartbeatDataSource {

    // Only the online status from a heartbeat is stored; the visitor and message counts are not.
    fun updateOnlineStatus(heartbeatResponse: HeartbeatResponse) {
        accountProvider.onlineStatus = heartbeatResponse.onlineStatus
    }
}
