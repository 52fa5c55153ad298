/*
 * Gson request body naming a profile by id, with a note that may be null.
 */
package com.evberio.android.app.contacts.data.contacts.remote.model

import com.google.gson.annotations.SerializedName

data class BlockContactRequest(
    @SerializedName("profile_id")
    val profileId: String,
    @SerializedName("note")
    val note: String?
)
