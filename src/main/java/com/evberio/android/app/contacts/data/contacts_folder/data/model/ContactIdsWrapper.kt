/*
 * Holds a folder's contact ids, read from the JSON array romeos.
 */
package com.evberio.android.app.contacts.data.contacts_folder.data.model

import com.google.gson.annotations.SerializedName

data class ContactIdsWrapper(
    @SerializedName("romeos")
    val romeos: List<String>
)
