/*
 * Body of a purchase request, which Gson serializes from the private fields under the given JSON
 * keys. Instances compare by value across all four fields.
 */
package com.evberio.android.app.billing.data.billing.model

import com.google.gson.annotations.SerializedName

class PurchaseRequest(
    @SerializedName("sku") private val sku: String,
    @SerializedName("receipt") private val receipt: String,
    @SerializedName("validation_endpoint_id") private val validationEndpointId: Int,
    @SerializedName("price") private val price: PriceRequest
) {
    /**
     * Two requests are equal only when sku, receipt, endpoint id and price all match; price relies
     * on PriceRequest's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseRequest) return false

        if (sku != other.sku) return false
        if (receipt != other.receipt) return false
        if (validationEndpointId != other.validationEndpointId) return false
        if (price != other.price) return false

        return true
    }

    /**
     * Combines the same four fields as equals in the same order, so equal requests hash alike.
     */
    override fun hashCode(): Int {
        var result = sku.hashCode()
        result = 31 * result + receipt.hashCode()
        result = 31 * result + validationEndpointId.hashCode()
        result = 31 * result + price.hashCode()
        return result
    }

    /**
     * Lists all four fields, including the receipt string.
     */
    override fun toString(): String {
        return "PurchaseRequest(sku=$sku, receipt=$receipt, validationEndpointId=$validationEndpointId, price=$price)"
    }
}
