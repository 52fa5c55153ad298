/*
 * Parses the Firebase-message variant of a push from the raw data map. After the PushMessage
 * constructor runs, the init block overwrites senderId with a fresh random UUID, so repeated
 * parses get different ids. Image URL, link, title and text default to an empty string when their
 * key is missing.
 */
package com.evberio.android.app.core.notification.data.model

import java.util.UUID

/**
 * a FirebaseMessage push
 */
open class PushFirebaseMessage @Throws(NumberFormatException::class) constructor(data: Map<String, String>) : PushMessage(data) {
    companion object {
        private const val IMAGE_URL = "imageUrl"
        private const val LINK = "link"
        private const val TITLE = "title"
        private const val TEXT = "text"
    }

    val imageUrl: String
    val link: String
    val title: String
    val text: String

    init {
        // generate a random sender id
        senderId = UUID.randomUUID().toString()
        eventName = EVENT_NAME.FIREBASEMESSAGE
        imageUrl = data[IMAGE_URL] ?: ""
        link = data[LINK] ?: ""
        title = data[TITLE] ?: ""
        text = data[TEXT] ?: ""
    }
}
