/*
 * Enumerates profession choices, each with a string resource, and parcels a choice as its ordinal
 * alone. The writer and CREATOR must see the same constant order, since the int read back indexes
 * values() directly.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Profession private constructor(override val valueResource: Int) : StatValue, Parcelable
{
	// NO_ENTRY is first, so it is written as 0 and RETIRED as 13; existing constants keep their
	// numbers only if new ones are added after RETIRED.
	NO_ENTRY(R.string.EnumProfessionNoEntry),
	STUDENT(R.string.EnumProfessionStudent),
	APPRENTICE(R.string.EnumProfessionApprentice),
	EMPLOYEE(R.string.EnumProfessionEmployee),
	WORKER(R.string.EnumProfessionWorker),
	FREELANCER(R.string.EnumProfessionFreelancer),
	OFFICIAL(R.string.EnumProfessionOfficial),
	HEDONIST(R.string.EnumProfessionHedonist),
	OTHER(R.string.EnumProfessionOther),
	UNEMPLOYED(R.string.EnumProfessionUnemployed),
	SCHOLAR(R.string.EnumProfessionScholar),
	CIVILIAN(R.string.EnumProfessionCivilian),
	ARMY(R.string.EnumProfessionArmy),
	RETIRED(R.string.EnumProfessionRetired);

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(ordinal)
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<Profession> = object : Parcelable.Creator<Profession> {
			override fun createFromParcel(parcel: Parcel): Profession {
				// Any int outside 0..13 throws here rather than falling back to NO_ENTRY.
				return values()[parcel.readInt()]
			}

			override fun newArray(size: Int): Array<Profession?> {
				return arrayOfNulls(size)
			}
		}
	}
}
