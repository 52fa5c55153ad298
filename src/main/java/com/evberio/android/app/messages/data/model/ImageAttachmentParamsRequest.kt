/*
 * Gson request body for an image attachment, with each JSON key equal to its property name. Only
 * id is non-null. ownerId, tokenExpiration and rejectionReason default to null so callers can
 * leave them out, and rating is serialized through whatever shape Gson gives RatingPicture.
 */
package com.evberio.android.app.messages.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.RatingPicture

data class ImageAttachmentParamsRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("urlToken")
    val urlToken: String?,
    @SerializedName("authToken")
    val authToken: String?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("rating")
    val rating: RatingPicture?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("uploadedAt")
    val uploadedAt: String?,
    @SerializedName("ownerId")
    val ownerId: Int? = null,
    @SerializedName("tokenExpiration")
    val tokenExpiration: String? = null,
    @SerializedName("rejectionReason")
    val rejectionReason: String? = null
)
