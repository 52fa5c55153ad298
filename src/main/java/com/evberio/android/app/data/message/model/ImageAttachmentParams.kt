/*
 * Gson-mapped data for an image attachment: its id and owner, url and auth tokens with an
 * expiration, width and height, a rating, comment, rejection reason and upload time. Every JSON
 * key matches its property name.
 */
package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.RatingPicture

data class ImageAttachmentParams(
    @SerializedName("id")
    val id: String,
    @SerializedName("ownerId")
    val ownerId: Int?,
    @SerializedName("urlToken")
    val urlToken: String?,
    @SerializedName("authToken")
    val authToken: String?,
    @SerializedName("tokenExpiration")
    val tokenExpiration: String?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("rating")
    val rating: RatingPicture?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("rejectionReason")
    val rejectionReason: String?,
    @SerializedName("uploadedAt")
    val uploadedAt: String?
)
