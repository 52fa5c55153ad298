package com.evberio.android.app.messages.data.local.chat.model

/**
 * Responsible for persisting message attachment information.
 */
data class ImageAttachmentEntity(
    val id: Int = 0,
    val parentMessageId: String,
    val imageId: String,
    val authToken: String?, // FIXME: Can it really be nullable?
    val urlToken: String,
    val height: Int,
    val width: Int
)
