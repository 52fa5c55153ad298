/*
 * Carries a profile report's reason and comment, which Gson writes under the keys "reason" and
 * "comment".
 */
package com.evberio.android.app.content.model

import com.google.gson.annotations.SerializedName

data class ReportProfileRequest(@SerializedName("reason") val reason: String,
                                @SerializedName("comment") val comment: String)
