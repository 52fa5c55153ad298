/*
 * Gson body for sending a message, with recipient id, optional text and attachment requests.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.data.message.model.MessageAttachmentRequest

data class SendMessageRequest(
    @SerializedName("to") val to: String,
    @SerializedName("text") val text: String?,
    @SerializedName("attachments") val attachments: List<MessageAttachmentRequest>,
    @SerializedName("clientMessageId") val clientMessageId: String? = null
)
