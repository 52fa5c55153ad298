/*
 * Carries a discount amount, its currency and a once-only flag that Gson fills from JSON. It is
 * Parcelable, and PaymentHistoryItemDom writes it inline inside its own parcel.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DiscountDetailResponse(
        @SerializedName("amount")
        val amount: Float,

        @SerializedName("currency")
        val currency: Currency,

        @SerializedName("once_only")
        val isOnceOnly: Boolean
) : Parcelable {
    /**
     * Reads back in write order: the float, then the currency name turned back by valueOf, then
     * the flag stored as 1 or 0.
     */
    constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            Currency.valueOf(parcel.readString()!!),
            parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(amount)
        parcel.writeString(currency.name)
        parcel.writeInt(if (isOnceOnly) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscountDetailResponse> {
        override fun createFromParcel(parcel: Parcel): DiscountDetailResponse {
            return DiscountDetailResponse(parcel)
        }

        override fun newArray(size: Int): Array<DiscountDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
