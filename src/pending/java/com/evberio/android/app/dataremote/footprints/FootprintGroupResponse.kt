/*
 * Gson model of a titled group holding a list of footprint responses, read from the "title" and
 * "items" keys.
 */
package com.evberio.android.app.dataremote.footprints

import com.google.gson.annotations.SerializedName

data class FootprintGroupResponse(
        @SerializedName("title")
        val title: String,
        @SerializedName("items")
        val items: List<FootprintResponse>
)
