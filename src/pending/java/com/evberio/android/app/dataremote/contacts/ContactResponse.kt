/*
 * Gson model of one contact returned by the server, holding its flags, note, tags, creation date,
 * link status and nested profile. The mappers in ContactResponseKt replace a null note or null
 * tags with empty values.
 */
package com.evberio.android.app.dataremote.contacts

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus
import com.evberio.android.app.dataremote.profile.ProfileResponse

data class ContactResponse(
    @SerializedName("note")
    val note: String? = null,
    @SerializedName("favourite")
    val favourite: Boolean = false,
    @SerializedName("known")
    val known: Boolean = false,
    @SerializedName("linked")
    val linked: Boolean = false,
    @SerializedName("tags")
    val tags: List<String>?,
    @SerializedName("date_created")
    val date_created: String? = null,
    @SerializedName("link_status")
    val link_status: LinkStatus? = null,
    @SerializedName("profile")
    val profileResponse: ProfileResponse?
)
