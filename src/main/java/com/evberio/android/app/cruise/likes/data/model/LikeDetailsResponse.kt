/*
 * Gson model of one like detail entry. Only the reaction date, seen flag and picture are public;
 * the id, owner id and value stay private to the class.
 */
package com.evberio.android.app.cruise.likes.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.PictureDom

data class LikeDetailsResponse(
    @SerializedName("picture_id") private val pictureId: String,
    @SerializedName("reaction_date") val reactionDate: String,
    @SerializedName("picture_owner_id") private val pictureOwnerId: String,
    @SerializedName("value") private val value: String,
    @SerializedName("is_seen") val isSeen: Boolean,
    @SerializedName("picture") val pictureDom: PictureDom,
)
