/*
 * Holds a profile's own gender and orientation, plus the genders and orientations it looks for,
 * which Gson reads from snake_case keys. toParameterMap turns these values into ProfileStat
 * entries keyed by each stat class's simple name. Parceling writes each field as a presence flag
 * followed by either an enum name or a count and names. CREATOR reads them back in that same order
 * and rebuilds the enums with valueOf.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.personal_information.Gender
import com.evberio.android.app.profile.data.model.personal_information.Orientation
import app.profile.navigation.ProfileStat
import app.profile.navigation.ProfileStat.GenderPreferenceStat
import app.profile.navigation.ProfileStat.GenderStat
import app.profile.navigation.ProfileStat.OrientationPreferenceStat
import app.profile.navigation.ProfileStat.OrientationStat

data class GenderOrientation(
        @SerializedName("gender") val gender: Gender? = null,
        @SerializedName("orientation") val orientation: Orientation? = null,
        @SerializedName("looking_for_gender") val lookingForGender: Array<Gender>? = null,
        @SerializedName("looking_for_orientation") val lookingForOrientation: Array<Orientation>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenderOrientation> = object : Parcelable.Creator<GenderOrientation> {
            override fun createFromParcel(parcel: Parcel): GenderOrientation {
                return GenderOrientation(
                        if (parcel.readInt() == 0) null else Gender.valueOf(parcel.readString()!!),
                        if (parcel.readInt() == 0) null else Orientation.valueOf(parcel.readString()!!),
                        if (parcel.readInt() == 0) null else Array(parcel.readInt()) { Gender.valueOf(parcel.readString()!!) },
                        if (parcel.readInt() == 0) null else Array(parcel.readInt()) { Orientation.valueOf(parcel.readString()!!) })
            }

            override fun newArray(size: Int): Array<GenderOrientation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * GenderStat and OrientationStat are added only when the value is missing or NO_ENTRY, so
     * their absence means the value is already set. Both preference stats are always added. For
     * example, gender null, orientation set and lookingForGender null gives GenderStat,
     * GenderPreferenceStat with empty values, and OrientationPreferenceStat.
     */
    fun toParameterMap(): HashMap<String, ProfileStat> {
        val parameterMap = HashMap<String, ProfileStat>()
        (if (gender != null && gender != Gender.NO_ENTRY) null else GenderStat())?.let {
            parameterMap[GenderStat::class.java.simpleName] = it
        }
        (if (orientation != null && orientation != Orientation.NO_ENTRY) null else OrientationStat())?.let {
            parameterMap[OrientationStat::class.java.simpleName] = it
        }
        parameterMap[GenderPreferenceStat::class.java.simpleName] =
                GenderPreferenceStat().apply { values = arrayOf<Any>(*(lookingForGender ?: emptyArray())) }
        parameterMap[OrientationPreferenceStat::class.java.simpleName] =
                OrientationPreferenceStat().apply { values = arrayOf<Any>(*(lookingForOrientation ?: emptyArray())) }
        return parameterMap
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field gets 0 for null, or 1 and then its data; arrays write their size before their
     * names. This layout must mirror createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.also {
            if (gender == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeString(gender.name)
            }
            if (orientation == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeString(orientation.name)
            }
            if (lookingForGender == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                val size = lookingForGender.size
                it.writeInt(size)
                for (i in 0 until size) it.writeString(lookingForGender[i].name)
            }
            if (lookingForOrientation == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                val size = lookingForOrientation.size
                it.writeInt(size)
                for (i in 0 until size) it.writeString(lookingForOrientation[i].name)
            }
        }
    }
}
