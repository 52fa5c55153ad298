/*
 * Gson request body; the price property is serialized under the JSON key amount.
 */
package com.evberio.android.app.billing.data.billing.model

import com.google.gson.annotations.SerializedName

data class PriceRequest(
    @SerializedName("amount")
    val price: Float,

    @SerializedName("currency")
    val currency: String
)
