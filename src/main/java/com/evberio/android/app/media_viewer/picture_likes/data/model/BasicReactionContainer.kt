/*
 * Gson model of one reaction value's count, with own_reaction_id null when absent.
 */
package com.evberio.android.app.media_viewer.picture_likes.data.model

import com.google.gson.annotations.SerializedName

data class BasicReactionContainer(
    @SerializedName("own_reaction_id") val ownReactionId: String?,
    @SerializedName("value") val value: String,
    @SerializedName("count") val count: Int,
)
