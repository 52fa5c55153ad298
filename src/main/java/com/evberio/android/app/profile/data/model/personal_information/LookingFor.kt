/*
 * Options for what a profile is looking for. All three resource ids are given as int literals, and
 * the values are parcelled by ordinal.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable

enum class LookingFor(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    SEXDATES(2132018671),
    FRIENDSHIP(2132018672),
    RELATIONSHIP(2132019553);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // SEXDATES writes 0, FRIENDSHIP 1 and RELATIONSHIP 2.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LookingFor> = object : Parcelable.Creator<LookingFor> {
            override fun createFromParcel(parcel: Parcel): LookingFor {
                // Any int other than 0, 1 or 2 throws IndexOutOfBoundsException here.
                return LookingFor.entries[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<LookingFor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
