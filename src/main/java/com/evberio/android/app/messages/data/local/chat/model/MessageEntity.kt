/*
 * Room row for one message; the partner is stored by id and the transmission status as text.
 */
package com.evberio.android.app.messages.data.local.chat.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MessageEntity(
    @PrimaryKey val messageId: String,
    val chatPartnerId: String,
    val text: String,
    val date: String,
    val transmissionStatus: String,
    val saved: Boolean,
    val unread: Boolean,
)
