/*
 * Converts command attachments both ways between MessageAttachmentDom.Command and its stored row,
 * field for field.
 */
package com.evberio.android.app.messages.data.local.chat.model

import com.evberio.android.app.messages.data.model.MessageAttachmentDom

/**
 * The given message id goes into parentMessageId, and the row id stays at its default 0.
 */
internal fun MessageAttachmentDom.Command.toCommandAttachmentEntity(messageId: String) =
    CommandAttachmentEntity(
        index = index,
        action = action,
        url = url,
        format = format,
        text = text,
        albumId = albumId,
        parentMessageId = messageId
    )

/**
 * Row id and parentMessageId are dropped, so a round trip keeps only the command's own fields.
 */
internal fun CommandAttachmentEntity.toCommandAttachmentDom() =
    MessageAttachmentDom.Command(
        index = index,
        action = action,
        url = url,
        format = format,
        text = text,
        albumId = albumId
    )
