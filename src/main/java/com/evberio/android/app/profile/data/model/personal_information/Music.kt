/*
 * Music genre options with display resource ids, some given as R.string references and some as int
 * literals. A Parcel carries a value as its ordinal, and CREATOR rebuilds it from entries, so
 * reordering entries changes decoded values.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Music(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    ALTERNATIVE(R.string.music_alternative),
    DANCE(2132018399),
    GOTHIC(R.string.music_gothic),
    JAZZ(R.string.music_jazz),
    CLASSICAL(R.string.music_classical),
    POP(R.string.music_pop),
    RAP(R.string.music_rap),
    RNB(2132018416),
    REGGAE(R.string.music_reggae),
    ROCK(R.string.music_rock),
    HITS(2132018403),
    FOLK(R.string.music_folk),
    OTHER(R.string.music_other),
    METAL(2132018406),
    HOUSE(R.string.music_house),
    MUSICAL(R.string.music_musical),
    COUNTRY(R.string.music_country),
    OLDIES(R.string.music_oldies),
    PUNKROCK(R.string.music_punk),
    ETHNO(R.string.music_ethno);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: ROCK is the tenth entry and writes 9. ETHNO, the last entry, writes 19.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Music> = object : Parcelable.Creator<Music> {
            override fun createFromParcel(parcel: Parcel): Music {
                // Expects 0..19 for the 20 entries; any other int throws rather than mapping to
                // OTHER.
                return Music.entries[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<Music?> {
                // Returns a null-filled array of the requested size for the framework to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
