/*
 * Gson-mapped discount amount and currency, with the JSON once_only flag read into isOnceOnly;
 * Parcelable for passing around.
 */
package com.evberio.android.app.billing.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DiscountDetailResponse(
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("currency")
    val currency: Currency,
    @SerializedName("once_only")
    val isOnceOnly: Boolean
) : Parcelable
