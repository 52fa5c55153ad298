/*
 * Gson model of one message as the server returns it, with sender and recipient profiles. The
 * `spam` flag decides whether the message-list mappers keep the message or only collect its id.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.dataremote.profile.ProfileResponse

data class MessageResponse(
    @SerializedName("to") val to: ProfileResponse,
    @SerializedName("text") val text: String,
    @SerializedName("attachments") val attachments: List<MessageAttachmentResponse>?,
    @SerializedName("client_message_uid") val clientMessageUid: String,
    @SerializedName("id") val id: String,
    @SerializedName("from") val from: ProfileResponse,
    @SerializedName("date") val date: String,
    @SerializedName("expires") val expires: String,
    @SerializedName("folder") val folder: String,
    @SerializedName("unread") val unread: Boolean,
    @SerializedName("locked") val locked: Boolean,
    @SerializedName("spam") val spam: Boolean,
)
