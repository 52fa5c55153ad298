/*
 * Gson request body whose only field, the folder name, is sent as "name".
 */
package com.evberio.android.app.dataremote.contacts.contactfolder

import com.google.gson.annotations.SerializedName

data class CreateOrEditContactFolderRequest(
        @SerializedName("name")
        val folderName: String
)
