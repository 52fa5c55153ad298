package com.evberio.android.app.billing.model

import com.google.gson.annotations.SerializedName

/**
 * A model used for validating an in app purchase.
 */
internal data class PurchaseRequest(
    @SerializedName("sku")
    private val sku: String,
    @SerializedName("receipt")
    private val receipt: String,
    @SerializedName("validation_endpoint_id")
    private val validationEndpointId: Int,
    @SerializedName("price")
    private val price: PriceRequest
)
