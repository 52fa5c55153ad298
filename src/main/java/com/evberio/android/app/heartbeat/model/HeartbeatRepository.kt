/*
 * Repository for heartbeat results: it hands the online status carried by a heartbeat response to
 * the account provider.
 */
package com.evberio.android.app.heartbeat.model

import com.evberio.android.app.authentication.core.data.SessionService
import app.account.db.AccountProvider
import javax.inject.Inject

class HeartbeatRepository @Inject
constructor(private val sessionService: SessionService, private val accountProvider: AccountProvider) :
        HeartbeatDataSource {

    // Only the online status is forwarded; the visitor and message data are not used here.
    fun updateOnlineStatus(heartbeatResponse: HeartbeatResponse) {
        accountProvider.updateOnlineStatus(heartbeatResponse.onlineStatus)
    }
}
