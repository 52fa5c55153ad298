/*
 * Visitor counters from a session update response, with counter read into totalVisitCount and
 * counter_since_last_access read into newVisitorCount.
 */
package com.evberio.android.app.dataremote.session

import com.google.gson.annotations.SerializedName

data class PutSessionVisitorsResponse(
    @SerializedName(value = "last_activity")
    val lastActivity: String,
    @SerializedName(value = "last_access")
    val lastAccess: String,
    @SerializedName(value = "counter")
    val totalVisitCount: Int,
    @SerializedName(value = "counter_since_last_access")
    val newVisitorCount: Int
)
