/*
 * Maps a thread query row back to a domain message, rebuilding the enum status from its stored
 * name and merging the three attachment relations into one list.
 */
@file:JvmName("MessageThreadQueryKt")

package com.evberio.android.app.messages.data.local.chat.model

import com.evberio.android.app.messages.data.model.MessageAttachmentDom
import com.evberio.android.app.messages.data.model.MessageDom
import com.evberio.android.app.profile.data.model.ProfileDom

fun MessageThreadQuery.toMessageDom(): MessageDom {
    // Falls back to ProfileDom.fromId with the message's chatPartnerId when no partner was joined;
    // valueOf throws if the stored status no longer names a constant.
    return MessageDom(
        id = message.messageId,
        chatPartner = chatPartner?.toProfileDom() ?: ProfileDom.fromId(message.chatPartnerId),
        text = message.text,
        date = message.date,
        transmissionStatus = MessageDom.TransmissionStatus.valueOf(message.transmissionStatus),
        saved = message.saved,
        unread = message.unread,
        attachments = collectAttachments(locationAttachment, imageAttachments, commandAttachments)
    )
}

/**
 * Order is fixed: location first, then images, then commands; a null relation adds nothing, so a
 * message with none yields an empty list.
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
