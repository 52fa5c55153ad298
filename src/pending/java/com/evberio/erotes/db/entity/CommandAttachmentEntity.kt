/*
 * Room row for a command attached to a message, linked to its message through message_id. The
 * deferred foreign key is checked only at commit, so a command and its message may be inserted in
 * either order within one transaction; deleting a message or changing its message_id cascades to
 * these rows.
 */
package com.evberio.erotes.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Represents a command attached to a message in the database.
 */
@Entity(tableName = "command_attachments", foreignKeys = [
    ForeignKey(
            entity = MessageEntity::class,
            parentColumns = arrayOf("message_id"),
            childColumns = arrayOf("message_id"),
            deferred = true,
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
    )])
/**
 * With autoGenerate, an attachmentId of 0 makes Room assign a fresh id on insert.
 */
data class CommandAttachmentEntity (
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "cmd_id")
    override var attachmentId: Long = 0L,
    @ColumnInfo(name = "message_id", index = true)
    override var messageId: String = "",
    @ColumnInfo(name = "attachment_index")
    var index: Int? = null,
    @ColumnInfo(name = "action")
    var action: String = "",
    @ColumnInfo(name = "url")
    var url: String? = null,
    @ColumnInfo(name = "text")
    var text: String? = null,
    @ColumnInfo(name = "format")
    var format: String? = null,
    @ColumnInfo(name = "album_id", index = true)
    var albumId: String? = null
) : BaseEntity()
