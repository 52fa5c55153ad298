/*
 * Gson model of a contact folder; member ids arrive nested inside an object under "contact_ids"
 * rather than as a flat list.
 */
package com.evberio.android.app.dataremote.contacts.contactfolder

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
