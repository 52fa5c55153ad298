/*
 * Holds one order record mapped from JSON through Gson's SerializedName keys and passes it between
 * Android components as a Parcelable. writeToParcel writes the seven fields in declaration order,
 * and Creator.createFromParcel reads them back in that same order into the primary constructor, so
 * the two lists must change together. Only redirectUrl can be read from outside; the other fields
 * appear only through equals, hashCode and toString.
 */
package com.evberio.android.app.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Arrays

class OrdersResponse(
    @SerializedName("id") private val id: Int,
    @SerializedName("date_creation") private val dateCreation: String,
    @SerializedName("offer_ids") private val offerIds: Array<String>,
    @SerializedName("total_amount") private val totalAmount: Float,
    @SerializedName("redirect_url") val redirectUrl: String,
    @SerializedName("rebilling_token") private val rebillingToken: String,
    @SerializedName("payment_provider") private val paymentProvider: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrdersResponse> = Creator()
    }

    class Creator : Parcelable.Creator<OrdersResponse> {
        /**
         * Each read takes the slot that the matching write in writeToParcel produced, in the same
         * position. The non-null assertions throw if a null string was written for that field.
         */
        override fun createFromParcel(source: Parcel): OrdersResponse {
            return OrdersResponse(
                source.readInt(),
                source.readString()!!,
                source.createStringArray()!!,
                source.readFloat(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OrdersResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OrdersResponse) return false

        if (id != other.id) return false
        if (dateCreation != other.dateCreation) return false
        if (offerIds != other.offerIds) return false
        // Calling compareTo on a Float follows Float.compare, so NaN equals NaN and 0.0f differs
        // from -0.0f. This matches the bit-based Float.hashCode used in hashCode.
        if (totalAmount.compareTo(other.totalAmount) != 0) return false
        if (redirectUrl != other.redirectUrl) return false
        if (rebillingToken != other.rebillingToken) return false
        if (paymentProvider != other.paymentProvider) return false

        return true
    }

    /**
     * Combines the fields with a multiply-by-31 chain that starts from id, so the order of the
     * steps changes the result.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (dateCreation?.hashCode() ?: 0)
        // contentHashCode hashes the array's elements, not the array reference.
        result = 31 * result + offerIds.contentHashCode()
        result = 31 * result + totalAmount.hashCode()
        result = 31 * result + (redirectUrl?.hashCode() ?: 0)
        result = 31 * result + (rebillingToken?.hashCode() ?: 0)
        result = 31 * result + (paymentProvider?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Arrays.toString prints the offer ids element by element, such as [a, b]. Plain
        // interpolation would print only the array's type and identity hash.
        return "OrdersResponse(id=$id, dateCreation=$dateCreation, offerIds=${Arrays.toString(offerIds)}, " +
                "totalAmount=$totalAmount, redirectUrl=$redirectUrl, " +
                "rebillingToken=$rebillingToken, paymentProvider=$paymentProvider)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(dateCreation)
        dest.writeStringArray(offerIds)
        dest.writeFloat(totalAmount)
        dest.writeString(redirectUrl)
        dest.writeString(rebillingToken)
        dest.writeString(paymentProvider)
    }
}
