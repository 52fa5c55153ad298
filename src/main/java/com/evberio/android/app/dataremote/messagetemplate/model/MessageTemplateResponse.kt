/*
 * Gson model of one message template as the server returns it, mapping the snake_case keys
 * owner_id and sort_index onto camelCase properties.
 */
package com.evberio.android.app.dataremote.messagetemplate.model

import com.google.gson.annotations.SerializedName

data class MessageTemplateResponse(
    @SerializedName("headline") val headline: String,
    @SerializedName("content") val content: String,
    @SerializedName("id") val id: String,
    @SerializedName("owner_id") val ownerId: String,
    @SerializedName("sort_index") val sortIndex: Int
)
