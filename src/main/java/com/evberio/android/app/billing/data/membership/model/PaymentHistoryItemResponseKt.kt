/*
 * Maps one payment history response item to its domain model, field by field.
 */
package com.evberio.android.app.billing.data.membership.model

import com.evberio.android.app.billing.data.billing.model.PaymentHistoryItemDom

/**
 * All fields pass through unchanged except productId, where null becomes an empty string. Price
 * and discount objects are handed over as they are.
 */
fun PaymentHistoryItemResponse.toPaymentHistoryItemDom() = PaymentHistoryItemDom(
    productType = productType,
    paymentCause = paymentCause,
    paymentStatus = paymentStatus,
    duration = duration,
    isRecurringEnabled = isRecurringEnabled,
    creationDate = creationDate,
    startDate = startDate,
    endDate = endDate,
    cancellationDate = cancellationDate,
    voucher = voucher,
    productId = productId ?: "",
    price = price,
    discount = discount,
    isSubscription = isSubscription,
    paymentReference = paymentReference
)
