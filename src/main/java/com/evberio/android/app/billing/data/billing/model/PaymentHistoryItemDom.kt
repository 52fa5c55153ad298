/*
 * Bundles one payment history entry (product, cause, status, duration, dates, voucher, optional
 * price and discount) into a Parcelable. A parcel carries no field names, so writeToParcel and the
 * Parcel constructor must move the fields in exactly the same order and encoding. The nested
 * PriceResponse and DiscountDetailResponse are written inline, each behind a 1 or 0 presence
 * marker. The three type fields travel as their names.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentHistoryItemDom(
    val productType: ProductType,
    val paymentCause: PaymentCause,
    val paymentStatus: PaymentStatus,
    val duration: Int,
    val isRecurringEnabled: Boolean,
    val creationDate: String,
    val startDate: String,
    val endDate: String,
    val cancellationDate: String?,
    val voucher: String?,
    val productId: String,
    val price: PriceResponse?,
    val discount: DiscountDetailResponse?,
    val isSubscription: Boolean,
    val paymentReference: String?
) : Parcelable {
    /**
     * Each valueOf throws if the stored name is not a known constant, and each !! throws if a
     * required string came back null; cancellationDate, voucher and paymentReference may be null.
     */
    constructor(parcel: Parcel) : this(
        ProductType.valueOf(parcel.readString()!!),
        PaymentCause.valueOf(parcel.readString()!!),
        PaymentStatus.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // Reads the nested price only when the preceding marker is non-zero, which matches the
            // 1 written before price.writeToParcel.
            PriceResponse.CREATOR.createFromParcel(parcel)
        } else null,
        if (parcel.readInt() != 0) {
            DiscountDetailResponse.CREATOR.createFromParcel(parcel)
        } else null,
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productType.name)
        parcel.writeString(paymentCause.name)
        parcel.writeString(paymentStatus.name)
        parcel.writeInt(duration)
        parcel.writeInt(if (isRecurringEnabled) 1 else 0)
        parcel.writeString(creationDate)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(cancellationDate)
        parcel.writeString(voucher)
        parcel.writeString(productId)
        // The marker tells the reader whether nested price data follows; without it, a null price
        // would shift every later field.
        if (price != null) {
            parcel.writeInt(1)
            price.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        if (discount != null) {
            parcel.writeInt(1)
            discount.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isSubscription) 1 else 0)
        parcel.writeString(paymentReference)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentHistoryItemDom> {
        override fun createFromParcel(parcel: Parcel): PaymentHistoryItemDom {
            return PaymentHistoryItemDom(parcel)
        }

        override fun newArray(size: Int): Array<PaymentHistoryItemDom?> {
            return arrayOfNulls(size)
        }
    }
}
