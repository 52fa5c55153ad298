/*
 * Lists the fetish choices with their display string resources. Each constant is Parcelable and
 * writes only its ordinal, so fetish arrays can travel inside SexualInformation. createFromParcel
 * indexes values() with the int it reads, so writer and reader must share the same constant order.
 * Inserting or moving a constant shifts every ordinal after it. The resource suffixes do not
 * follow declaration order, so an ordinal is not the resource number.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.R

/**
 * The fetish enum
 */
enum class Fetish(override val valueResource: Int) : StatValue, Parcelable {
    LEATHER(R.string.userdata_fetish_0),
    SPORTS(R.string.userdata_fetish_10),
    SKATER(R.string.userdata_fetish_5),
    RUBBER(R.string.userdata_fetish_3),
    UNDERWEAR(R.string.userdata_fetish_8),
    SKINS(R.string.userdata_fetish_6),
    BOOTS(R.string.userdata_fetish_12),
    LYCRA(R.string.userdata_fetish_1),
    UNIFORM(R.string.userdata_fetish_9),
    FORMAL(R.string.userdata_fetish_11),
    TECHNO(R.string.userdata_fetish_14),
    SNEAKERS(R.string.userdata_fetish_4),
    JEANS(R.string.userdata_fetish_2),
    DRAG(R.string.userdata_fetish_15),
    WORKER(R.string.userdata_fetish_7),
    CROSSDRESSING(R.string.userdata_fetish_13);

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Fetish> {
            // With 16 constants, any int outside 0..15 throws ArrayIndexOutOfBoundsException.
            override fun createFromParcel(parcel: Parcel) = Fetish.values()[parcel.readInt()]
            override fun newArray(size: Int) = arrayOfNulls<Fetish>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }
}
