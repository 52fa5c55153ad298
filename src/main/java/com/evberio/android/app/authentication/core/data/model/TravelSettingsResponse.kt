/*
 * Holds the travel limits found under the "travel" key of the session's "interface" object, each
 * kept as an unparsed string.
 */
package com.evberio.android.app.authentication.core.data.model

import com.google.gson.annotations.SerializedName

/**
 * toTravelSettingsDom reads only the last three fields.
 */
data class TravelSettingsResponse(
    @SerializedName("max_future_start_date")
    val maxFutureStartDate: String,

    @SerializedName("max_travel_duration")
    val maxTravelDuration: String,

    @SerializedName("max_start_interval")
    val maxStartInterval: String,

    @SerializedName("max_duration_interval")
    val maxDurationInterval: String,

    @SerializedName("preliminary_display_interval")
    val preliminaryDisplayInterval: String
)
