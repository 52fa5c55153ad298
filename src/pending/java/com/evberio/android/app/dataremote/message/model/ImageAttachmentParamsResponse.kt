/*
 * Parses the params of an image attachment: a required id plus optional owner, url and auth
 * tokens, token expiration, width, height, rating, comment, rejection reason, upload time and
 * public flag. Every field except id defaults to null, and the expiration and upload times stay as
 * raw strings.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class ImageAttachmentParamsResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("owner_id")
    val owner_id: String? = null,
    @SerializedName("url_token")
    val url_token: String? = null,
    @SerializedName("auth_token")
    val auth_token: String? = null,
    @SerializedName("token_expiration")
    val token_expiration: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("rating")
    val rating: String? = null,
    @SerializedName("comment")
    val comment: String? = null,
    @SerializedName("rejection_reason")
    val rejection_reason: String? = null,
    @SerializedName("uploaded_at")
    val uploaded_at: String? = null,
    @SerializedName("is_public")
    val is_public: Boolean? = null
)
