/*
 * Gson model of one user's likes: the last reaction date, a seen flag, the liked picture entries
 * and a profile response, with the user id kept private.
 */
package com.evberio.android.app.cruise.likes.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.ProfileResponse

data class LikeResponse(
    @SerializedName("user_id") private val userId: String,
    @SerializedName("last_reaction_date") val lastReactionDate: String,
    @SerializedName("is_seen") val isSeen: Boolean,
    @SerializedName("liked_pictures") val likedPictureResponses: List<LikedPictureResponse>,
    @SerializedName("profile") val profileResponse: ProfileResponse
)
