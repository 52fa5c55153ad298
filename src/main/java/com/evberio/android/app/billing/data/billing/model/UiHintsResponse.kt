/*
 * Display hints for one product, read from JSON by Gson and made Parcelable so they can travel
 * inside ProductResponse. Only bestDeal and promoText are public; the other two fields are private
 * but still parcelled, compared and hashed. writeToParcel writes two booleans as ints and then two
 * strings, and createFromParcel reads them back in that same order.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UiHintsResponse(
    @SerializedName("preselected") private val preselected: Boolean,
    @SerializedName("best_deal") val bestDeal: Boolean,
    @SerializedName("on_selection_text") private val onSelectionText: String,
    @SerializedName("promo_text") val promoText: String
) : Parcelable {
    /**
     * Reads preselected, bestDeal, onSelectionText and promoText in that order. The strings are
     * non-null when written, so the !! holds for parcels made by writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<UiHintsResponse> {
        override fun createFromParcel(parcel: Parcel): UiHintsResponse {
            return UiHintsResponse(
                preselected = parcel.readInt() != 0,
                bestDeal = parcel.readInt() != 0,
                onSelectionText = parcel.readString()!!,
                promoText = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UiHintsResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the contract with createFromParcel; adding or reordering a field needs
     * the same change in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (preselected) 1 else 0)
        dest.writeInt(if (bestDeal) 1 else 0)
        dest.writeString(onSelectionText)
        dest.writeString(promoText)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UiHintsResponse) return false

        if (preselected != other.preselected) return false
        if (bestDeal != other.bestDeal) return false
        if (onSelectionText != other.onSelectionText) return false
        if (promoText != other.promoText) return false

        return true
    }

    /**
     * Hashes all four fields in equals order; for example, two hints differing only in the private
     * onSelectionText are unequal and will usually hash differently.
     */
    override fun hashCode(): Int {
        var result = preselected.hashCode()
        result = 31 * result + bestDeal.hashCode()
        result = 31 * result + onSelectionText.hashCode()
        result = 31 * result + promoText.hashCode()
        return result
    }

    override fun toString(): String {
        return "UiHintsResponse(preselected=$preselected, bestDeal=$bestDeal, onSelectionText=$onSelectionText, promoText=$promoText)"
    }
}
