/*
 * Holds a price amount with a currency code string, plus an optional local amount, display string
 * and local Currency, and makes it Parcelable. It is a plain class, so equality, hashing and
 * toString are written by hand rather than generated. writeToParcel and CREATOR.createFromParcel
 * must agree on field order.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable

class PriceDom(
    val amount: Float,
    val currency: String,
    val localAmount: Float = 0.0f,
    val priceString: String = "",
    val localCurrency: Currency? = null
) : Parcelable {

    /**
     * Floats are compared with compareTo, so NaN equals NaN while 0.0f and -0.0f differ, which
     * stays consistent with Float.hashCode in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PriceDom) {
            return amount.compareTo(other.amount) == 0
                    && currency == other.currency
                    && localAmount.compareTo(other.localAmount) == 0
                    && priceString == other.priceString
                    && localCurrency == other.localCurrency
        }
        return false
    }

    override fun hashCode(): Int {
        var result = amount.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + localAmount.hashCode()
        result = 31 * result + priceString.hashCode()
        result = 31 * result + (localCurrency?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PriceDom(amount=$amount, currency=$currency, localAmount=$localAmount, " +
                "priceString=$priceString, localCurrency=$localCurrency)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(amount)
        parcel.writeString(currency)
        parcel.writeFloat(localAmount)
        parcel.writeString(priceString)
        // Writes 1 or 0 before the optional currency name so the reader knows whether a string
        // follows; a null localCurrency writes only the 0.
        parcel.writeInt(if (localCurrency != null) 1 else 0)
        if (localCurrency != null) {
            parcel.writeString(localCurrency.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceDom> {
        override fun createFromParcel(parcel: Parcel): PriceDom {
            // Reads in write order; the currency name is read only when the flag was non-zero,
            // otherwise localCurrency stays null.
            return PriceDom(
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) Currency.valueOf(parcel.readString()!!) else null
            )
        }

        override fun newArray(size: Int): Array<PriceDom?> {
            return arrayOfNulls(size)
        }
    }
}
