/*
 * Holds a billing product ready for display, with its current price, an optional original price
 * and offer details, and carries it through Android Parcels. writeToParcel and
 * CREATOR.createFromParcel must handle fields in exactly the same order, with presence and
 * booleans stored as ints; the has-methods derive offer state from the stored counts and the
 * original price.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable

import com.android.billingclient.api.ProductDetails

data class ProductDom(
    val id: String,
    val durationDays: Int,
    val durationMonths: Int,
    val name: String,
    val price: PriceDom,
    val originalPrice: PriceDom?,
    val isSubscription: Boolean,
    val introductoryPriceCycles: Int,
    val trialPeriodDays: Int,
    val bestDeal: Boolean,
    val promoText: String,
    val productDetails: ProductDetails?
) : Parcelable {

    /**
     * Adding, removing or reordering a field here must change createFromParcel the same way, or
     * every later value is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(durationDays)
        parcel.writeInt(durationMonths)
        parcel.writeString(name)
        price.writeToParcel(parcel, flags)
        // A 1 before the nested price marks it present and a lone 0 means null; this matches the
        // readInt check in createFromParcel.
        originalPrice?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (isSubscription) 1 else 0)
        parcel.writeInt(introductoryPriceCycles)
        parcel.writeInt(trialPeriodDays)
        parcel.writeInt(if (bestDeal) 1 else 0)
        parcel.writeString(promoText)
        // writeValue stores a type tag with the value, so readValue below needs a class loader to
        // rebuild it; null comes back as null.
        parcel.writeValue(productDetails)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProductDom> {
        override fun createFromParcel(parcel: Parcel) = ProductDom(
            parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readString()!!,
            PriceDom.CREATOR.createFromParcel(parcel), parcel.readInt().let {
                if (it == 0) null else PriceDom.CREATOR.createFromParcel(parcel)
            }, parcel.readInt() != 0, parcel.readInt(), parcel.readInt(),
            parcel.readInt() != 0, parcel.readString()!!,
            parcel.readValue(ProductDom::class.java.classLoader) as ProductDetails?
        )

        override fun newArray(size: Int) = arrayOfNulls<ProductDom>(size)
    }

    /**
     * A cycle count of zero means there is no introductory offer, and any other count means there
     * is one.
     */
    fun hasIntroductoryPrice() = introductoryPriceCycles != 0

    fun hasTrialPeriod() = trialPeriodDays != 0

    fun hasOriginalPrice() = originalPrice != null
}
