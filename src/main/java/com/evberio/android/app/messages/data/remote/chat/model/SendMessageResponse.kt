package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Answer to a sent message: the id the server gave it.
 */
data class SendMessageResponse(
    @SerializedName("id") val messageId: String
)
