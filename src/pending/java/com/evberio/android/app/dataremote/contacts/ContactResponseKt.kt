/*
 * Maps a server contact response into the domain contact, the local contact entity, or a profile
 * that carries its contact info.
 */
@file:JvmName("ContactResponseKt")

package com.evberio.android.app.dataremote.contacts

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus
import com.evberio.android.app.data.contacts.ContactDom
import com.evberio.android.app.datalocal.contacts.entities.ContactEntity
import com.evberio.android.app.dataremote.profile.toProfileDom

/**
 * Linked is derived rather than read from linked: it is true only when link_status is ACCEPTED, so
 * a null status gives false.
 */
fun ContactResponse.toContactDom() = ContactDom(
    note ?: "",
    known,
    favourite,
    link_status == LinkStatus.ACCEPTED,
    tags ?: listOf(),
    link_status
)

/**
 * The entity id comes from the nested profile and becomes an empty string when the profile is
 * null.
 */
fun ContactResponse.toContactEntity(accountId: String) = ContactEntity(
    id = profileResponse?.id ?: "",
    note = note ?: "",
    isKnown = known,
    isLinked = link_status == LinkStatus.ACCEPTED,
    isFavourite = favourite,
    tags = tags ?: listOf(),
    linkStatus = link_status
)

/**
 * Returns null when there is no nested profile; otherwise that profile's contactInfo is set to the
 * contact built from this response.
 */
fun ContactResponse.toProfileDom(): ProfileDom? {
    val contactDom = toContactDom()
    val profileDom = profileResponse?.toProfileDom()
    profileDom?.contactInfo = contactDom
    return profileDom
}
