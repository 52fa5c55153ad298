/*
 * Enumerates religion choices for a profile, each bound to a string resource via StatValue, and
 * carries a choice across a Parcel as one int. writeToParcel emits the ordinal and CREATOR reads
 * it back as an index into values(), so the mapping holds only while both ends share the same
 * declaration order.
 */
package com.evberio.android.app.content.model.profile.profiledata

import stats.StatValue
import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R

enum class Religion private constructor(override val valueResource: Int) : StatValue, Parcelable
{
	// The 34 constants run from NO_ENTRY at ordinal 0 to HUMANIST at 33; adding a constant
	// anywhere but after HUMANIST renumbers every constant that follows it.
	NO_ENTRY(R.string.EnumReligionNoEntry),
	NONE(R.string.EnumReligionNone),
	OTHER(R.string.EnumReligionOther),
	AGNOSTIC(R.string.EnumReligionAgnostic),
	ANGLICAN(R.string.EnumReligionAnglican),
	ANIMIST(R.string.EnumReligionAnimist),
	BAHAI(R.string.EnumReligionBahai),
	BAPTIST(R.string.EnumReligionBaptist),
	BUDDHIST(R.string.EnumReligionBuddhist),
	CATHOLIC(R.string.EnumReligionCatholic),
	CHRIST(R.string.EnumReligionChrist),
	CONFUCIANIST(R.string.EnumReligionConfucianist),
	HINDU(R.string.EnumReligionHindu),
	JEW(R.string.EnumReligionJew),
	LUTHERAN(R.string.EnumReligionLutheran),
	METHODIST(R.string.EnumReligionMethodist),
	MORMONE(R.string.EnumReligionMormone),
	MOSLIM(R.string.EnumReligionMoslim),
	NEWAGER(R.string.EnumReligionNewager),
	ORIENTALORTHODOX(R.string.EnumReligionOrientalorthodox),
	ORTHODOX(R.string.EnumReligionOrthodox),
	REFORMIST(R.string.EnumReligionReformist),
	SIKH(R.string.EnumReligionSikh),
	DISCORDIAN(R.string.EnumReligionDiscordian),
	ATHEISM(R.string.EnumReligionAtheism),
	EVANGELIC(R.string.EnumReligionEvangelic),
	PAGAN(R.string.EnumReligionPagan),
	TAOIST(R.string.EnumReligionTaoist),
	NEWAPOSTOLIC(R.string.EnumReligionNewapostolic),
	SHINTO(R.string.EnumReligionShinto),
	OLDCATHOLIC(R.string.EnumReligionOldcatholic),
	MUSLIM_SUNNITE(R.string.EnumReligionMuslimSunnite),
	MUSLIM_SHIITE(R.string.EnumReligionMuslimShiite),
	HUMANIST(R.string.EnumReligionHumanist);

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(ordinal)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Religion> = object : Parcelable.Creator<Religion> {
			override fun createFromParcel(parcel: Parcel): Religion {
				// Reading 9 yields CATHOLIC, the tenth constant; a negative value or one above 33
				// throws instead of mapping to NO_ENTRY.
				return values()[parcel.readInt()]
			}

			override fun newArray(size: Int): Array<Religion?> {
				return arrayOfNulls(size)
			}
		}
	}
}
