package com.evberio.android.app.dataremote.footprints

import com.google.gson.annotations.SerializedName

/**
 * Data class is used for Retrofit json serialization to represent the request body for setting
 * a footprint.
 */
data class FootprintRequest(
        @SerializedName("footprint_id")
        val footprintId: String
)
