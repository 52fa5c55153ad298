/*
 * Room table of image attachments, several of which can point to one message through
 * parentMessageId.
 */
package com.evberio.android.app.datalocal.message.entities.attachments

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The generated id is the only key, so inserting the same imageId twice gives two rows.
 */
@Entity
data class ImageAttachmentEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val parentMessageId: String,
    val imageId: String,
    val urlToken: String,
    val height: Int,
    val width: Int
)
