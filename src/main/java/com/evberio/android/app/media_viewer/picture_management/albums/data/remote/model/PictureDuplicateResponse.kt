/*
 * Holds one picture record parsed by Gson from camelCase JSON keys; its toPictureDom extension
 * keeps the tokens, size, rating and comment and drops ownerId, tokenExpiration and
 * rejectionReason.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields reflectively, so a missing key can leave id null or the sizes at zero.
 */
data class PictureDuplicateResponse(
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
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("rating")
    val rating: String?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("rejectionReason")
    val rejectionReason: String?,
    @SerializedName("uploadedAt")
    val uploadedAt: String?
)
