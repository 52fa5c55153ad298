/*
 * Gson wrapper for the nested contact id list, read from the "romeos" key.
 */
package com.evberio.android.app.dataremote.contacts.contactfolder

import com.google.gson.annotations.SerializedName

data class ContactIdsWrapper(
        @SerializedName("romeos")
        val romeos: List<String>
)
