/*
 * Defines the music genres a profile can list, each tied to a string resource through StatValue,
 * and makes them Parcelable by position alone. writeToParcel stores only the ordinal and CREATOR
 * turns that int back into a constant through values(), so both sides must use the same constant
 * order.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Music private constructor(override val valueResource: Int) : StatValue, Parcelable {
	ALTERNATIVE(R.string.EnumMusicAlternative),
	DANCE(R.string.EnumMusicDance),
	GOTHIC(R.string.EnumMusicGothic),
	JAZZ(R.string.EnumMusicJazz),
	CLASSICAL(R.string.EnumMusicClassical),
	POP(R.string.EnumMusicPop),
	RAP(R.string.EnumMusicRap),
	RNB(R.string.EnumMusicRNB),
	REGGAE(R.string.EnumMusicReggae),
	ROCK(R.string.EnumMusicRock),
	HITS(R.string.EnumMusicHits),
	FOLK(R.string.EnumMusicFolk),
	OTHER(R.string.EnumMusicOther),
	METAL(R.string.EnumMusicMetal),
	HOUSE(R.string.EnumMusicHouse),
	MUSICAL(R.string.EnumMusicMusical),
	COUNTRY(R.string.EnumMusicCountry),
	OLDIES(R.string.EnumMusicOldies),
	PUNKROCK(R.string.EnumMusicPunkRock),
	ETHNO(R.string.EnumMusicEthno);

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// ALTERNATIVE is written as 0 and ETHNO as 19; inserting or moving a constant shifts the
		// numbers of those after it.
		dest.writeInt(ordinal)
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<Music> = object : Parcelable.Creator<Music> {
			override fun createFromParcel(parcel: Parcel): Music {
				// An int outside 0..19 makes the array lookup throw instead of returning a
				// default.
				return values()[parcel.readInt()]
			}

			override fun newArray(size: Int): Array<Music?> {
				return arrayOfNulls(size)
			}
		}
	}
}
