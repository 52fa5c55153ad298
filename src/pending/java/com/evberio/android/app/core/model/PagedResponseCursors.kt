/*
 * Gson-mapped pair of nullable paging cursors, read from JSON keys before and after.
 */
package com.evberio.android.app.core.model

import com.google.gson.annotations.SerializedName

data class PagedResponseCursors(
    @SerializedName("before")
    var before: String?,
    @SerializedName("after")
    var after: String?
)
