package app.messages.adapter

import com.evberio.android.app.messages.data.remote.chat.model.CommandAttachmentResponse
import com.evberio.android.app.messages.data.remote.chat.model.ImageAttachmentResponse
import com.evberio.android.app.messages.data.remote.chat.model.LocationAttachmentResponse
import com.evberio.android.app.messages.data.remote.chat.model.MessageAttachmentResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Picks the attachment subclass from the "type" field (COMMAND, LOCATION, IMAGE). An unknown or
 * missing type reads as null.
 */
class MessageAttachmentTypeAdapter : JsonDeserializer<MessageAttachmentResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MessageAttachmentResponse? {
        val type = json?.takeIf { it.isJsonObject }?.asJsonObject?.get("type")
            ?.takeIf { !it.isJsonNull }?.asString ?: ""
        val target = when (type) {
            "COMMAND" -> CommandAttachmentResponse::class.java
            "LOCATION" -> LocationAttachmentResponse::class.java
            "IMAGE" -> ImageAttachmentResponse::class.java
            else -> return null
        }
        return context?.deserialize(json, target)
    }
}
