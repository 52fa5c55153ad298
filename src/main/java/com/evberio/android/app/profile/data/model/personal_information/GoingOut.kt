/*
 * Going-out activity options with display resource ids. A value travels through a Parcel as its
 * ordinal and comes back by indexing entries, so the two directions depend on an unchanged entry
 * order.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class GoingOut(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    ARTS(R.string.going_out_arts),
    BAR(R.string.going_out_bar),
    CLUB(R.string.going_out_club),
    CONCERT(R.string.going_out_concert),
    EXHIBITION(R.string.going_out_exhibition),
    CINEMA(R.string.going_out_cinema),
    PRIVATE_PARTIES(R.string.going_out_private_parties),
    SPORTS(R.string.going_out_sports),
    STAGE(R.string.going_out_stage),
    OTHER(R.string.going_out_other);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // ARTS writes 0 and OTHER writes 9. No name or resource id is stored.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoingOut> = object : Parcelable.Creator<GoingOut> {
            override fun createFromParcel(parcel: Parcel): GoingOut {
                // Indexes the 10 entries directly; an int outside 0..9 throws
                // IndexOutOfBoundsException.
                return GoingOut.entries[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<GoingOut?> {
                return arrayOfNulls(size)
            }
        }
    }
}
