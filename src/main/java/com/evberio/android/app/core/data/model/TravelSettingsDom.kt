/*
 * Carries three ISO-8601 period strings unparsed, as plain immutable data.
 */
package com.evberio.android.app.core.data.model

data class TravelSettingsDom(
    val maxDurationIsoPeriod: String,
    val maxStartTimeFromNowIsoPeriod: String,
    val displayTimeBeforeStartIsoPeriod: String
)
