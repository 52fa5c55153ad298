package com.evberio.erotes.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Represents a image attached to a message in the database.
 */
@Entity(tableName = "image_attachments", foreignKeys = [
    ForeignKey(
            entity = MessageEntity::class,
            parentColumns = arrayOf("message_id"),
            childColumns = arrayOf("message_id"),
            deferred = true,
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
    )])
/**
 * Both imageId and urlToken default to empty strings when not set.
 */
data class ImageAttachmentEntity (
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "img_id")
    override var attachmentId: Long = 0L,
    @ColumnInfo(name = "message_id", index = true)
    override var messageId: String = "",
    @ColumnInfo(name = "image_id")
    var imageId: String = "",
    @ColumnInfo(name = "url_token")
    var urlToken: String = ""
) : BaseEntity()
