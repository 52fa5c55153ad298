package com.evberio.android.app.dataremote.message.repositories

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.dataremote.MessageRemoteDataSource
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.messages.data.remote.chat.MessageService
import com.evberio.android.app.messages.data.remote.chat.model.EditMessageRequest
import com.evberio.android.app.messages.data.remote.chat.model.MessageResponse
import com.evberio.android.app.messages.data.remote.chat.model.SendMessageResponse
import com.evberio.android.app.messages.data.remote.chat.model.toSendMessageRequest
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
     * Sends one edit request for messageId with only the spam field set to true; the other
     * optional fields stay null.
     */
    override fun reportMessage(messageId: String): Completable {
        return messageService.editMessages(listOf(EditMessageRequest(messageId, null, null, true)))
    }

    /**
     * Only the locked field of the edit request carries isDormant; the rest are null and
     * are left out of the change.
     */
    override fun setMessageDormant(messageId: String, isDormant: Boolean): Completable {
        return messageService.editMessages(
            listOf(
                EditMessageRequest(
                    messageId,
                    null,
                    isDormant,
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
     * All ids go in one editMessages call, each with unread false. An empty list still
     * makes the call, with an empty body list.
     */
    override fun markAllAsRead(messageIds: List<String>): Completable {
        return messageService.editMessages(messageIds.map { EditMessageRequest(it, false, null, null) })
    }

    /**
     * cursor and modifiedSince may be null and are passed through as they are; the expand and
     * folder filters are the service's defaults.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getMessages(
        cursor: String?,
        length: Int,
        modifiedSince: String?
    ): Single<PagedResponse<MessageResponse>> =
        messageService.getMessages(
            cursor,
            length,
            modifiedSince,
            "items.*.(to,from)",
            MessageService.FolderFilters.getFilters() as HashMap<String, String>
        )
}
