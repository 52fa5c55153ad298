/*
 * Gson model for a reaction whose "user_id" JSON field is read as a full ProfileResponse object,
 * which is public as user.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.dataremote.profile.ProfileResponse

data class ReactionExpanded(
    @field:SerializedName("id")
    private val id: String,
    @field:SerializedName("element_id")
    private val elementId: String,
    @field:SerializedName("user_id")
    val user: ProfileResponse,
    @field:SerializedName("value")
    private val value: String
)
