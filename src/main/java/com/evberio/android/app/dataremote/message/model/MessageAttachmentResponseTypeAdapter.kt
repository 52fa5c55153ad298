/*
 * Turns a JSON array of attachment objects into a list of typed attachment responses by walking
 * the token stream by hand. For each object, read takes the first field's value as the type, then
 * the optional error_text and index fields, and then hands the params value to a new Gson instance
 * for the type-specific parsing. The fields must arrive in that fixed order. A null reader or a
 * JSON null yields an empty list.
 */
package com.evberio.android.app.dataremote.message.model

import com.evberio.android.app.messages.data.remote.chat.model.CommandAttachmentParamsResponse
import com.evberio.android.app.messages.data.remote.chat.model.CommandAttachmentResponse
import com.evberio.android.app.messages.data.remote.chat.model.ImageAttachmentParamsResponse
import com.evberio.android.app.messages.data.remote.chat.model.ImageAttachmentResponse
import com.evberio.android.app.messages.data.remote.chat.model.LocationAttachmentParamsResponse
import com.evberio.android.app.messages.data.remote.chat.model.LocationAttachmentResponse
import com.evberio.android.app.messages.data.remote.chat.model.MessageAttachmentResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.evberio.android.app.content.model.PRAttachment

class MessageAttachmentResponseTypeAdapter : TypeAdapter<List<MessageAttachmentResponse>>() {

    /**
     * Returns Nothing, so it can stand as an expression in the when branch and in the null branch
     * of readNullable.
     */
    private fun throwInvalidAttachment(type: String): Nothing = throw JsonParseException("Invalid attachment detected: $type")

    override fun read(reader: JsonReader?): List<MessageAttachmentResponse> = if (reader != null)
        reader.readNullable(
            {
                val list = mutableListOf<MessageAttachmentResponse>()

                reader.beginArray()
                while (reader.hasNext()) {
                    reader.beginObject()
                    while (reader.hasNext()) {
                        // The first key's name is read and discarded, and only its value is used,
                        // so the type must be the first field of every object.
                        val type = deserializeType(reader)
                        var errorText: String? = null
                        var index: Int? = null

                        // Fields are matched in a fixed order: error_text, then index, each
                        // optional. Whichever name follows them is consumed without checking, as
                        // the key of the params value.
                        var currentAttrName = reader.nextName()
                        if (currentAttrName == "error_text") {
                            errorText = deserializeErrorText(reader)
                            currentAttrName = reader.nextName()
                        }

                        if (currentAttrName == "index") {
                            index = deserializeIndex(reader)
                            reader.nextName()
                        }

                        while (reader.hasNext()) {
                            // The index falls back to 0 when the field is absent or null. For
                            // example, an object holding only type, error_text and params gives
                            // index 0.
                            val attachment = createAttachment(type, errorText, index ?: 0, reader)
                            list.add(attachment)
                        }
                    }
                    reader.endObject()
                }
                reader.endArray()

                list.toList()
            },
            {
                // A JSON null yields an empty list
                val list = emptyList<MessageAttachmentResponse>()
                reader.nextNull()

                list
            }
        )
    else
        emptyList()


    override fun write(writer: JsonWriter?, values: List<MessageAttachmentResponse>?) {
        // Do nothing at this point
    }

    /**
     * Throws JsonParseException when the type value is a JSON null, so every attachment has a
     * type.
     */
    private fun deserializeType(reader: JsonReader) = reader.run {
        nextName()
        readNullable({ nextString() }, { throwInvalidAttachment("type") })
    }

    /**
     * A null error_text is consumed with skipValue and reported as null, so parsing continues at
     * the next name.
     */
    private fun deserializeErrorText(reader: JsonReader): String? = reader.readNullable(
        { reader.nextString() },
        { reader.skipValue(); null }
    )

    /**
     * Handles a null index the same way, and read then maps that null to 0.
     */
    private fun deserializeIndex(reader: JsonReader): Int? = reader.readNullable(
        { reader.nextInt() },
        { reader.skipValue(); null }
    )

    /**
     * Compares the raw type string with the toString of each PRAttachment.Type entry, and any
     * other value throws. The reader must sit at the params value, which Gson consumes whole. Only
     * command attachments keep the index.
     */
    private fun createAttachment(
        type: String,
        errorText: String?,
        index: Int,
        reader: JsonReader
    ) = when (type) {
        PRAttachment.Type.COMMAND.toString() -> {
            val params = Gson().fromJson<CommandAttachmentParamsResponse>(reader, CommandAttachmentParamsResponse::class.java)
            CommandAttachmentResponse(errorText, index, params)
        }
        PRAttachment.Type.LOCATION.toString() -> {
            val params = Gson().fromJson<LocationAttachmentParamsResponse>(reader, LocationAttachmentParamsResponse::class.java)
            LocationAttachmentResponse(errorText, params)
        }
        PRAttachment.Type.IMAGE.toString() -> {
            val params = Gson().fromJson<ImageAttachmentParamsResponse>(reader, ImageAttachmentParamsResponse::class.java)
            ImageAttachmentResponse(errorText, params)
        }
        else -> throwInvalidAttachment(type)
    }

    // Runs whenNotNull unless the next token is a JSON null
    private fun <T> JsonReader.readNullable(whenNotNull: () -> T, whenNull: () -> T): T =
        if (peek() != JsonToken.NULL) whenNotNull() else whenNull()
}
