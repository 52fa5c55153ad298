/*
 * Converts a remote ProfileResponse into the ProfileDom domain model and fills absent sections
 * with defaults. When a response carries a parent, toProfileDom first flattens it with
 * mergeWithParent and converts that merged copy instead. Nested parts such as partner, preview
 * picture, albums, contact and interactions go to their own converters.
 */
package com.evberio.android.app.dataremote.profile

import com.evberio.android.app.content.model.profile.DisplayOptions
import com.evberio.android.app.content.model.profile.PRKnownByInformation
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.dataremote.contacts.toContactDom
import com.evberio.android.app.dataremote.picture.PictureResponse.Companion.toPictureDom
import com.evberio.android.app.dataremote.picture.albums.model.toPRAlbum

const val REJECTION_STATE_REJECTED = "REJECTED"
const val REJECTION_STATE_RECHECK = "RECHECK"

fun ProfileResponse.toProfileDom(): ProfileDom {
    // A parent means the fields must be merged first. The merged copy is built without passing a
    // parent argument, and the recursive call then converts it.
    if (parent != null) return mergeWithParent().toProfileDom()

    // Missing sections get neutral values. knownBy and displayOptions become default instances,
    // and isHidden is false. friendsCount is -1 when linkedProfiles or its itemsTotal is absent.
    // For example, 12 items with itemsTotal 40 give a 12-element list but a count of 40. Contact
    // is left null on the user's own profile, and footprintWrapper is split into footprintId and
    // footprint.
    return ProfileDom(
        id = id,
        partner = partner?.toPartnerProfileDom(),
        type = type,
        onlineStatus = onlineStatus,
        name = name,
        headline = headline,
        personal = personal,
        sexual = sexual,
        hobby = hobby,
        knownBy = knownBy ?: PRKnownByInformation(),
        linkedProfiles = linkedProfiles?.items?.map { it.toProfileDom() },
        friendsCount = linkedProfiles?.itemsTotal ?: -1,
        displayOptions = displayOptions ?: DisplayOptions(),
        isHidden = bedAndBreakfast?.hidden ?: false,
        bedBreakfast = bedAndBreakfast?.bedBreakfast,
        albums = albums?.map { it.toPRAlbum() },
        location = location,
        partnerLinkStatus = partnerLinkStatus,
        previewPic = previewPic?.toPictureDom(),
        contact = if (!isMe) contact?.toContactDom() else null,
        footprintId = footprintWrapper?.footprintId,
        footprint = footprintWrapper?.footprint,
        creationDate = creationDate,
        dateVisited = dateVisited,
        deletionDate = deletionDate,
        lastLogin = lastLogin,
        lastSeen = lastSeen,
        descriptor = descriptor,
        isMe = isMe,
        isSearchable = isSearchable,
        isVerified = isVerified,
        isPlusMember = isPlusMember,
        isBlocked = isBlocked,
        interactions = interactions?.toInteractionInformationDom(),
        travelLocations = travelLocations
    )
}

// merges inherited values into current object so we can return a simple "self" object
fun ProfileResponse.mergeWithParent(): ProfileResponse = parent.let {
    // For each field, a non-null parent value wins and the child's value is only the fallback. A
    // null parent headline keeps the child's "Hi", while any parent name replaces the child's. id
    // and location always come from the child.
    ProfileResponse(
        id = id,
        partner = it?.partner ?: partner,
        type = it?.type ?: type,
        onlineStatus = it?.onlineStatus ?: onlineStatus,
        name = it?.name ?: name,
        headline = it?.headline ?: headline,
        personal = it?.personal ?: personal,
        sexual = it?.sexual ?: sexual,
        hobby = it?.hobby ?: hobby,
        knownBy = it?.knownBy ?: knownBy,
        linkedProfiles = it?.linkedProfiles ?: linkedProfiles,
        displayOptions = it?.displayOptions ?: displayOptions,
        bedAndBreakfast = it?.bedAndBreakfast ?: bedAndBreakfast,
        albums = it?.albums ?: albums,
        partnerLinkStatus = it?.partnerLinkStatus ?: partnerLinkStatus,
        previewPic = it?.previewPic ?: previewPic,
        contact = it?.contact ?: contact,
        footprintWrapper = it?.footprintWrapper ?: footprintWrapper,
        creationDate = it?.creationDate ?: creationDate,
        dateVisited = it?.dateVisited ?: dateVisited,
        deletionDate = it?.deletionDate ?: deletionDate,
        lastLogin = it?.lastLogin ?: lastLogin,
        lastSeen = it?.lastSeen ?: lastSeen,
        descriptor = it?.descriptor ?: descriptor,
        isMe = it?.isMe ?: isMe,
        isSearchable = it?.isSearchable ?: isSearchable,
        isVerified = it?.isVerified ?: isVerified,
        isPlusMember = it?.isPlusMember ?: isPlusMember,
        isBlocked = it?.isBlocked ?: isBlocked,
        isDeleted = it?.isDeleted ?: isDeleted,
        bio = it?.bio ?: bio,
        interactions = it?.interactions ?: interactions,
        travelLocations = it?.travelLocations ?: travelLocations,
        location = location
    )
}
