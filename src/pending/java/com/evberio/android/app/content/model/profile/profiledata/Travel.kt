/*
 * Enumerates travel styles, each bound to a string resource, and parcels a choice as its ordinal.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Travel private constructor(override val valueResource: Int) : StatValue, Parcelable
{
	SUN(R.string.EnumTravelSun),
	CITY(R.string.EnumTravelCity),
	ALL_INCLUSIVE(R.string.EnumTravelAllInclusive),
	INDIVIDUAL(R.string.EnumTravelIndividual),
	WELLNESS(R.string.EnumTravelWellness),
	CRUISE(R.string.EnumTravelCruise),
	OTHER(R.string.EnumTravelOther),
	ADVENTURE(R.string.EnumTravelAdventure),
	WINTER(R.string.EnumTravelWinter),
	ALPINE(R.string.EnumTravelAlpine);

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// SUN is written as 0 and ALPINE as 9; the reader maps the int back through values(), so
		// constant order is part of the parceled format.
		dest.writeInt(ordinal)
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<Travel> = object : Parcelable.Creator<Travel> {
			override fun createFromParcel(parcel: Parcel): Travel {
				// A value outside 0..9 throws instead of yielding a default.
				return values()[parcel.readInt()]
			}

			override fun newArray(size: Int): Array<Travel?> {
				return arrayOfNulls(size)
			}
		}
	}
}
