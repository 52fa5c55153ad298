package com.evberio.android.app.authentication.core.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus

/**
 * API session response with likers, messages, visitors and online status
 */
data class PutSessionResponse (
    @SerializedName("messages")
    val messages: PutSessionMessagesResponse,
    @SerializedName("visitors")
    val visitors: PutSessionVisitorsResponse,
    @SerializedName("likers")
    val likers: PutSessionLikersResponse,
    @SerializedName("online_status")
    val onlineStatus: OnlineStatus
)
