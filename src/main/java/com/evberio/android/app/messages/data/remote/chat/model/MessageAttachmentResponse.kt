package com.evberio.android.app.messages.data.remote.chat.model

/**
 * Wire model of one message attachment; the subclass is chosen from the attachment's "type" by
 * com.evberio.android.app.dataremote.message.model.MessageAttachmentDeserializer.
 */
sealed class MessageAttachmentResponse
