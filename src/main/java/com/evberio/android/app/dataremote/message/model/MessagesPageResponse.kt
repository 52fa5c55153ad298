/*
 * Gson maps one page of a message list from JSON, with its paging cursors, the page's message
 * items and an items_total count.
 */
package com.evberio.android.app.dataremote.message.model

import com.evberio.android.app.messages.data.remote.chat.model.MessageResponse
import com.google.gson.annotations.SerializedName

data class MessagesPageResponse(

    @SerializedName("cursors")
    val cursors: CursorsResponse,

    @SerializedName("items")
    val items: List<MessageResponse>,

    @SerializedName("items_total")
    val itemsTotal: Int = 0

)
