package com.evberio.android.app.billing.data.membership.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.billing.data.billing.model.DiscountDetailResponse
import com.evberio.android.app.billing.data.billing.model.PaymentCause
import com.evberio.android.app.billing.data.billing.model.PaymentStatus
import com.evberio.android.app.billing.data.billing.model.PriceResponse
import com.evberio.android.app.billing.data.billing.model.ProductType
import kotlinx.parcelize.Parcelize

/**
 * model response for payment history
 */
@Parcelize
data class PaymentHistoryItemResponse(
    @SerializedName("type")
    val productType: ProductType,
    @SerializedName("cause")
    val paymentCause: PaymentCause,
    @SerializedName("status")
    val paymentStatus: PaymentStatus,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("is_recurring_enabled")
    val isRecurringEnabled: Boolean,
    @SerializedName("creation_date")
    val creationDate: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("cancellation_date")
    val cancellationDate: String?,
    @SerializedName("voucher")
    val voucher: String?,
    @SerializedName("product_id")
    val productId: String?,
    @SerializedName("price")
    val price: PriceResponse?,
    @SerializedName("discount")
    val discount: DiscountDetailResponse?,
    @SerializedName("is_subscription")
    val isSubscription: Boolean,
    @SerializedName("payment_reference")
    val paymentReference: String?
) : Parcelable
