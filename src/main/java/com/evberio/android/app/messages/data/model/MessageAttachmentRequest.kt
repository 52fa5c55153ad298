/*
 * Gson request bodies for message attachments; each of the three subclasses adds a fixed type key,
 * COMMAND, IMAGE or LOCATION, beside its error text and params.
 */
package com.evberio.android.app.messages.data.model

import com.google.gson.annotations.SerializedName

sealed class MessageAttachmentRequest {

    data class CommandAttachmentRequest(
        @SerializedName("errorText")
        val errorText: String?,
        @SerializedName("index")
        val index: Int,
        @SerializedName("params")
        val params: CommandAttachmentParamsRequest
    ) : MessageAttachmentRequest() {
        /**
         * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
         * toString and copy; Gson still writes it because it reads fields, private ones included.
         */
        @SerializedName("type")
        private val type: String = "COMMAND"
    }

    data class ImageAttachmentRequest(
        @SerializedName("errorText")
        val errorText: String?,
        @SerializedName("params")
        val params: ImageAttachmentParamsRequest
    ) : MessageAttachmentRequest() {
        @SerializedName("type")
        private val type: String = "IMAGE"
    }

    data class LocationAttachmentRequest(
        @SerializedName("errorText")
        val errorText: String?,
        @SerializedName("params")
        val params: LocationAttachmentParamsRequest
    ) : MessageAttachmentRequest() {
        @SerializedName("type")
        private val type: String = "LOCATION"
    }
}
