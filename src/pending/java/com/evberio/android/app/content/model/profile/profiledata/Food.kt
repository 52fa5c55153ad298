/*
 * Lists the food preferences, each tied to the string resource it is shown with, and makes each
 * constant Parcelable by writing its ordinal alone. Reading indexes values() with that int, so the
 * declaration order is part of the Parcel format and must not change while parcels are in flight.
 * The resource suffixes are unrelated to declaration order.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.R

/**
 * The food enum
 */
enum class Food(override val valueResource: Int) : StatValue, Parcelable {
    LOCAL(R.string.userdata_food_4),
    ITALIAN(R.string.userdata_food_3),
    ASIAN(R.string.userdata_food_10),
    FRENCH(R.string.userdata_food_8),
    INDIAN(R.string.userdata_food_12),
    MEXICAN(R.string.userdata_food_5),
    FASTFOOD(R.string.userdata_food_7),
    VEGETARIAN(R.string.userdata_food_2),
    OTHER(R.string.userdata_food_0),
    GREEK(R.string.userdata_food_6),
    EVERYTHING(R.string.userdata_food_9),
    TURKISH(R.string.userdata_food_1),
    GERMAN(R.string.userdata_food_13),
    ARAB(R.string.userdata_food_11),
    SUSHI(R.string.userdata_food_15),
    PRIMORDIAL(R.string.userdata_food_17),
    VEGAN(R.string.userdata_food_18),
    TAPAS(R.string.userdata_food_16),
    POLISH(R.string.userdata_food_14);

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Food> {
            // Example: a stored 1 yields ITALIAN, although its resource is userdata_food_3. Ints
            // outside 0..18 throw.
            override fun createFromParcel(parcel: Parcel): Food = Food.values()[parcel.readInt()]
            override fun newArray(size: Int): Array<Food?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // flags are ignored because an ordinal is all that is needed to restore the constant.
        dest.writeInt(ordinal)
    }
}
