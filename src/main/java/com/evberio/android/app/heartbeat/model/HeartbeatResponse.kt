/*
 * Heartbeat payload that Gson fills from the visitors, messages and online_status keys; messages
 * is private, so outside code can read only visitors and onlineStatus.
 */
package com.evberio.android.app.heartbeat.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus

data class HeartbeatResponse(@SerializedName("visitors") val visitors: HeartbeatResponseVisitorInfo,
                             @SerializedName("messages") private val messages: HeartbeatResponseMessageInfo,
                             @SerializedName("online_status") val onlineStatus: OnlineStatus)
