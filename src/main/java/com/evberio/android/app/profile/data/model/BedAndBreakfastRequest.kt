/*
 * Gson request body sending the coordinates, name and enabled flag, with no region id.
 */
package com.evberio.android.app.profile.data.model

import com.google.gson.annotations.SerializedName

data class BedAndBreakfastRequest(
    @SerializedName("lat") val latitude: Float,
    @SerializedName("long") val longitude: Float,
    @SerializedName("name") val name: String,
    @SerializedName("is_enabled") val isEnabled: Boolean
)
