package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Request input for editing a message's flags.
 *
 * @property id id of the message to update
 * @property unread true => mark as unread, false => mark as read
 * @property locked new locked state of the message
 * @property spam new spam state of the message
 */
data class EditMessageRequest(
    @SerializedName("id") val id: String,
    @SerializedName("unread") val unread: Boolean? = null,
    @SerializedName("locked") val locked: Boolean? = null,
    @SerializedName("spam") val spam: Boolean? = null
)
