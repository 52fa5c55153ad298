/*
 * Holds one page of video calls parsed by Gson from the "items" and "cursors" JSON keys; either
 * field is null when its key is absent.
 */
package com.evberio.android.app.messenger.data

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.data.model.PagedResponseCursors

data class VideoCallsPageResponse(
    @SerializedName("items")
    val items: List<VideoCallResponse>?,

    @SerializedName("cursors")
    val cursor: PagedResponseCursors?
)
