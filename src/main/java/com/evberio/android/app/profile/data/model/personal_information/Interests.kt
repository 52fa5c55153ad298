/*
 * Hobby and interest options, each carrying a resource id in valueResource. Parcel support writes
 * the ordinal and reads it back through entries. Two entries pass a literal int where the rest use
 * R.string, which the Int-typed property allows.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Interests(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    ART(R.string.interests_art),
    BOARDGAME(R.string.interests_boardgame),
    CAR(R.string.interests_car),
    COLLECT(R.string.interests_collect),
    COOK(R.string.interests_cooking),
    COMPUTER(R.string.interests_computer),
    DANCE(R.string.interests_dance),
    FILM(R.string.interests_film),
    GAME(R.string.interests_game),
    LITERATURE(R.string.interests_literature),
    MODELING(R.string.interests_modeling),
    /**
     * valueResource is a plain Int, so this literal is accepted the same way as an R.string
     * reference.
     */
    MOTORBIKE(2132018388),
    MUSIC(R.string.interests_music),
    NATURE(R.string.interests_nature),
    FOTO(2132018384),
    POLITICS(R.string.interests_politics),
    TV(R.string.interests_tv);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: MUSIC sits at ordinal 12, so 12 is the only thing stored for it.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Interests> = object : Parcelable.Creator<Interests> {
            override fun createFromParcel(parcel: Parcel): Interests {
                // Accepts 0..16; a higher or negative int read from the parcel throws from the
                // entries lookup.
                return Interests.entries[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Interests?> {
                return arrayOfNulls(size)
            }
        }
    }
}
