/*
 * Parses an image attachment as a MessageAttachmentResponse subtype that holds optional error text
 * and nullable image params.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class ImageAttachmentResponse(
    @SerializedName("error_text")
    val errorText: String? = null,
    @SerializedName("params")
    val params: ImageAttachmentParamsResponse?
) : MessageAttachmentResponse()
