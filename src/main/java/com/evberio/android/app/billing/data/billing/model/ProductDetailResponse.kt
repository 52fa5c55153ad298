/*
 * Holds one product parsed by Gson from the JSON keys shown and passes it through Android Parcels,
 * where writeToParcel and createFromParcel share one field order.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ProductDetailResponse(
    @SerializedName("type")
    private val productType: ProductType,
    @SerializedName("name")
    val name: String,
    @SerializedName("duration_days")
    val durationDays: Int,
    @SerializedName("duration_months")
    val durationMonths: Float,
    @SerializedName("trial_days")
    private val trialDays: Int?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ProductDetailResponse> {
        /**
         * Reads fields in the order writeToParcel wrote them; the product type is rebuilt from its
         * name, and trial days are read only after a nonzero flag int.
         */
        override fun createFromParcel(parcel: Parcel) = ProductDetailResponse(
            ProductType.valueOf(parcel.readString()!!),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readInt().let { if (it == 0) null else parcel.readInt() }
        )

        override fun newArray(size: Int) = arrayOfNulls<ProductDetailResponse>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productType.name)
        parcel.writeString(name)
        parcel.writeInt(durationDays)
        parcel.writeFloat(durationMonths)
        // A 1 followed by the value marks trial days present and a lone 0 means null, so a real
        // zero trial still comes back as 0.
        trialDays?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }
}
