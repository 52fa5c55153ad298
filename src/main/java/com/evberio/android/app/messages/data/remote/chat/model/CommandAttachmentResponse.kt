package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * toCommandDom returns null when params is null and copies index into the Command.
 */
data class CommandAttachmentResponse(
    @SerializedName("error_text") var errorText: String? = null,
    @SerializedName("index") var index: Int,
    @SerializedName("params") var params: CommandAttachmentParamsResponse? = null
) : MessageAttachmentResponse()
