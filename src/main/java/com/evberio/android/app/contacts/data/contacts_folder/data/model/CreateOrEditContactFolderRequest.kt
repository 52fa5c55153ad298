/*
 * Gson body that carries only a folder name, under the key name.
 */
package com.evberio.android.app.contacts.data.contacts_folder.data.model

import com.google.gson.annotations.SerializedName

data class CreateOrEditContactFolderRequest(
    @SerializedName("name")
    val folderName: String,
)
