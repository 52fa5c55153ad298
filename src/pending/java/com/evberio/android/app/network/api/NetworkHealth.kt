/*
 * Keeps the network status for the whole process: publishStatus pushes a value into a
 * BehaviorProcessor that starts at OK. Each observeStatus subscriber immediately receives the
 * latest status and then every later one.
 */
package com.evberio.android.app.network.api

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.cast
import io.reactivex.rxjava3.processors.BehaviorProcessor

/**
 * Holds the current network health status and publishes its changes.
 */
object NetworkHealth {

    enum class Status {
        OK, API_UNAVAILABLE_ERROR, NO_CONNECTION_ERROR
    }

    private var statusProcessor: BehaviorProcessor<Status> = BehaviorProcessor.createDefault(Status.OK)

    fun observeStatus(): Flowable<Status> = statusProcessor.cast<Status>()

    fun publishStatus(status: Status) {
        statusProcessor.onNext(status)
    }

}
