@file:JvmName("PartnerResponseKt")

package com.evberio.android.app.profile.data.model

/**
 * Convert a partner response DTO to a ProfileDom instance
 */
fun PartnerResponse.toProfileDom(): ProfileDom {
    // Any other ProfileDom parameters take their defaults.
    return ProfileDom(
            id = id,
            name = name,
            partnerLinkStatus = partnerLinkStatus,
            previewPicture = previewPicture
    )
}
