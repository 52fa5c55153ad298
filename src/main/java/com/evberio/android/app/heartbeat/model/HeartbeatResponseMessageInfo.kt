/*
 * Message counters nested in a heartbeat response, filled by Gson from snake_case keys; timestamps
 * stay raw strings and every field is private, so outside code sees them only through toString,
 * equals and hashCode.
 */
package com.evberio.android.app.heartbeat.model

import com.google.gson.annotations.SerializedName

data class HeartbeatResponseMessageInfo(@SerializedName("last_activity") private val lastActivity: String,
                                        @SerializedName("last_access") private val lastAccess: String,
                                        @SerializedName("counter") private val totalVisitCount: Int,
                                        @SerializedName("counter_since_last_access") private val counterSinceLastAccess: Int,
                                        @SerializedName("last_inbox_activity") private val lastInboxActivity: String)
