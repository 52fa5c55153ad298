/*
 * Enumerates sports a profile can list, each bound to a string resource, and makes a choice
 * Parcelable as a single int. writeToParcel writes the ordinal and CREATOR indexes values() with
 * it, so parceled data stays meaningful only while the declaration order is unchanged.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Sports private constructor(override val valueResource: Int) : StatValue, Parcelable
{
	// Unlike the other profile enums with an entry for no answer, this one has no NO_ENTRY first;
	// BADMINTON is 0 and the 31 constants end with OTHER at 29 and NOSPORTS at 30.
	BADMINTON(R.string.EnumSportsBadminton),
	BASEBALL(R.string.EnumSportsBaseball),
	BASKETBALL(R.string.EnumSportsBasketball),
	BIKE(R.string.EnumSportsBike),
	CLIMBING(R.string.EnumSportsClimbing),
	FOOTBALL(R.string.EnumSportsFootball),
	GOLF(R.string.EnumSportsGolf),
	GYM(R.string.EnumSportsGym),
	HANDBALL(R.string.EnumSportsHandball),
	HIKING(R.string.EnumSportsHiking),
	ICEHOCKEY(R.string.EnumSportsIcehockey),
	JOGGING(R.string.EnumSportsJogging),
	MARTIAL(R.string.EnumSportsMartial),
	MOTOR(R.string.EnumSportsMotor),
	ROWING(R.string.EnumSportsRowing),
	RUGBY(R.string.EnumSportsRugby),
	SAILING(R.string.EnumSportsSailing),
	DIVING(R.string.EnumSportsDiving),
	SKATING(R.string.EnumSportsSkating),
	SNOOKER(R.string.EnumSportsSnooker),
	SURFING(R.string.EnumSportsSurfing),
	SWIMMING(R.string.EnumSportsSwimming),
	TEAM(R.string.EnumSportsTeam),
	TENNIS(R.string.EnumSportsTennis),
	USFOOTBALL(R.string.EnumSportsUSfootball),
	VOLLEYBALL(R.string.EnumSportsVolleyball),
	WINTER(R.string.EnumSportsWinter),
	WRESTLING(R.string.EnumSportsWrestling),
	YOGA(R.string.EnumSportsYoga),
	OTHER(R.string.EnumSportsOther),
	NOSPORTS(R.string.EnumSportsNoSports);

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Appending after NOSPORTS keeps existing numbers; inserting earlier shifts them.
		dest.writeInt(ordinal)
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<Sports> = object : Parcelable.Creator<Sports> {
			override fun createFromParcel(parcel: Parcel): Sports {
				// Reading 30 gives NOSPORTS; 31 or any negative int throws instead of choosing a
				// default.
				return values()[parcel.readInt()]
			}

			override fun newArray(size: Int): Array<Sports?> {
				return arrayOfNulls(size)
			}
		}
	}
}
