package com.evberio.android.app.core.network

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.BehaviorProcessor

/**
 * This exposes [Status] changes to arbitrary services.
 */
object NetworkHealth {

    /**
     * enumeration of possible status-related API errors
     */
    enum class Status {
        OK,
        API_UNAVAILABLE_ERROR,
        NO_CONNECTION_ERROR
    }

    /**
     * The processor replays the latest status to each new subscriber, and it starts at OK before
     * anything is published.
     */
    private var statusProcessor: BehaviorProcessor<Status> = BehaviorProcessor.createDefault(Status.OK)

    /**
     * observe health state for connection
     */
    fun observeStatus(): Flowable<Status> = statusProcessor.cast(Status::class.java)

    /**
     * publish API status event
     */
    fun publishStatus(status: Status) {
        statusProcessor.onNext(status)
    }
}
