/*
 * Lists the travel styles a profile can pick, each paired with a display string resource. It is
 * parcelled as its ordinal alone, and CREATOR maps that int back through values(). OTHER and
 * WINTER here are separate from the same-named Sports constants.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Travel(override val valueResource : Int): EnumWithValueResource, Parcelable {
    SUN(R.string.pr_profile_travel_sun),
    CITY(R.string.pr_profile_travel_city),
    ALL_INCLUSIVE(R.string.pr_profile_travel_all_inclusive),
    INDIVIDUAL(R.string.pr_profile_travel_individual),
    WELLNESS(R.string.pr_profile_travel_wellness),
    CRUISE(R.string.pr_profile_travel_cruise),
    OTHER(R.string.pr_profile_travel_other),
    ADVENTURE(R.string.pr_profile_travel_adventure),
    WINTER(R.string.pr_profile_travel_winter),
    ALPINE(R.string.pr_profile_travel_alpine);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The constant order is what gets stored, so ALPINE is written as 9; moving or adding
        // constants changes how older parcels decode.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Travel> {
            override fun createFromParcel(parcel: Parcel): Travel {
                // There are 10 constants, so any int outside 0..9 throws
                // ArrayIndexOutOfBoundsException.
                return values()[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Travel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
