/*
 * Gson request body reacting to a picture, sent under key elementId; the value defaults to LIKE.
 */
package com.evberio.android.app.media_viewer.picture_likes.data.model

import com.google.gson.annotations.SerializedName

data class PostPictureLikeRequest(
    @SerializedName("elementId") val pictureId: String,
    @SerializedName("value") val reactionType: String = "LIKE",
)
