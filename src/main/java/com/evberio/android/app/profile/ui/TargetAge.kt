/*
 * Holds an age range, 18 to 99 by default, that Gson reads from "min" and "max" keys and that
 * passes through a Parcel as two ints.
 */
package com.evberio.android.app.profile.ui

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TargetAge(
    @SerializedName("max")
    val maxAge: Int = 99,

    @SerializedName("min")
    val minAge: Int = 18
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.maxAge)
        dest.writeInt(this.minAge)
    }

    class TargetAgeCreator : Parcelable.Creator<TargetAge> {
        /**
         * Reads max and then min, matching both writeToParcel and the constructor's parameter
         * order; changing one order without the other swaps the bounds.
         */
        override fun createFromParcel(parcel: Parcel) = TargetAge(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<TargetAge?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TargetAge> = TargetAgeCreator()
    }
}
