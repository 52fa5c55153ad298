/*
 * Top-level body of a session update response, which groups message, visitor and liker counters
 * with the user's online status.
 */
package com.evberio.android.app.dataremote.session

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.OnlineStatus

/**
 * Gson maps each JSON key to its field, and online_status is read straight into the OnlineStatus
 * model.
 */
data class PutSessionResponse(
    @SerializedName(value = "messages")
    val messages: PutSessionMessagesResponse,
    @SerializedName(value = "visitors")
    val visitors: PutSessionVisitorsResponse,
    @SerializedName(value = "likers")
    val likers: PutSessionLikersResponse,
    @SerializedName(value = "online_status")
    val onlineStatus: OnlineStatus
)
