/*
 * Converts location attachments both ways between MessageAttachmentDom.Location and its stored
 * row.
 */
package com.evberio.android.app.messages.data.local.chat.model

import com.evberio.android.app.messages.data.model.MessageAttachmentDom

/**
 * The message id goes into parentMessageId, and the row id stays at its default 0.
 */
internal fun MessageAttachmentDom.Location.toLocationAttachmentEntity(messageId: String) =
    LocationAttachmentEntity(
        lat = lat,
        lon = lon,
        isSensor = isSensor,
        name = name,
        parentMessageId = messageId
    )

/**
 * Row id and parent link are dropped on the way back.
 */
internal fun LocationAttachmentEntity.toLocationAttachmentDom() =
    MessageAttachmentDom.Location(
        lat = lat,
        lon = lon,
        isSensor = isSensor,
        name = name
    )
