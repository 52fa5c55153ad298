/*
 * Gson request payload for creating or updating a contact. Each private property is written under
 * the JSON key named in its SerializedName annotation.
 */
package com.evberio.android.app.dataremote.contacts

import com.google.gson.annotations.SerializedName

data class ContactRequestBody(
    @SerializedName("profile")
    private val profile: String,
    @SerializedName("favourite")
    private val favourite: Boolean,
    @SerializedName("known")
    private val known: Boolean,
    @SerializedName("linked")
    private val linked: Boolean,
    @SerializedName("note")
    private val note: String,
    @SerializedName("tags")
    private val tags: List<String>
)
