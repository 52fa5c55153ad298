/*
 * Gson-mapped start and end of a period, kept as raw strings and Parcelable for passing between
 * components.
 */
package com.evberio.android.app.billing.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvailabilityPeriodResponse(
    @SerializedName("start")
    val start: String,
    @SerializedName("end")
    val end: String
) : Parcelable
