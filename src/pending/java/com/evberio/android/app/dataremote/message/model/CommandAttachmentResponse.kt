/*
 * Parses a command attachment as a MessageAttachmentResponse subtype with optional error text, an
 * index that defaults to 0, and nullable params.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class CommandAttachmentResponse(
    @SerializedName("error_text")
    val errorText: String? = null,
    @SerializedName("index")
    val index: Int = 0,
    @SerializedName("params")
    val params: CommandAttachmentParamsResponse?
) : MessageAttachmentResponse()
