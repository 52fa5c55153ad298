/*
 * Models the three kinds of message attachment (image, location, command) as subclasses of one
 * sealed class, so a `when` over them can be exhaustive. Each subclass carries its own params
 * object and an optional error text, with Gson field names taken from the annotations.
 */
package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.PRAttachment

sealed class MessageAttachment {
    data class ImageAttachment(
        @SerializedName("errorText")
        val errorText: String?,
        @SerializedName("params")
        val params: ImageAttachmentParams
    ) : MessageAttachment() {
        /**
         * Declared in the class body rather than the constructor, so it is left out of equals,
         * hashCode, toString and copy, and its value is fixed for each subclass.
         */
        @SerializedName("type")
        val type = PRAttachment.Type.IMAGE.toString()
    }

    data class LocationAttachment(
        @SerializedName("errorText")
        val errorText: String?,
        @SerializedName("params")
        val params: LocationAttachmentParams
    ) : MessageAttachment() {
        @SerializedName("type")
        val type = PRAttachment.Type.LOCATION.toString()
    }

    data class CommandAttachment(
        @SerializedName("errorText")
        val errorText: String?,
        @SerializedName("index")
        val index: Int = 0,
        @SerializedName("params")
        val params: CommandAttachmentParams
    ) : MessageAttachment() {
        @SerializedName("type")
        val type = PRAttachment.Type.COMMAND.toString()
    }
}
