/*
 * Holds five server-side capability flags read by Gson, with constructor defaults for omitted
 * arguments. Each Boolean is parcelled as an int, 1 or 0, in declaration order, and read back as
 * non-zero meaning true.
 */
package com.evberio.android.app.authentication.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Capabilities(
    @SerializedName("can_buy_recurring_plus")
    val canBuyRecurringPlus: Boolean = true,

    @SerializedName("can_see_plus_history")
    val canSeePlusHistory: Boolean = false,

    @SerializedName("can_share_referral")
    val canShareReferral: Boolean = false,

    @SerializedName("can_react_to_pictures")
    val canReactToPictures: Boolean = true,

    @SerializedName("can_use_sift_sdk")
    val canUseSiftSdk: Boolean = true,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the positional reads in createFromParcel. A new flag must be
        // added to both in the same slot.
        dest.writeInt(if (canBuyRecurringPlus) 1 else 0)
        dest.writeInt(if (canSeePlusHistory) 1 else 0)
        dest.writeInt(if (canShareReferral) 1 else 0)
        dest.writeInt(if (canReactToPictures) 1 else 0)
        dest.writeInt(if (canUseSiftSdk) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Capabilities> {
        override fun createFromParcel(parcel: Parcel): Capabilities {
            // Positional arguments map the reads onto canBuyRecurringPlus through canUseSiftSdk.
            // Example: ints 1, 0, 0, 1, 1 give true, false, false, true, true. The constructor
            // defaults play no part here, because all five values come from the parcel.
            val capabilities = Capabilities(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            return capabilities
        }

        override fun newArray(size: Int): Array<Capabilities?> {
            return arrayOfNulls(size)
        }
    }
}
