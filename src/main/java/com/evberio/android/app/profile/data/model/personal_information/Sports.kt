/*
 * Lists the sports a profile can pick, each paired with a string resource for its display label.
 * It is made Parcelable by hand: writeToParcel stores only the constant's ordinal, and CREATOR
 * reads that int back and indexes values(). Writing and reading therefore rely on the same
 * declaration order.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Sports(override val valueResource: Int) : EnumWithValueResource, Parcelable {

    BADMINTON(R.string.pr_profile_sport_badminton),
    BASEBALL(R.string.pr_profile_sport_baseball),
    BASKETBALL(R.string.pr_profile_sport_basketball),
    BIKE(R.string.pr_profile_sport_bike),
    CLIMBING(R.string.pr_profile_sport_climbing),
    FOOTBALL(R.string.pr_profile_sport_football),
    GOLF(R.string.pr_profile_sport_golf),
    GYM(R.string.pr_profile_sport_gym),
    HANDBALL(R.string.pr_profile_sport_handball),
    HIKING(R.string.pr_profile_sport_hiking),
    ICEHOCKEY(R.string.pr_profile_sport_icehockey),
    JOGGING(R.string.pr_profile_sport_jogging),
    MARTIAL(R.string.pr_profile_sport_martial),
    MOTOR(R.string.pr_profile_sport_motor),
    ROWING(R.string.pr_profile_sport_rowing),
    RUGBY(R.string.pr_profile_sport_rugby),
    SAILING(R.string.pr_profile_sport_sailing),
    DIVING(R.string.pr_profile_sport_diving),
    SKATING(R.string.pr_profile_sport_skating),
    SNOOKER(R.string.pr_profile_sport_snooker),
    SURFING(R.string.pr_profile_sport_surfing),
    SWIMMING(R.string.pr_profile_sport_swimming),
    TEAM(R.string.pr_profile_sport_team),
    TENNIS(R.string.pr_profile_sport_tennis),
    USFOOTBALL(R.string.pr_profile_sport_usfootball),
    VOLLEYBALL(R.string.pr_profile_sport_volleyball),
    WINTER(R.string.pr_profile_sport_winter),
    WRESTLING(R.string.pr_profile_sport_wrestling),
    YOGA(R.string.pr_profile_sport_yoga),
    OTHER(R.string.pr_profile_other),
    NOSPORTS(R.string.pr_profile_sport_none_of);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is written, so reordering, inserting or removing constants changes
        // which sport an existing parcel decodes to.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Sports> {
            override fun createFromParcel(parcel: Parcel): Sports {
                // There are 31 constants (indices 0..30), so an int such as 31 or -1 throws
                // ArrayIndexOutOfBoundsException instead of returning a value.
                return values()[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Sports?> {
                return arrayOfNulls(size)
            }
        }
    }

}
