package com.evberio.android.app.messages.data.remote.chat.model

/**
 * Wire model of one message attachment; the subclass is chosen from the attachment's "type" by
 * app.messages.adapter.MessageAttachmentTypeAdapter.
 */
sealed class MessageAttachmentResponse
