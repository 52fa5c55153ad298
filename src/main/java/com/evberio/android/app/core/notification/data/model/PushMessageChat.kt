/*
 * Parses a chat-message push from the raw data map and sets the MESSAGE event name. The quick
 * share message types extend it and reuse its fields.
 */
package com.evberio.android.app.core.notification.data.model

/**
 * PushMessageChat for a chat message
 */
open class PushMessageChat @Throws(NumberFormatException::class) constructor(private val data: Map<String, String>) : PushMessage(data) {
    enum class MESSAGE_STYLE {
        NONE, SIMPLE, NORMAL, EXTENDED
    }

    val text: String
    val hasLocationAttachment: Boolean
    val pictureAttachments: Int
    val messageCount: Int
    val messageId: String?

    init {
        eventName = EVENT_NAME.MESSAGE
        text = data[TEXT] ?: ""
        // toBoolean yields true only for "true" in any letter case; any other value, or a missing
        // key, gives false.
        hasLocationAttachment = data[HAS_LOCATION_ATTACHMENTS]?.toBoolean() ?: false
        // A non-numeric value makes toInt throw the NumberFormatException declared on the
        // constructor; a missing key gives 0.
        pictureAttachments = data[PICTURE_ATTACHMENTS]?.toInt() ?: 0
        // A missing count yields -1, not 0, which keeps "absent" distinct from a real count.
        messageCount = data[MESSAGE_COUNT]?.toInt() ?: -1
        messageId = data[MESSAGE_ID]
    }

    companion object {
        const val TEXT = "text"
        private const val HAS_LOCATION_ATTACHMENTS = "hasAttachedLocation"
        private const val MESSAGE_ID = "messageUid"
        private const val PICTURE_ATTACHMENTS = "attachedPicturesCount"
        private const val MESSAGE_COUNT = "messageCount"
    }
}
