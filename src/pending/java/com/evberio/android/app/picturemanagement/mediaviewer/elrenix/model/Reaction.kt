/*
 * Gson model for one reaction a user placed on an element, where only the id and element id are
 * public.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model

import com.google.gson.annotations.SerializedName

data class Reaction(
    @field:SerializedName("id")
    val id: String,
    @field:SerializedName("element_id")
    val elementId: String,
    @field:SerializedName("user_id")
    private val userId: String,
    @field:SerializedName("value")
    private val value: String
)
