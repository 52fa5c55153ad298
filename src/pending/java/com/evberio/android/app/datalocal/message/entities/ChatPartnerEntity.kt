/*
 * Room table holding one row per chat partner, keyed by profileId, with the profile fields cached
 * next to a fetchDate value.
 */
package com.evberio.android.app.datalocal.message.entities

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import profile.Location
import profile.PersonalInformation2
import profile.PreviewPicture

@Entity
data class ChatPartnerEntity(
    @PrimaryKey val profileId: String,
    val onlineStatus: String?,
    val name: String,
    val headline: String?,
    @Embedded val personalInformation: PersonalInformation2?,
    @Embedded val location: Location?,
    @Embedded val previewPicture: PreviewPicture?,
    val deletionDate: String?,
    val isDeactivated: Boolean,
    val isBlocked: Boolean,
    val fetchDate: Long
)
