/*
 * Gson model of a contact as received, including its nested profile. Note, tags, link_status and
 * profile may be null, so readers must supply defaults.
 */
package com.evberio.android.app.contacts.data.contacts.remote.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.ProfileResponse

/**
 * linked and date_created are private, so code outside this class cannot read them; the mappers
 * derive linked from link_status instead.
 */
data class ContactResponse(
    @SerializedName("note")
    val note: String?,
    @SerializedName("favourite")
    val favourite: Boolean,
    @SerializedName("known")
    val known: Boolean,
    @SerializedName("linked")
    private val linked: Boolean,
    @SerializedName("tags")
    val tags: List<String>?,
    @SerializedName("date_created")
    private val date_created: String?,
    @SerializedName("link_status")
    val link_status: LinkStatus?,
    @SerializedName("profile")
    val profileResponse: ProfileResponse?,
)
