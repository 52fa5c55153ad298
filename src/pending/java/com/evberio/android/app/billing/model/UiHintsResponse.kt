/*
 * Carries display hints for a billing item from backend JSON, matched by the Gson field names, to
 * the UI, and flattens them into an Android Parcel so they can pass between components;
 * writeToParcel and CREATOR must agree on field order.
 */
package com.evberio.android.app.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A model used for passing information from the backend to the UI about how to display an In App Billing item.
 */
internal data class UiHintsResponse(
    @SerializedName("preselected")
    private val preselected: Boolean,
    @SerializedName("best_deal")
    val bestDeal: Boolean,
    @SerializedName("on_selection_text")
    private val onSelectionText: String,
    @SerializedName("promo_text")
    val promoText: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, booleans as 1 or 0, and createFromParcel reads them
     * back in that same order, so reordering either side swaps values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this.preselected) 1 else 0)
        dest.writeInt(if (bestDeal) 1 else 0)
        dest.writeString(this.onSelectionText)
        dest.writeString(this.promoText)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiHintsResponse> {
            override fun createFromParcel(source: Parcel): UiHintsResponse {
                return UiHintsResponse(
                    source.readInt() != 0, // parse to boolean
                    source.readInt() != 0, // parse to boolean
                    source.readString()!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<UiHintsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
