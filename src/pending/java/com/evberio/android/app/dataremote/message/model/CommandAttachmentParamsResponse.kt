/*
 * Parses the params of a command attachment: a required action plus optional url, text, format,
 * recurring flag, product types and album id. A missing product-type list defaults to an empty
 * list rather than null.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class CommandAttachmentParamsResponse(
    @SerializedName("action")
    val action: String,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("format")
    val format: String? = null,
    @SerializedName("limit_to_recurring_only")
    val limit_to_recurring_only: Boolean? = null,
    @SerializedName("limit_to_product_types")
    val limit_to_product_types: List<String>? = emptyList(),
    @SerializedName("album_id")
    val album_id: String? = null
)
