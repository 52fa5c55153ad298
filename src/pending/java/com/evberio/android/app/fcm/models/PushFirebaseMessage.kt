package com.evberio.android.app.fcm.models

import java.util.UUID

/**
 * The Firebase Message Center sends payload data with the four keys: *title, text, link and imageUrl*
 * The whole payload is a Map object with the four keys and their related string values.
 */
open class PushFirebaseMessage @Throws(NumberFormatException::class) constructor(data: Map<String, String>) : PushMessage(data) {
    /**
     * Absent keys become empty strings, so these fields are never null.
     */
    val imageUrl: String = data[IMAGE_URL].orEmpty()
    val link: String = data[LINK].orEmpty()
    val title: String = data[TITLE].orEmpty()
    val text: String = data[TEXT].orEmpty()

    init {
        // This runs after the PushMessage constructor, so it overwrites any sender id and event
        // name set there. Each message gets a fresh random id.
        senderId = UUID.randomUUID().toString()
        eventName = PushMessage.EVENT_NAME.FIREBASEMESSAGE
    }

    companion object {
        private const val IMAGE_URL = "imageUrl"
        private const val LINK = "link"
        private const val TITLE = "title"
        private const val TEXT = "text"
    }
}
