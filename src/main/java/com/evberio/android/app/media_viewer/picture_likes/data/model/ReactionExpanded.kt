/*
 * Gson model of a reaction whose user_id JSON field is deserialised as a full ProfileResponse
 * object, not a plain id.
 */
package com.evberio.android.app.media_viewer.picture_likes.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.ProfileResponse

data class ReactionExpanded(
    @SerializedName("id") val id: String,
    @SerializedName("element_id") val elementId: String,
    @SerializedName("user_id") val user: ProfileResponse,
    @SerializedName("value") val value: String,
)
