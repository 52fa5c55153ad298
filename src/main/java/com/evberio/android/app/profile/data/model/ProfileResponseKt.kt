package com.evberio.android.app.profile.data.model

import com.evberio.android.app.contacts.data.contacts.remote.model.toContactDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.toPRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.PictureResponse

const val REJECTION_STATE_REJECTED = "REJECTED"
const val REJECTION_STATE_RECHECK = "RECHECK"

/**
 * Entry point for conversion: a response without fullProfile is already flat, so it needs no
 * merging and is mapped directly.
 */
fun ProfileResponse.toDom(): ProfileDom = when (fullProfile) {
    null -> toDomLite()
    else -> mergeWithParent().toDom()
}

/**
 * Builds a copy with fullProfile folded in. id and location always come from the top level. The
 * boolean flags are combined rather than replaced. isBlocked, isNonContactable, isNew,
 * isDeactivated and isOfficial become true if either level says true. emailVerified stays true
 * only if the top level is true and fullProfile does not say false. For example, top true with
 * fullProfile null gives true, but top true with fullProfile false gives false.
 */
fun ProfileResponse.mergeWithParent(): ProfileResponse {
    // if fullProfile is null, it takes the top level value. Otherwise, the not-null attributes
    // from fullProfile (or the rest of the top level attributes for which fullProfile is null) are selected.
    return ProfileResponse(
        id = id,
        partner = fullProfile?.partner ?: partner,
        type = fullProfile?.type ?: type,
        onlineStatus = fullProfile?.onlineStatus ?: onlineStatus,
        name = fullProfile?.name ?: name,
        headline = fullProfile?.headline ?: headline,
        personalInformation = fullProfile?.personalInformation
                ?: personalInformation,
        sexualInformation = fullProfile?.sexualInformation
                ?: sexualInformation,
        hobbyInformation = fullProfile?.hobbyInformation ?: hobbyInformation,
        knownBy = fullProfile?.knownBy ?: knownBy,
        linkedProfiles = fullProfile?.linkedProfiles ?: linkedProfiles,
        displayOptions = fullProfile?.displayOptions ?: displayOptions,
        bedBreakfast = fullProfile?.bedBreakfast ?: bedBreakfast,
        albumResponses = fullProfile?.albumResponses ?: albumResponses,
        location = location,
        partnerLinkStatus = fullProfile?.partnerLinkStatus ?: partnerLinkStatus,
        previewPictureResponse = fullProfile?.previewPictureResponse
                ?: previewPictureResponse,
        contactInfo = fullProfile?.contactInfo ?: contactInfo,
        footprintWrapper = fullProfile?.footprintWrapper ?: footprintWrapper,
        lastLogin = fullProfile?.lastLogin ?: lastLogin,
        dateVisited = fullProfile?.dateVisited ?: dateVisited,
        dateCreated = fullProfile?.dateCreated ?: dateCreated,
        deletionDate = fullProfile?.deletionDate ?: deletionDate,
        detailsSummary = fullProfile?.detailsSummary ?: detailsSummary,
        sharedAlbumGrantStatus = fullProfile?.sharedAlbumGrantStatus ?: sharedAlbumGrantStatus,
        isBlocked = isBlocked || fullProfile?.isBlocked == true,
        isNonContactable = isNonContactable || fullProfile?.isNonContactable == true,
        isNew = isNew || fullProfile?.isNew == true,
        isDeactivated = isDeactivated || fullProfile?.isDeactivated == true,
        isOfficial = isOfficial || fullProfile?.isOfficial == true,
        emailVerified = emailVerified && fullProfile?.emailVerified != false,
        rejectionState = fullProfile?.rejectionState ?: rejectionState,
        interactionsResponse = fullProfile?.interactionsResponse ?: interactionsResponse,
        travelLocations = fullProfile?.travelLocations ?: travelLocations
    )
}

/**
 * Maps fields one to one and fills gaps with defaults. Missing knownBy and displayOptions become
 * empty PRKnownByInformation and DisplayOptions. Missing bed-and-breakfast data gives false for
 * hasBedBreakfast. A missing linkedProfiles gives -1 for linkedProfilesCount, which keeps it apart
 * from a real count of zero. contactInfo is dropped whenever isBlocked is true, and the footprint
 * wrapper is split into its id and its details.
 */
private fun ProfileResponse.toDomLite(): ProfileDom = ProfileDom(
    id = id,
    partner = partner?.toProfileDom(),
    type = type,
    onlineStatus = onlineStatus,
    name = name,
    headline = headline,
    personalInformation = personalInformation,
    sexualInformation = sexualInformation,
    hobbyInformation = hobbyInformation,
    knownBy = knownBy ?: PRKnownByInformation(),
    linkedProfiles = linkedProfiles?.items?.map { it.toDom() },
    linkedProfilesCount = linkedProfiles?.itemsTotal ?: -1,
    displayOptions = displayOptions ?: DisplayOptions(),
    hasBedBreakfast = bedBreakfast?.hasBedAndBreakfast ?: false,
    bedBreakfast = bedBreakfast?.bedAndBreakfast,
    albums = albumResponses?.map { it.toPRAlbum() },
    location = location,
    partnerLinkStatus = partnerLinkStatus,
    previewPicture = previewPictureResponse?.let { PictureResponse.toPictureDom(it) },
    contactInfo = if (isBlocked) null else contactInfo?.toContactDom(),
    footprint = footprintWrapper?.receivedFootprintId,
    footPrintDetails = footprintWrapper?.footprintObject,
    lastLogin = lastLogin,
    dateVisited = dateVisited,
    dateCreated = dateCreated,
    deletionDate = deletionDate,
    detailsSummary = detailsSummary,
    sharedAlbumGrantStatus = sharedAlbumGrantStatus,
    isBlocked = isBlocked,
    isNonContactable = isNonContactable,
    isNew = isNew,
    isDeactivated = isDeactivated,
    isOfficial = isOfficial,
    interactionInformation = interactionsResponse?.toInteractionInformationDom(),
    travelLocations = travelLocations
)
