/*
 * Food preference options with display resource ids, made Parcelable by hand. Each value is
 * written as one int, its ordinal, and read back by indexing entries, so declaration order is the
 * wire format.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Food(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    LOCAL(R.string.food_local),
    ITALIAN(R.string.food_italian),
    ASIAN(R.string.food_asian),
    FRENCH(R.string.food_french),
    INDIAN(R.string.food_indian),
    MEXICAN(R.string.food_mexican),
    FASTFOOD(R.string.food_fastfood),
    VEGETARIAN(R.string.food_vegetarian),
    OTHER(R.string.food_other),
    GREEK(R.string.food_greek),
    EVERYTHING(R.string.food_everything),
    TURKISH(R.string.food_turkish),
    GERMAN(R.string.food_german),
    ARAB(R.string.food_arab),
    SUSHI(R.string.food_sushi),
    PRIMORDIAL(R.string.food_primordial),
    VEGAN(R.string.food_vegan),
    TAPAS(R.string.food_tapas),
    POLISH(R.string.food_polish);

    /**
     * Zero signals that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: TAPAS is written as 17. Adding a value anywhere but the end shifts every later
        // number.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Food> = object : Parcelable.Creator<Food> {
            override fun createFromParcel(parcel: Parcel): Food {
                // Valid input is 0..18 for the 19 entries; anything else throws from the list
                // index.
                return Food.entries[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Food?> {
                return arrayOfNulls(size)
            }
        }
    }
}
