/*
 * Maps a message with attachments to a domain message, letting the caller supply the chat partner
 * because this query loads none.
 */
@file:JvmName("MessageWithAttachmentsQueryKt")

package com.evberio.android.app.messages.data.local.chat.model

import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * With no partner passed, the profile comes from ProfileDom.fromId with the stored chatPartnerId.
 */
fun MessageWithAttachmentsQuery.toMessageDom(
    chatPartner: ProfileDom? = null
): MessageDom {
    // valueOf reads back the name written by toMessageEntity and throws IllegalArgumentException
    // if no constant has that name.
    return MessageDom(
        id = message.messageId,
        chatPartner = chatPartner ?: ProfileDom.fromId(message.chatPartnerId),
        text = message.text,
        date = message.date,
        transmissionStatus = MessageDom.TransmissionStatus.valueOf(message.transmissionStatus),
        saved = message.saved,
        unread = message.unread,
        attachments = collectAttachments(locationAttachment, imageAttachments, commandAttachments)
    )
}

/**
 * Orders attachments as location, then images, then commands, as the thread mapping does; null
 * relations add nothing, so none yields an empty list.
 */
private fun collectAttachments(
    locationAttachment: LocationAttachmentEntity?,
    imageAttachments: List<ImageAttachmentEntity>?,
    commandAttachments: List<CommandAttachmentEntity>?
): List<MessageAttachmentDom> {
    val attachments = mutableListOf<MessageAttachmentDom>()

    locationAttachment?.let { attachments.add(it.toLocationAttachmentDom()) }
    imageAttachments?.let { attachments.addAll(it.map(ImageAttachmentEntity::toImageAttachmentDom)) }
    commandAttachments?.let { attachments.addAll(it.map(CommandAttachmentEntity::toCommandAttachmentDom)) }

    return attachments
}
