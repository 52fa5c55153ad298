/*
 * Holds an age range that Gson reads from JSON under the keys "max" and "min", and parcels it as
 * two ints.
 */
package com.evberio.android.app.content.model.profile.profiledata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A target age bracket has a minimum and a maximum age.
 */
class TargetAge (
	@SerializedName("max") val maxAge: Int = 99,
	@SerializedName("min") val minAge: Int = 18
): Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(maxAge);
		// max is written before min, and createFromParcel reads in that order into the first
		// (maxAge) and second (minAge) constructor parameters; swapping either side swaps the
		// bounds.
		parcel.writeInt(minAge);
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<TargetAge> = TargetAge.Creator()
	}

	class Creator : Parcelable.Creator<TargetAge> {
		override fun createFromParcel(parcel: Parcel): TargetAge {
			return TargetAge(
				parcel.readInt(),
				parcel.readInt()
			)
		}

		override fun newArray(size: Int): Array<TargetAge?> {
			return arrayOfNulls(size)
		}
	}
}
