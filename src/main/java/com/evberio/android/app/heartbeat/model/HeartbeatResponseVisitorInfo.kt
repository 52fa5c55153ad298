/*
 * Visitor counters nested in a heartbeat response, filled by Gson; only newVisitorCount, read from
 * counter_since_last_access, is public, and timestamps stay raw strings.
 */
package com.evberio.android.app.heartbeat.model

import com.google.gson.annotations.SerializedName

data class HeartbeatResponseVisitorInfo(@SerializedName("last_activity") private val lastActivity: String,
                                        @SerializedName("last_access") private val lastAccess: String,
                                        @SerializedName("counter") private val totalVisitCount: Int,
                                        @SerializedName("counter_since_last_access") val newVisitorCount: Int)
