/*
 * Builds a request naming a message id, with optional unread, locked and spam flags that are each
 * null unless given.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class EditMessageRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("unread")
    val unread: Boolean? = null,
    @SerializedName("locked")
    val locked: Boolean? = null,
    @SerializedName("spam")
    val spam: Boolean? = null
)
