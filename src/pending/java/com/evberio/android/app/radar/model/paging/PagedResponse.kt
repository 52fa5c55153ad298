/*
 * Gson model of one page of search results: the items, the cursors to neighbouring pages, and
 * total and limited item counts.
 */
package com.evberio.android.app.radar.model.paging

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.model.PagedResponseCursors

data class PagedResponse<T>(
    @SerializedName("cursors")
    val cursors: PagedResponseCursors,

    @SerializedName("items")
    val items: List<T>,

    @SerializedName("items_total")
    val itemsTotal: Int,

    @SerializedName("items_limited")
    val itemsLimited: Int
)
