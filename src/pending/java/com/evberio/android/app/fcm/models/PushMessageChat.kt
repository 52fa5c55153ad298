/*
 * Reads a chat push payload into typed fields after PushMessage has taken the same map, and marks
 * the event as MESSAGE. Absent keys fall back to an empty text, no location, zero pictures, a
 * message count of -1 and a null message ID.
 */
package com.evberio.android.app.fcm.models

open class PushMessageChat @Throws(NumberFormatException::class) constructor(private val data: Map<String, String>) : PushMessage(data) {

    val text: String
    val hasLocationAttachment: Boolean
    val pictureAttachments: Int
    val messageCount: Int
    val messageId: String?

    init {
        eventName = PushMessage.EVENT_NAME.MESSAGE
        text = data[TEXT] ?: ""
        hasLocationAttachment = data[HAS_LOCATION_ATTACHMENTS]?.toBoolean() ?: false
        // toInt throws NumberFormatException on a present but non-numeric count, as the
        // constructor declares; toBoolean above yields true only for "true" in any letter case.
        pictureAttachments = data[PICTURE_ATTACHMENTS]?.toInt() ?: 0
        messageCount = data[MESSAGE_COUNT]?.toInt() ?: -1
        messageId = data[MESSAGE_ID]
    }

    enum class MESSAGE_STYLE {
        NONE, SIMPLE, NORMAL, EXTENDED
    }

    companion object {
        const val TEXT: String = "text"
        private const val HAS_LOCATION_ATTACHMENTS = "hasAttachedLocation"
        private const val PICTURE_ATTACHMENTS = "attachedPicturesCount"
        private const val MESSAGE_COUNT = "messageCount"
        private const val MESSAGE_ID = "messageUid"
    }
}
