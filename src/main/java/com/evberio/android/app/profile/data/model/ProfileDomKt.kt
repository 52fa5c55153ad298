/*
 * Maps a ProfileDom into the two local records that store a profile: a chat-partner entity and a
 * contact entity. Each mapper reads the profile's nullable nested groups and fills gaps with fixed
 * defaults.
 */
package com.evberio.android.app.profile.data.model

import com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerLocation
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerPersonalInformation
import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerPreviewPictureEntity

/**
 * A missing online status becomes "OFFLINE", text fields become empty strings, distance becomes
 * -1, sensor becomes false, and picture id and token become "EMPTY"; age, weight and height stay
 * nullable.
 */
fun ProfileDom.toChatPartnerEntity(): ChatPartnerEntity {
    // fetchDate is stamped with the current clock time, so two calls for the same profile give
    // entities that differ in that field.
    return ChatPartnerEntity(
        profileId = id,
        onlineStatus = onlineStatus?.name ?: "OFFLINE",
        headline = headline ?: "",
        name = name ?: "",
        personalInformation = ChatPartnerPersonalInformation(
            age = personalInformation?.age,
            weight = personalInformation?.weight,
            height = personalInformation?.height
        ),
        location = ChatPartnerLocation(
            locationName = location?.name ?: "",
            country = location?.country ?: "",
            distance = location?.distance ?: -1,
            sensor = location?.sensor ?: false
        ),
        previewPicture = ChatPartnerPreviewPictureEntity(
            imageId = previewPicture?.id ?: "EMPTY",
            urlToken = previewPicture?.urlToken ?: "EMPTY"
        ),
        deletionDate = deletionDate,
        isDeactivated = isDeactivated,
        isBlocked = isBlocked,
        fetchDate = System.currentTimeMillis()
    )
}

/**
 * With no contactInfo, every flag is false, tags is an empty list and linkStatus stays null.
 */
fun ProfileDom.toContactEntity(accountId: String) = ContactEntity(
    userId = id,
    contactNote = contactInfo?.note ?: "",
    isKnown = contactInfo?.isKnown ?: false,
    isLinked = contactInfo?.isLinked ?: false,
    isFavorite = contactInfo?.isFavorite ?: false,
    tags = contactInfo?.tags ?: emptyList(),
    linkStatus = contactInfo?.linkStatus
)
