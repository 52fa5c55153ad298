/*
 * Turns a heartbeat response into an already-completed RxJava CompletableSource after storing its
 * online status through the repository.
 */
package com.evberio.android.app.heartbeat.model

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

internal class HeartbeatResponseApplier(private val repository: HeartbeatRepository) : Function<HeartbeatResponse, CompletableSource> {

    override fun apply(heartbeatResponse: HeartbeatResponse): CompletableSource {
        // Runs during apply, before anyone subscribes, so any exception surfaces from apply
        // itself.
        repository.updateOnlineStatus(heartbeatResponse)
        return Completable.complete()
    }
}
