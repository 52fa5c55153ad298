/*
 * Room table with one row per message, keyed by messageId and tied to a partner through
 * chatPartnerId.
 */
package com.evberio.android.app.datalocal.message.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign key is declared, so a chatPartnerId need not match any ChatPartnerEntity row.
 */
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
