package com.evberio.android.app.messages.data.local.chat.model

/**
 * ChatPartner model, responsible for persistence.
 */
data class ChatPartnerEntity(
    val profileId: String,
    val onlineStatus: String?,
    val name: String,
    val headline: String?,
    val personalInformation: ChatPartnerPersonalInformation?,
    val location: ChatPartnerLocation?,
    val previewPicture: ChatPartnerPreviewPictureEntity?,
    val deletionDate: String?,
    val isDeactivated: Boolean,
    val isBlocked: Boolean,
    val fetchDate: Long
)
