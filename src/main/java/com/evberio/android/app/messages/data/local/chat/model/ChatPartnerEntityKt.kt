/*
 * Turns a stored chat partner row into a ProfileDom. The online status string goes through
 * OnlineStatus.valueOf, and each nested optional part is mapped only when present, else left null;
 * fetchDate is not carried over.
 */
package com.evberio.android.app.messages.data.local.chat.model

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.profile.data.model.PRLocation
import com.evberio.android.app.profile.data.model.PersonalInformation
import com.evberio.android.app.profile.data.model.ProfileDom

/**
 * Maps this [ChatPartnerEntity] to a [ProfileDom].
 */
internal fun ChatPartnerEntity.toProfileDom(): ProfileDom =
    ProfileDom(
        id = profileId,
        onlineStatus = onlineStatus?.let { OnlineStatus.valueOf(it) },
        name = name,
        headline = headline,
        personalInformation = personalInformation?.let {
            // A missing age, weight or height becomes -1. For example, age null and weight 80 give
            // age -1 and weight 80.
            PersonalInformation(
                age = it.age ?: -1,
                weight = it.weight ?: -1,
                height = it.height ?: -1
            )
        },
        location = location?.let {
            // locationName feeds name, and the other location fields copy across unchanged.
            PRLocation(
                name = it.locationName,
                country = it.country,
                distance = it.distance,
                sensor = it.sensor
            )
        },
        previewPicture = previewPicture?.let {
            // Only the id and URL token are kept, so every other PictureDom field takes its
            // default.
            PictureDom(
                id = it.imageId,
                urlToken = it.urlToken
            )
        },
        isDeactivated = isDeactivated,
        isBlocked = isBlocked,
        deletionDate = deletionDate
    )
