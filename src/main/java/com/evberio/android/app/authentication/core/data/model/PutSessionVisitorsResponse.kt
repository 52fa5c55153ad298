package com.evberio.android.app.authentication.core.data.model

import com.google.gson.annotations.SerializedName

/**
 * visitors details of the session response as part of the PUT session
 */
data class PutSessionVisitorsResponse(
    @SerializedName("last_activity")
    val lastActivity: String,
    @SerializedName("last_access")
    val lastAccess: String,
    @SerializedName("counter")
    val totalVisitCount: Int,
    @SerializedName("counter_since_last_access")
    val newVisitorCount: Int
)
