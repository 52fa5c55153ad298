/*
 * Room table of location attachments linked to messages by parentMessageId, storing coordinates as
 * Float values.
 */
package com.evberio.android.app.datalocal.message.entities.attachments

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * As in the other attachment tables, an id of 0 tells Room to generate the key on insert.
 */
@Entity
data class LocationAttachmentEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val parentMessageId: String,
    val lat: Float,
    val lon: Float,
    val isSensor: Boolean,
    val name: String
)
