/*
 * Maps the server's list of allowed interactions to per-action boolean flags, where each flag is
 * true only when its matching ProfileInteraction appears in the list.
 */
@file:JvmName("InteractionsResponseKt")

package com.evberio.android.app.profile.data.model

/**
 * Convert an interactions response DTO to a InteractionInformationDom instance.
 */
fun InteractionsResponse.toInteractionInformationDom(): InteractionInformationDom {
    // Gift sending is allowed when either SEND_ANDROID_INAPP_GIFT or SEND_GIFT appears. For
    // example, a list holding only SEND_GIFT and VISIT_PROFILE sets canSendGiftPlus and
    // canViewProfile to true and every other flag to false. An empty list sets every flag to
    // false, unlike the constructor defaults.
    return InteractionInformationDom(
            canSendGiftPlus = interactions.firstOrNull {
                it == ProfileInteraction.SEND_ANDROID_INAPP_GIFT || it == ProfileInteraction.SEND_GIFT
            } != null,
            canSendFootprint = interactions.contains(ProfileInteraction.SEND_FOOTPRINT),
            canBlockProfile = interactions.contains(ProfileInteraction.BLOCK_PROFILE),
            canGrantQuickshare = interactions.contains(ProfileInteraction.GRANT_ALBUM_ACCESS),
            canRequestQuickshare = interactions.contains(ProfileInteraction.REQUEST_ALBUM_ACCESS),
            canSendLinkRequest = interactions.contains(ProfileInteraction.SEND_LINK_REQUEST),
            canSendMessage = interactions.contains(ProfileInteraction.SEND_MESSAGE),
            canViewProfile = interactions.contains(ProfileInteraction.VISIT_PROFILE),
            canReactToPictures = interactions.contains(ProfileInteraction.REACT_TO_PICTURES)
    )
}
