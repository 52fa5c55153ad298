/*
 * Gson-mapped parameters of a command attachment: a required action with optional url, text,
 * format and album id, plus limits on recurring status and product types.
 */
package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName

data class CommandAttachmentParams(
    @SerializedName("action")
    val action: String,
    @SerializedName("url")
    val url: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("format")
    val format: String?,
    @SerializedName("limitToRecurringOnly")
    val limitToRecurringOnly: Boolean?,
    @SerializedName("limitToProductTypes")
    val limitToProductTypes: List<String>,
    @SerializedName("albumId")
    val albumId: String?
)
