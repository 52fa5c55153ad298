/*
 * Gson model for one summary item in a reactions response: a reaction value, its count and the
 * caller's own reaction id, if any.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model

import com.google.gson.annotations.SerializedName

data class BasicReactionContainer(
    @field:SerializedName("own_reaction_id")
    val ownReactionId: String?,
    @field:SerializedName("value")
    private val value: String,
    @field:SerializedName("count")
    private val count: Int
)
