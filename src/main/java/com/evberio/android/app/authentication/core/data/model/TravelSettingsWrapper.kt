/*
 * Exists so Gson can step through the "interface" object to its "travel" key.
 */
package com.evberio.android.app.authentication.core.data.model

import com.google.gson.annotations.SerializedName

data class TravelSettingsWrapper(
    @SerializedName("travel")
    val travelSettings: TravelSettingsResponse
)
