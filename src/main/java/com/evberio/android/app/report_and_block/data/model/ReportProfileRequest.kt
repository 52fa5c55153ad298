/*
 * Request body for reporting a profile; Gson writes the two private fields as "reason" and
 * "comment".
 */
package com.evberio.android.app.report_and_block.data.model

import com.google.gson.annotations.SerializedName

data class ReportProfileRequest(
    @SerializedName("reason")
    private val reason: String,
    @SerializedName("comment")
    private val comment: String
)
