/*
 * Reads the before and after cursor strings from JSON; either may be null.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class CursorsResponse(
    @SerializedName("before")
    val before: String?,
    @SerializedName("after")
    val after: String?
)
