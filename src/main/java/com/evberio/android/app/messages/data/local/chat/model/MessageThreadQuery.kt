/*
 * Holds one row of a message-thread query: the message and its chat partner columns are embedded
 * side by side, attachments are loaded by Room through matching messageId, and two counts come
 * from columns the query selects by name.
 */
package com.evberio.android.app.messages.data.local.chat.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class MessageThreadQuery(
    @Embedded val message: MessageEntity,
    @Embedded val chatPartner: ChatPartnerEntity?,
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
    @ColumnInfo(name = "unreadReceivedCount")
    val unreadReceivedCount: Int?,
    @ColumnInfo(name = "totalCount")
    val totalCount: Int?,
)
