/*
 * Parcelable contact details. The defaults give an empty note, all flags false, no tags and a null
 * link status. @Parcelize generates the parcel code.
 */
package com.evberio.android.app.contacts.data.contacts.model

import android.os.Parcelable
import com.evberio.android.app.contacts.data.contacts.remote.model.LinkStatus
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContactDom(
    val note: String = "",
    val isKnown: Boolean = false,
    val isFavorite: Boolean = false,
    val isLinked: Boolean = false,
    val tags: List<String> = listOf(),
    val linkStatus: LinkStatus? = null,
) : Parcelable
