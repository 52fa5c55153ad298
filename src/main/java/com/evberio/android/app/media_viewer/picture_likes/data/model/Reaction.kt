/*
 * Gson model of a single reaction, linking its id, target element, reacting user id and value.
 */
package com.evberio.android.app.media_viewer.picture_likes.data.model

import com.google.gson.annotations.SerializedName

data class Reaction(
    @SerializedName("id") val id: String,
    @SerializedName("element_id") val elementId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("value") val value: String,
)
