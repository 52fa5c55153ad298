package com.evberio.android.app.messages.ui.chat.ui

import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * One row of the paged chat: a message, a date separator, the chat partner's header at the start
 * of the conversation, and the new-conversation row that follows the header on a conversation
 * started today.
 */
sealed class MessageListItem {
    data class MessageListItemPayload(val message: MessageDom) : MessageListItem()

    data class MessageDateItem(val date: String) : MessageListItem()

    data class ChatPartnerItem(val profile: ProfileDom) : MessageListItem()

    object NewConversationItem : MessageListItem()
}
