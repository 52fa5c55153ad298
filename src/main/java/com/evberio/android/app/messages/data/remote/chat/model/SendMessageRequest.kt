/*
 * Gson body for sending a chat message, each field written under its SerializedName key.
 */
package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.messages.data.model.MessageAttachmentRequest

/**
 * Text and clientMessageId may be null; attachments cannot be null but may be empty.
 */
data class SendMessageRequest(
    @SerializedName("to") val to: String,
    @SerializedName("text") val text: String?,
    @SerializedName("attachments") val attachments: List<MessageAttachmentRequest>,
    @SerializedName("clientMessageId") val clientMessageId: String? = null
)
