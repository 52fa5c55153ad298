/*
 * Gson model of contact filter fields. Every property is private and non-null, so each value must
 * be supplied when it is built.
 */
package com.evberio.android.app.contacts.data.contacts.remote.model

import com.google.gson.annotations.SerializedName

data class PRContactsFilter(
    @SerializedName("username")
    private val username: String,
    @SerializedName("profile_types")
    private val profileType: String,
    @SerializedName("known")
    private val known: Boolean,
    @SerializedName("linked")
    private val linked: Boolean,
    @SerializedName("tags")
    private val tags: List<String>,
    @SerializedName("date_created")
    private val dateCreated: String,
    @SerializedName("link_status")
    private val linkStatus: String,
    @SerializedName("profile")
    private val profile: String
)
