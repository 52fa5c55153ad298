/*
 * Gson model for an element's reaction summary: the element id, a total count and the per-value
 * BasicReactionContainer items.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model

import com.google.gson.annotations.SerializedName

data class BasicReactionsResponse(
    @field:SerializedName("element_id")
    val elementId: String,
    @field:SerializedName("total")
    val reactionCount: Int,
    @field:SerializedName("summary_items")
    val reactionsContainer: List<BasicReactionContainer>
)
