package com.evberio.android.app.messages.data.local.chat.model

/**
 * ChatPartner model location information, responsible for persistence.
 */
data class ChatPartnerLocation(
    val locationName: String,
    val country: String,
    val distance: Int,
    val sensor: Boolean
)
