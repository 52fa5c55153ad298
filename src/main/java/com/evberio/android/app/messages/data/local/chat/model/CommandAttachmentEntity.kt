package com.evberio.android.app.messages.data.local.chat.model

/**
 * Responsible for persisting message command information.
 */
data class CommandAttachmentEntity(
    val id: Int = 0,
    val parentMessageId: String,
    val index: Int?,
    val action: String,
    val url: String?,
    val text: String?,
    val format: String?,
    val albumId: String?
)
