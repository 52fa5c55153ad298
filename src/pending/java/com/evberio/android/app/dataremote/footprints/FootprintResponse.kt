package com.evberio.android.app.dataremote.footprints

import com.google.gson.annotations.SerializedName

/**
 * Data class is used for retrofit json serialization to represent a footprint.
 */
data class FootprintResponse (
    /**
     * The footprint id.
     */
    @SerializedName("id")
    val id: String,
    /**
     * The footprint title.
     */
    @SerializedName("title")
    val title: String)
