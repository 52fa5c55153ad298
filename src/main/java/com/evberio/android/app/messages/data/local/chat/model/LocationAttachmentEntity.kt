package com.evberio.android.app.messages.data.local.chat.model

/**
 * Responsible for persisting message location information.
 */
data class LocationAttachmentEntity(
    val id: Int = 0,
    val parentMessageId: String,
    val lat: Float,
    val lon: Float,
    val isSensor: Boolean,
    val name: String
)
