/*
 * Holds the messages part of a session update response, which Gson fills from snake_case JSON keys
 * through SerializedName.
 */
package com.evberio.android.app.dataremote.session

import com.google.gson.annotations.SerializedName

/**
 * The key counter is read into totalVisitCount, so this Kotlin name differs from the wire name.
 */
data class PutSessionMessagesResponse(
    @SerializedName(value = "last_activity")
    val lastActivity: String,
    @SerializedName(value = "last_access")
    val lastAccess: String,
    @SerializedName(value = "counter")
    val totalVisitCount: Int,
    @SerializedName(value = "counter_since_last_access")
    val counterSinceLastAccess: Int,
    @SerializedName(value = "last_inbox_activity")
    val lastInboxActivity: String
)
