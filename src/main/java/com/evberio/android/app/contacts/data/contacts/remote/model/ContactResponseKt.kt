/*
 * Converts a ContactResponse into the domain ContactDom, the local ContactEntity, or a ProfileDom
 * that carries the contact data. Every path turns a null note into "" and null tags into an empty
 * list, and counts a contact as linked only when link_status is ACCEPTED.
 */
package com.evberio.android.app.contacts.data.contacts.remote.model

import com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity
import com.evberio.android.app.contacts.data.contacts.model.ContactDom
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom

//
// create a ContactDom out of a ContactResponse
//
fun ContactResponse.toContactDom(): ContactDom {
    // Arguments are positional, so their order must match ContactDom's constructor; here known
    // comes before favourite.
    return ContactDom(
        note ?: "",
        known,
        favourite,
        link_status == LinkStatus.ACCEPTED,
        tags ?: emptyList(),
        link_status,
    )
}

/**
 * create a ContactEntity out of a ContactResponse
 */
fun ContactResponse.toContactEntity(accountId: String): ContactEntity {
    // A missing profile gives an empty id. Positional order differs from ContactDom: linked comes
    // before favourite.
    return ContactEntity(
        profileResponse?.id ?: "",
        note ?: "",
        known,
        link_status == LinkStatus.ACCEPTED,
        favourite,
        tags
            ?: emptyList(),
        link_status
    )
}

/**
 * Returns null when there is no nested profile; otherwise the converted contact data is attached
 * to the new ProfileDom's contactInfo.
 */
fun ContactResponse.toProfileDom(): ProfileDom? {
    val contactDom = toContactDom()
    val profileDom = profileResponse?.toDom()
    profileDom?.contactInfo = contactDom
    return profileDom
}
