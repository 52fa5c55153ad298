package com.evberio.android.app.messages.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson request body whose JSON keys match the property names; only action and limitToProductTypes
 * (empty unless given) are declared non-null.
 */
data class CommandAttachmentParamsRequest(
    @SerializedName("action")
    val action: String,
    @SerializedName("url")
    val url: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("format")
    val format: String?,
    @SerializedName("albumId")
    val albumId: String?,
    @SerializedName("limitToRecurringOnly")
    val limitToRecurringOnly: Boolean? = null,
    @SerializedName("limitToProductTypes")
    val limitToProductTypes: List<String> = emptyList()
)
