/*
 * Room result for a message without partner columns: the message row plus its image, location and
 * command attachments, each loaded by matching messageId.
 */
package com.evberio.android.app.messages.data.local.chat.model

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class MessageWithAttachmentsQuery(
    @Embedded val message: MessageEntity,
    @Relation(
        entity = ImageAttachmentEntity::class,
        parentColumn = "messageId",
        entityColumn = "messageId"
    )
    val imageAttachments: List<ImageAttachmentEntity>?,
    @Relation(
        entity = LocationAttachmentEntity::class,
        parentColumn = "messageId",
        entityColumn = "messageId"
    )
    val locationAttachment: LocationAttachmentEntity?,
    @Relation(
        entity = CommandAttachmentEntity::class,
        parentColumn = "messageId",
        entityColumn = "messageId"
    )
    val commandAttachments: List<CommandAttachmentEntity>?,
)
