/*
 * Holds the body sent to the network, carrying one footprint id as "footprint_id".
 */
package com.evberio.android.app.footprints.data.remote.model

import com.google.gson.annotations.SerializedName

data class FootprintRequest(
    @SerializedName("footprint_id")
    val footprintId: String
)
