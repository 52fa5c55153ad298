/*
 * Gson request body for a message template, with headline and content sent under JSON keys of the
 * same names.
 */
package com.evberio.android.app.dataremote.messagetemplate.model

import com.google.gson.annotations.SerializedName

data class MessageTemplateRequestBody(
    @SerializedName("headline") val headline: String,
    @SerializedName("content") val content: String
)
