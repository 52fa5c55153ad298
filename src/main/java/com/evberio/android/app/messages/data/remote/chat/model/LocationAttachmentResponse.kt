package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Without params, toLocationDom returns null instead of a Location.
 */
data class LocationAttachmentResponse(
    @SerializedName("error_text") var errorText: String? = null,
    @SerializedName("params") var params: LocationAttachmentParamsResponse? = null
) : MessageAttachmentResponse()
