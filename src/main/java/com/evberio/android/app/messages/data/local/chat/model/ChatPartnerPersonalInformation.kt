package com.evberio.android.app.messages.data.local.chat.model

/**
 * ChatPartner personal information model, responsible for persistence.
 */
data class ChatPartnerPersonalInformation(
    var age: Int?,
    var weight: Int?,
    var height: Int?
)
