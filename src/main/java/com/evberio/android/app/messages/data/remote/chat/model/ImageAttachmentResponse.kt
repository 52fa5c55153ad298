package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Null params makes toImageDom return null, so the attachment is dropped.
 */
data class ImageAttachmentResponse(
    @SerializedName("error_text") var errorText: String? = null,
    @SerializedName("params") var params: ImageAttachmentParamsResponse? = null
    ) : MessageAttachmentResponse()
