/*
 * Religion and belief options, each with a display resource id held in valueResource. A value is
 * serialized to a Parcel as its ordinal only, and CREATOR maps it back by indexing entries. Parcel
 * contents hold no names or resource ids, so meaning depends entirely on declaration order. Both
 * serialization directions must therefore use the same entry list.
 */
package com.evberio.android.app.profile.data.model.personal_information

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Religion(override val valueResource: Int) : EnumWithValueResource, Parcelable {
    /**
     * Ordinal 0. NONE and OTHER follow at 1 and 2, ahead of the named religions.
     */
    NO_ENTRY(2132018460),
    NONE(R.string.religion_none),
    OTHER(R.string.religion_other),
    AGNOSTIC(R.string.religion_agnostic),
    ANGLICAN(R.string.religion_anglican),
    ANIMIST(R.string.religion_animist),
    BAHAI(R.string.religion_bahai),
    BAPTIST(R.string.religion_baptist),
    BUDDHIST(R.string.religion_buddhist),
    CATHOLIC(R.string.religion_catholic),
    CHRIST(R.string.religion_christ),
    CONFUCIANIST(R.string.religion_confucianist),
    HINDU(R.string.religion_hindu),
    JEW(R.string.religion_jewish),
    LUTHERAN(R.string.religion_lutheran),
    METHODIST(R.string.religion_methodist),
    MORMONE(R.string.religion_mormon),
    MOSLIM(R.string.religion_muslim),
    NEWAGER(R.string.religion_new_ager),
    ORIENTALORTHODOX(R.string.religion_oriental_orthodox),
    ORTHODOX(R.string.religion_orthodox),
    REFORMIST(R.string.religion_reformist),
    SIKH(R.string.religion_sikh),
    DISCORDIAN(R.string.religion_discordian),
    ATHEISM(R.string.religion_atheism),
    EVANGELIC(R.string.religion_evangelic),
    PAGAN(R.string.religion_pagan),
    TAOIST(R.string.religion_taoist),
    NEWAPOSTOLIC(R.string.religion_new_apostolic),
    SHINTO(R.string.religion_shinto),
    OLDCATHOLIC(R.string.religion_old_catholic),
    MUSLIM_SUNNITE(R.string.religion_muslim_sunnite),
    MUSLIM_SHIITE(R.string.religion_muslim_shiite),
    HUMANIST(R.string.religion_humanist);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: CATHOLIC is written as 9 and HUMANIST, the last of 34 entries, as 33. Moving or
        // inserting an entry shifts the numbers of all entries after it.
        dest.writeInt(ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Religion> = object : Parcelable.Creator<Religion> {
            override fun createFromParcel(parcel: Parcel): Religion {
                // Valid input is 0..33. Anything else throws IndexOutOfBoundsException, because
                // entries is indexed without a bounds check.
                return Religion.entries[parcel.readInt()]
            }

            // Sized to the request and filled with nulls, as Parcelable.Creator expects for typed
            // arrays.
            override fun newArray(size: Int): Array<Religion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
