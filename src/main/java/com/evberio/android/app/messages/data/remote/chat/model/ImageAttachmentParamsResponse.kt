/*
 * Gson model of an attached image's params, which toImageDom turns into a PictureDom from id, both
 * tokens, comment, rating, width and height.
 */
package com.evberio.android.app.messages.data.remote.chat.model

import com.google.gson.annotations.SerializedName

/**
 * owner_id, token_expiration, rejection_reason, uploaded_at and is_public are not passed to
 * PictureDom, and the time fields stay as raw strings.
 */
data class ImageAttachmentParamsResponse(
    @SerializedName("id") var id: String,
    @SerializedName("owner_id") var owner_id: String?,
    @SerializedName("url_token") var url_token: String?,
    @SerializedName("auth_token") var auth_token: String?,
    @SerializedName("token_expiration") var token_expiration: String?,
    @SerializedName("width") var width: Int?,
    @SerializedName("height") var height: Int?,
    @SerializedName("rating") var rating: String?,
    @SerializedName("comment") var comment: String?,
    @SerializedName("rejection_reason") var rejection_reason: String?,
    @SerializedName("uploaded_at") var uploaded_at: String?,
    @SerializedName("is_public") var is_public: Boolean?
)
