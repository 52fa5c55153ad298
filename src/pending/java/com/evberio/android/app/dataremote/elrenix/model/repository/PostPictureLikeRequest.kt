/*
 * Gson body for posting a picture reaction; the reaction type defaults to LIKE.
 */
package com.evberio.android.app.dataremote.elrenix.model.repository

import com.google.gson.annotations.SerializedName

data class PostPictureLikeRequest(
    @SerializedName("elementId") val pictureId: String,
    @SerializedName("value") val reactionType: String = "LIKE"
)
