/*
 * Gson model of an element's reaction summary: a total plus one BasicReactionContainer per
 * reaction value.
 */
package com.evberio.android.app.media_viewer.picture_likes.data.model

import com.google.gson.annotations.SerializedName

data class BasicReactionsResponse(
    @SerializedName("element_id") val elementId: String,
    @SerializedName("total") val reactionCount: Int,
    @SerializedName("summary_items") val reactionsContainer: List<BasicReactionContainer>,
)
