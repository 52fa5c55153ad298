/*
 * Lists the hobby and interest choices with their display string resources, and writes each
 * constant to a Parcel as its ordinal. CREATOR turns the int back into a constant through
 * values(), so declaration order is part of the parcel format. The resource suffixes differ from
 * the ordinals: FOTO is declared at position 14 but uses userdata_interests_2.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.R

/**
 * The interests enum
 */
enum class Interests(override val valueResource: Int) : StatValue, Parcelable {
    ART(R.string.userdata_interests_0),
    BOARDGAME(R.string.userdata_interests_16),
    CAR(R.string.userdata_interests_10),
    COLLECT(R.string.userdata_interests_1),
    COOK(R.string.userdata_interests_17),
    COMPUTER(R.string.userdata_interests_14),
    DANCE(R.string.userdata_interests_3),
    FILM(R.string.userdata_interests_4),
    GAME(R.string.userdata_interests_15),
    LITERATURE(R.string.userdata_interests_5),
    MODELING(R.string.userdata_interests_6),
    MOTORBIKE(R.string.userdata_interests_7),
    MUSIC(R.string.userdata_interests_8),
    NATURE(R.string.userdata_interests_9),
    FOTO(R.string.userdata_interests_2),
    POLITICS(R.string.userdata_interests_12),
    TV(R.string.userdata_interests_13);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the ordinal is written, so flags have no effect.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Interests> {
            // With 17 constants, ints outside 0..16 throw ArrayIndexOutOfBoundsException.
            override fun createFromParcel(parcel: Parcel) = Interests.values()[parcel.readInt()]
            override fun newArray(size: Int) = arrayOfNulls<Interests>(size)
        }
    }
}
