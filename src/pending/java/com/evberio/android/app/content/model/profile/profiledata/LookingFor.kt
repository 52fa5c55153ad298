/*
 * Lists what a user is looking for, each with its display string resource, and parcels every
 * constant as its ordinal. Reading indexes values() with that int, so the three constants must
 * keep their order.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.R

/**
 * The looking for enum
 */
enum class LookingFor(override val valueResource: Int) : StatValue, Parcelable {
    SEXDATES(R.string.userdata_wish_1),
    FRIENDSHIP(R.string.userdata_wish_0),
    RELATIONSHIP(R.string.userdata_wish_2);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LookingFor> {
            // For example, 0 yields SEXDATES although its resource is userdata_wish_1. Ints other
            // than 0, 1 or 2 throw.
            override fun createFromParcel(parcel: Parcel) = LookingFor.values()[parcel.readInt()]
            override fun newArray(size: Int) = arrayOfNulls<LookingFor>(size)
        }
    }
}
