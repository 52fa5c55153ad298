/*
 * Flattens a domain message into its Room row; attachments are not carried over, since the entity
 * has no field for them.
 */
@file:JvmName("MessageEntityKt")

package com.evberio.android.app.messages.data.local.chat.model

import com.evberio.android.app.messages.data.model.MessageDom

fun MessageDom.toMessageEntity(): MessageEntity {
    // transmissionStatus is saved as the enum constant's name, which the query mappers read back
    // with valueOf.
    return MessageEntity(
        messageId = id,
        chatPartnerId = chatPartner.id,
        text = text,
        date = date,
        transmissionStatus = transmissionStatus.name,
        saved = saved,
        unread = unread,
    )
}
