package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.ProfileResponse

/**
 * date and expires stay raw strings, and unread, locked and spam are the same flags
 * EditMessageRequest can change for a message id.
 */
data class MessageResponse(
    @SerializedName("to") var to: ProfileResponse,
    @SerializedName("text") var text: String,
    @SerializedName("attachments") var attachments: List<MessageAttachmentResponse>?,
    @SerializedName("client_message_uid") var clientMessageUid: String,
    @SerializedName("id") var id: String,
    @SerializedName("from") var from: ProfileResponse,
    @SerializedName("date") var date: String,
    @SerializedName("expires") var expires: String,
    @SerializedName("folder") var folder: String,
    @SerializedName("unread") var unread: Boolean,
    @SerializedName("locked") var locked: Boolean,
    @SerializedName("spam") var spam: Boolean
)
