/*
 * Holds one purchasable product as Gson reads it from JSON, and carries it between Android
 * components as a Parcelable. The CREATOR rebuilds an instance by reading fields in exactly the
 * order writeToParcel writes them. The nested product and price, and each optional part, delegate
 * to their own CREATOR and writeToParcel. Each optional part is preceded by an int presence flag,
 * so a null round-trips as null. Equality and hashing cover all seven fields, including the
 * private availabilityPeriod.
 */
package com.evberio.android.app.billing.data.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ProductResponse(
    @SerializedName("id") val id: String,
    @SerializedName("is_subscription") val isSubscription: Boolean,
    @SerializedName("product") val product: ProductDetailResponse,
    @SerializedName("price") val price: PriceResponse,
    @SerializedName("original_price") val originalPrice: PriceResponse?,
    @SerializedName("availability_period") private val availabilityPeriod: AvailabilityPeriodResponse?,
    @SerializedName("ui_hints") val uiHints: UiHintsResponse?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel step for step: id, subscription flag, product, price, then a
     * flag and body for each of the three optional parts. Any mismatch shifts every later read.
     */
    companion object CREATOR : Parcelable.Creator<ProductResponse> {
        override fun createFromParcel(parcel: Parcel): ProductResponse {
            // id is non-null in the constructor, so a parcel from writeToParcel always holds a
            // string here and the !! holds; the flags are 1 for present and 0 for absent.
            return ProductResponse(
                id = parcel.readString()!!,
                isSubscription = parcel.readInt() != 0,
                product = ProductDetailResponse.CREATOR.createFromParcel(parcel),
                price = PriceResponse.CREATOR.createFromParcel(parcel),
                originalPrice = if (parcel.readInt() != 0) PriceResponse.CREATOR.createFromParcel(parcel) else null,
                availabilityPeriod = if (parcel.readInt() != 0) AvailabilityPeriodResponse.CREATOR.createFromParcel(parcel) else null,
                uiHints = if (parcel.readInt() != 0) UiHintsResponse.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Parcelable arrays start empty, so every slot is null until filled.
         */
        override fun newArray(size: Int): Array<ProductResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as 1 or 0 because the reader treats any non-zero int as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(if (isSubscription) 1 else 0)
        product.writeToParcel(dest, flags)
        price.writeToParcel(dest, flags)
        // Writing 0 with no body, or 1 followed by the body, lets createFromParcel know whether a
        // nested read should happen at all.
        if (originalPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            originalPrice.writeToParcel(dest, flags)
        }
        if (availabilityPeriod == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            availabilityPeriod.writeToParcel(dest, flags)
        }
        if (uiHints == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            uiHints.writeToParcel(dest, flags)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductResponse) return false

        if (id != other.id) return false
        if (isSubscription != other.isSubscription) return false
        if (product != other.product) return false
        if (price != other.price) return false
        if (originalPrice != other.originalPrice) return false
        if (availabilityPeriod != other.availabilityPeriod) return false
        if (uiHints != other.uiHints) return false

        return true
    }

    /**
     * Folds fields in declaration order with the usual 31 multiplier; a null optional adds 0, so
     * two instances equal by equals() get the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isSubscription.hashCode()
        result = 31 * result + product.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + (originalPrice?.hashCode() ?: 0)
        result = 31 * result + (availabilityPeriod?.hashCode() ?: 0)
        result = 31 * result + (uiHints?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductResponse(id=$id, isSubscription=$isSubscription, product=$product, price=$price, originalPrice=$originalPrice, availabilityPeriod=$availabilityPeriod, uiHints=$uiHints)"
    }
}
