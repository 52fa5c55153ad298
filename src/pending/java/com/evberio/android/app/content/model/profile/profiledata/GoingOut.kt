/*
 * Lists the going-out choices with their display string resources and parcels each one as its
 * ordinal. createFromParcel reverses this by indexing values(), so the two sides need the same
 * constant order. Adding a constant anywhere except at the end changes what earlier stored
 * ordinals mean.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.R

/**
 * The going out enum
 */
enum class GoingOut(override val valueResource: Int) : StatValue, Parcelable {
    ARTS(R.string.userdata_going_out_0),
    BAR(R.string.userdata_going_out_1),
    CLUB(R.string.userdata_going_out_3),
    CONCERT(R.string.userdata_going_out_4),
    EXHIBITION(R.string.userdata_going_out_5),
    CINEMA(R.string.userdata_going_out_2),
    PRIVATE_PARTIES(R.string.userdata_going_out_8),
    SPORTS(R.string.userdata_going_out_10),
    STAGE(R.string.userdata_going_out_11),
    OTHER(R.string.userdata_going_out_7);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoingOut> {
            // A stored 5 yields CINEMA, which uses resource userdata_going_out_2. Ints outside
            // 0..9 throw.
            override fun createFromParcel(parcel: Parcel): GoingOut = GoingOut.values()[parcel.readInt()]
            override fun newArray(size: Int): Array<GoingOut?> = arrayOfNulls(size)
        }
    }
}
