/*
 * Gson model of a folder as received; its contact ids arrive nested in an object under
 * contact_ids.
 */
package com.evberio.android.app.contacts.data.contacts_folder.data.model

import com.google.gson.annotations.SerializedName

data class ContactFolderResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("date_created")
    val dateCreated: String,
    @SerializedName("contact_ids")
    val contactIds: ContactIdsWrapper
)
