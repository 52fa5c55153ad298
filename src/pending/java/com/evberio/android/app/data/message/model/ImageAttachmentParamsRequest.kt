/*
 * Request body for image attachment parameters, serialized by Gson under the SerializedName keys.
 * Only id is required. The rating is nested as a RatingPicture object, and every other field may
 * be null.
 */
package com.evberio.android.app.data.message.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.RatingPicture

data class ImageAttachmentParamsRequest(
    @SerializedName("id") val id: String,
    @SerializedName("urlToken") val urlToken: String?,
    @SerializedName("authToken") val authToken: String?,
    @SerializedName("width") val width: Int?,
    @SerializedName("height") val height: Int?,
    @SerializedName("rating") val rating: RatingPicture?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("uploadedAt") val uploadedAt: String?,
)
