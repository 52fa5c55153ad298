package com.evberio.android.app.dataremote.message.repositories

import com.evberio.android.app.content.model.SendMessageResponse
import com.evberio.android.app.data.message.model.MessageDom
import com.evberio.android.app.dataremote.MessageRemoteDataSource
import com.evberio.android.app.dataremote.message.model.EditMessageRequest
import com.evberio.android.app.dataremote.message.model.MessageResponse
import com.evberio.android.app.dataremote.message.model.toSendMessageRequest
import com.evberio.android.app.network.api.services.MessageService
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class MessageRemoteRepository @Inject constructor(private val messageService: MessageService) :
    MessageRemoteDataSource {

    /**
     * Converts the domain message into the send request body before the single network call.
     */
    override fun sendMessage(message: MessageDom): Single<SendMessageResponse> {
        return messageService.sendMessage(message.toSendMessageRequest())
    }

    /**
     * Sends one edit request for messageId with only the fourth field set to true; the other
     * optional fields stay null.
     */
    override fun getConversation(messageId: String): Completable {
        return messageService.editMessages(listOf(EditMessageRequest(messageId, null, null, true)))
    }

    /**
     * Only the third field of the edit request carries isConversationRead; the rest are null and
     * are left out of the change.
     */
    override fun setConversationRead(messageId: String, isConversationRead: Boolean): Completable {
        return messageService.editMessages(
            listOf(
                EditMessageRequest(
                    messageId,
                    null,
                    isConversationRead,
                    null
                )
            )
        )
    }

    override fun deleteMessage(id: String): Completable {
        return messageService.deleteMessage(id)
    }

    override fun deleteConversation(chatPartnerId: String): Completable {
        return messageService.deleteConversation(chatPartnerId)
    }

    /**
     * All ids go in one editMessages call, each with the second field false. An empty list still
     * makes the call, with an empty body list.
     */
    override fun deleteMessages(messageIds: List<String>): Completable {
        return messageService.editMessages(messageIds.map { EditMessageRequest(it, false, null, null) })
    }

    /**
     * chatPartnerId and cursor may be null and are passed through as they are.
     */
    override fun fetchMessages(
        chatPartnerId: String?,
        limit: Int,
        cursor: String?
    ): Single<PagedResponse<MessageResponse>> =
        messageService.getMessages(chatPartnerId, limit, cursor)
}
