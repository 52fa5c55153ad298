/*
 * Price data that Gson fills from the amount, local_amount, currency and local_currency keys.
 * Every parameter has a default, so the object can be built empty with zero amounts and null
 * currencies. It is Parcelable, and PaymentHistoryItemDom nests it in its own parcel.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PriceResponse(
        @SerializedName("amount")
        var amount: Float = 0.0f,

        @SerializedName("local_amount")
        var localAmount: Float = 0.0f,

        @SerializedName("currency")
        var currency: Currency? = null,

        @SerializedName("local_currency")
        var localCurrency: Currency? = null
) : Parcelable {
    /**
     * Each currency is preceded by a 0 or 1 flag; a name is read and turned back by valueOf only
     * when the flag is 1.
     */
    constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt().let {
                if (it == 0) null else Currency.valueOf(parcel.readString()!!)
            },
            parcel.readInt().let {
                if (it == 0) null else Currency.valueOf(parcel.readString()!!)
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(amount)
        parcel.writeFloat(localAmount)
        // currency is a mutable var, so the compiler cannot smart-cast it after this null check,
        // which is why the !! is needed below.
        if (currency == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(currency!!.name)
        }
        if (localCurrency == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(localCurrency!!.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceResponse> {
        override fun createFromParcel(parcel: Parcel): PriceResponse {
            return PriceResponse(parcel)
        }

        override fun newArray(size: Int): Array<PriceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
