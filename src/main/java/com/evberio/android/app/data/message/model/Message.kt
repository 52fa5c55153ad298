/*
 * Holds one message as plain values: sender and recipient ids, text, attachment requests, dates,
 * an optional folder and the unread, locked and spam flags.
 */
package com.evberio.android.app.data.message.model

import com.evberio.android.app.messages.data.model.MessageAttachmentRequest

data class Message(
        val to: String,
        val text: String?,
        val attachments: List<MessageAttachmentRequest>,
        val id: String,
        val from: String,
        val date: String,
        val expires: String?,
        val folder: String?,
        val unread: Boolean,
        val locked: Boolean,
        val spam: Boolean)
