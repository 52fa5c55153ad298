/*
 * Gson request body for a contact: the profile reference, the favourite, known and linked flags, a
 * note and tags, none of which may be null.
 */
package com.evberio.android.app.contacts.data.contacts.remote.model

import com.google.gson.annotations.SerializedName

data class ContactRequestBody(
    @SerializedName("profile")
    val profile: String,
    @SerializedName("favourite")
    val favourite: Boolean,
    @SerializedName("known")
    val known: Boolean,
    @SerializedName("linked")
    val linked: Boolean,
    @SerializedName("note")
    val note: String,
    @SerializedName("tags")
    val tags: List<String>
)
