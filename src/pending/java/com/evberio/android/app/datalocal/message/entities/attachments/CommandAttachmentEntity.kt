/*
 * Room table of command attachments, each pointing at its message through parentMessageId.
 */
package com.evberio.android.app.datalocal.message.entities.attachments

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 makes Room assign a new key on insert; action and parentMessageId are the only
 * required values.
 */
@Entity
data class CommandAttachmentEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val parentMessageId: String,
    val index: Int?,
    val action: String,
    val url: String?,
    val text: String?,
    val format: String?,
    val albumId: String?
)
