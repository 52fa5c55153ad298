/*
 * Fetish options for a profile, each holding a string resource id through valueResource. Values
 * cross Android Parcels as their ordinal alone. writeToParcel stores the ordinal and CREATOR maps
 * it back through entries, so both sides must share the same entry order.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Fetish(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    LEATHER(R.string.fetish_leather),
    SPORTS(R.string.fetish_sports),
    SKATER(R.string.fetish_skater),
    RUBBER(R.string.fetish_rubber),
    UNDERWEAR(R.string.fetish_underwear),
    SKINS(R.string.fetish_skins),
    BOOTS(R.string.fetish_boots),
    LYCRA(R.string.fetish_lycra),
    UNIFORM(R.string.fetish_uniform),
    FORMAL(R.string.fetish_formal),
    TECHNO(R.string.fetish_techno),
    SNEAKERS(R.string.fetish_sneakers),
    JEANS(R.string.fetish_jeans),
    DRAG(R.string.fetish_drag),
    WORKER(R.string.fetish_worker),
    CROSSDRESSING(R.string.fetish_crossdressing);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the position is written, so inserting or reordering entries changes what an already
        // written parcel decodes to; today 0 means LEATHER and 15 means CROSSDRESSING.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fetish> = object : Parcelable.Creator<Fetish> {
            override fun createFromParcel(parcel: Parcel): Fetish {
                // A stored int outside 0..15 makes this lookup throw IndexOutOfBoundsException
                // instead of returning a default.
                return Fetish.entries[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Fetish?> {
                return arrayOfNulls(size)
            }
        }
    }
}
