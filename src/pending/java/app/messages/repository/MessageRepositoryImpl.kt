/*
 * Implements MessageRepository2 by passing each call straight to MessageService, with no caching
 * or local state. Message edits for read, starred and hidden all go through editMessages, as a
 * list with one EditMessageRequest per message.
 */
package app.messages.repository

import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.messages.data.remote.chat.MessageService
import com.evberio.android.app.messages.data.remote.chat.model.EditMessageRequest
import com.evberio.android.app.messages.data.remote.chat.model.toSendMessageRequest
import javax.inject.Inject

class MessageRepositoryImpl @Inject constructor(
    private val messageService: MessageService
) : MessageRepository2 {
    /**
     * Builds one request per id and sends them all in a single editMessages call; an empty list
     * still reaches the service, as an empty request list.
     */
    override fun markMessagesAsRead(messageIds: List<String>) = messageService
        .editMessages(messageIds.map { EditMessageRequest(it, false) })

    override fun sendMessage(message: MessageDom) =
        messageService.sendMessage(message.toSendMessageRequest())

    override fun setMessageStarred(messageId: String, isStarred: Boolean) =
        messageService.editMessages(listOf(EditMessageRequest(messageId, starred = isStarred)))

    override fun setMessageHidden(messageId: String) =
        messageService.editMessages(listOf(EditMessageRequest(messageId, hidden = true)))

    override fun deleteConversation(chatPartnerId: String) =
        messageService.deleteConversation(chatPartnerId)

    override fun deleteMessage(id: String) =
        messageService.deleteMessage(id)

    /**
     * A null userId or filters value is passed unchanged to getMessagesWithDefaults.
     */
    override fun fetchConversation(userId: String?, page: Int, filters: String?) =
        messageService.getMessagesWithDefaults(userId, page, filters)
}
