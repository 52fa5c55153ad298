package com.evberio.android.app.messages.data.local.chat.model

/**
 * ChatPartner preview picture model, responsible for persisting picture id and URL token.
 */
data class ChatPartnerPreviewPictureEntity(
    val imageId: String,
    val urlToken: String
)
