/*
 * Request body for command attachment parameters. Gson uses each SerializedName key, so renaming a
 * property does not change its JSON field.
 */
package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName

data class CommandAttachmentParamsRequest(
    @SerializedName("action") val action: String,
    @SerializedName("url") val url: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("format") val format: String?,
    @SerializedName("albumId") val albumId: String?,
)
