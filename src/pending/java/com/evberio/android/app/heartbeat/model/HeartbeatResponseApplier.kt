package com.evberio.android.app.heartbeat.model

import j4.Completable
import j4.CompletableSource
import l4.Function

internal class HeartbeatResponseApplier(private val repository: HeartbeatRepository) : Function<HeartbeatResponse, CompletableSource> {

    /**
     * The update happens inside apply itself, so the returned Completable only signals completion.
     */
    override fun apply(heartbeatResponse: HeartbeatResponse): CompletableSource {
        repository.updateOnlineStatus(heartbeatResponse)
        return Completable.complete()
    }
}
