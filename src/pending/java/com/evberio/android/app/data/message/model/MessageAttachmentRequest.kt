/*
 * Gson request shapes for message attachments: each of the three subclasses pairs an optional
 * error text with a kind-specific params object and a fixed type tag.
 */
package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName

sealed class MessageAttachmentRequest {
    data class LocationAttachmentRequest(
        @SerializedName("errorText") val errorText: String?,
        @SerializedName("params") val params: LocationAttachmentParamsRequest
    ) : MessageAttachmentRequest() {
        /**
         * Declared in the body, so the type tag is left out of equals, hashCode, copy and
         * toString, yet Gson still writes it.
         */
        @SerializedName("type") val type = "LOCATION"
    }

    data class ImageAttachmentRequest(
        @SerializedName("errorText") val errorText: String?,
        @SerializedName("params") val params: ImageAttachmentParamsRequest,
    ) : MessageAttachmentRequest() {
        @SerializedName("type") val type = "IMAGE"
    }

    data class CommandAttachmentRequest(
        @SerializedName("errorText") val errorText: String?,
        @SerializedName("index") val index: Int = 0,
        @SerializedName("params") val params: CommandAttachmentParamsRequest,
    ) : MessageAttachmentRequest() {
        @SerializedName("type") val type = "COMMAND"
    }
}
