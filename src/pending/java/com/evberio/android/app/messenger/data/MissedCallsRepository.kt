/*
 * Forwards missed-call operations to the video chat service. It wraps the partner id in a request
 * body for the notification call and passes ids straight through for the others, adding no caching
 * or error handling.
 */
package com.evberio.android.app.messenger.data

import com.evberio.android.app.network.api.services.VideoChatService
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class MissedCallsRepository @Inject constructor(private val service: VideoChatService) : MissedCallsDataSource {

    /**
     * Notifies the chat partner of a missed call.
     */
    fun setMissedCall(chatPartner: String): Completable = service.setMissedCallNotification(VideoCallRequest(chatPartner))

    override fun deleteMissedCall(callId: String): Completable = service.deleteMissedCall(callId)

    override fun deleteMissedCalls(partnerId: String): Completable = service.deleteMissedCalls(partnerId)

    /**
     * A null partner id goes to the service unchanged.
     */
    override fun getMissedCalls(partnerId: String?): Single<PagedResponse<VideoCallResponse>> = service.getMissedCalls(partnerId)
}
