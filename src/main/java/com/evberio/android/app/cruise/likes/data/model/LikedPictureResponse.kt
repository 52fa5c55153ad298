/*
 * Gson model of one liked picture inside a user's likes. Every field except the picture is
 * private, so the mapping in LikeResponseKt can only read the picture.
 */
package com.evberio.android.app.cruise.likes.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.PictureDom

data class LikedPictureResponse(
    @SerializedName("picture_id") private val pictureId: String,
    @SerializedName("reaction_date") private val reactionDate: String,
    @SerializedName("picture_owner_id") private val pictureOwnerId: String,
    @SerializedName("value") private val value: String,
    @SerializedName("is_seen") private val isSeen: Boolean,
    @SerializedName("picture") val pictureDom: PictureDom
)
