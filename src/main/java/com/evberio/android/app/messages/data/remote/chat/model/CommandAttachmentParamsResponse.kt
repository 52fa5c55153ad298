/*
 * Gson model of a command attachment's params, which toCommandDom reads to build a
 * MessageAttachmentDom.Command.
 */
package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Only action, url, text, format and album_id reach the Command model; limit_to_recurring_only and
 * limit_to_product_types are not carried over.
 */
data class CommandAttachmentParamsResponse(
    @SerializedName("action") var action: String,
    @SerializedName("url") var url: String?,
    @SerializedName("text") var text: String?,
    @SerializedName("format") var format: String?,
    @SerializedName("limit_to_recurring_only") var limit_to_recurring_only: Boolean?,
    @SerializedName("limit_to_product_types") var limit_to_product_types: List<String>?,
    @SerializedName("album_id") var album_id: String?
)
