/*
 * Gson model of a picture response whose JSON keys match the property names. Only id, width and
 * height are non-null, and ownerId is read as a number.
 */
package com.evberio.android.app.dataremote.picture

import com.google.gson.annotations.SerializedName

data class PictureDuplicateResponse(
    @SerializedName("id") val id: String,
    @SerializedName("ownerId") val ownerId: Int?,
    @SerializedName("urlToken") val urlToken: String?,
    @SerializedName("authToken") val authToken: String?,
    @SerializedName("tokenExpiration") val tokenExpiration: String?,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
    @SerializedName("rating") val rating: String?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("rejectionReason") val rejectionReason: String?,
    @SerializedName("uploadedAt") val uploadedAt: String?
)
