/*
 * Holds a user's own gender and orientation plus the genders and orientations they are looking
 * for, and any of these may be null. toProfileItems turns this state into ProfileItem entries
 * keyed by the item class's simple name. It adds the gender and orientation items only when those
 * values are missing or NO_ENTRY, and it always adds the two looking-for items. Parceling writes
 * each field behind a 0/1 presence flag, storing enums by name and arrays with a length prefix,
 * and the nested creator reads them back in the same order. equals, hashCode and toString are
 * written out so that they compare, hash and print array contents rather than array references.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.profile.profiledata.Gender
import com.evberio.android.app.content.model.profile.profiledata.Orientation
import com.evberio.android.app.profile.model.data.ProfileItem
import java.util.Arrays

/**
 * Contains the current [Gender] and the current [Orientation]. It also contains a list of
 * [Gender]s which the user is looking for and a list of [Orientation]s which the user is
 * looking for.
 */
data class GenderOrientation(
    @SerializedName(SERIALIZED_NAME_GENDER)
    var gender: Gender? = null,

    @SerializedName(SERIALIZED_NAME_ORIENTATION)
    var orientation: Orientation? = null,

    @SerializedName(SERIALIZED_NAME_LOOKING_FOR_GENDER)
    var lookingForGenders: Array<Gender>? = null,

    @SerializedName(SERIALIZED_NAME_LOOKING_FOR_ORIENTATION)
    var lookingForOrientations: Array<Orientation>? = null
) : Parcelable {

    /**
     * Create a hash map with [ProfileItem]s for the gender and orientation stats.
     *
     * @return The filled map.
     */
    fun toProfileItems(): HashMap<String, ProfileItem> {
        // Keys are the simple class names of the item types, so each item type appears at most
        // once in the map.
        val map = HashMap<String, ProfileItem>()

        // Current Gender
        var genderItem: ProfileItem? = ProfileItem.GenderStat()
        // A real gender value drops the item, so only a null gender or NO_ENTRY leaves a
        // GenderStat in the map.
        if (gender != null && gender !== Gender.NO_ENTRY)
            genderItem = null
        if (genderItem != null) map[ProfileItem.GenderStat::class.java.simpleName] = genderItem

        // Current Orientation
        var orientationStat: ProfileItem.OrientationStat? = ProfileItem.OrientationStat()
        // Same rule as for gender: the OrientationStat stays only when orientation is null or
        // NO_ENTRY.
        if (orientation != null && orientation !== Orientation.NO_ENTRY) orientationStat = null
        if (orientationStat != null) map[ProfileItem.OrientationStat::class.java.simpleName] = orientationStat

        // Looking for Genders:
        map[ProfileItem.LookingForGenderStat::class.java.simpleName] =
            ProfileItem.LookingForGenderStat().apply { setResults(*(lookingForGenders ?: arrayOf())) }

        // Looking for Orientation:
        map[ProfileItem.LookingForOrientationStat::class.java.simpleName] =
            ProfileItem.LookingForOrientationStat().apply { setResults(*(lookingForOrientations ?: arrayOf())) }
        // Both looking-for items are always present because a null array is passed on as an empty
        // one. With gender set and orientation null, for example, the map holds three entries.
        return map
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenderOrientation) return false

        if (gender != other.gender) return false
        if (orientation != other.orientation) return false
        // Arrays.equals compares contents, which != on arrays would not do, and two null arrays
        // count as equal.
        if (!Arrays.equals(lookingForGenders, other.lookingForGenders)) return false
        if (!Arrays.equals(lookingForOrientations, other.lookingForOrientations)) return false

        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enums are written by name so that createFromParcel can restore them with valueOf, which
        // means renaming a constant changes what a parcel holds.
        if (gender == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(gender!!.name)
        }
        if (orientation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(orientation!!.name)
        }
        // A flag of 0 means null and 1 means present. A lookingForGenders array with two entries
        // writes 1, then 2, then the two enum names.
        if (lookingForGenders == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val lookingForGendersLength = lookingForGenders!!.size
            dest.writeInt(lookingForGendersLength)
            for (i in 0 until lookingForGendersLength)
                dest.writeString(lookingForGenders!![i].name)
        }
        if (lookingForOrientations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val lookingForOrientationsLength = lookingForOrientations!!.size
            dest.writeInt(lookingForOrientationsLength)
            for (i in 0 until lookingForOrientationsLength)
                dest.writeString(lookingForOrientations!![i].name)
        }
    }

    override fun hashCode(): Int {
        var result = gender?.hashCode() ?: 0
        result = 31 * result + (orientation?.hashCode() ?: 0)
        // Arrays.hashCode hashes the contents, so the result agrees with the content-based equals.
        result = 31 * result + (if (lookingForGenders == null) 0 else Arrays.hashCode(lookingForGenders))
        result = 31 * result + if (lookingForOrientations != null) Arrays.hashCode(lookingForOrientations) else 0
        return result
    }

    override fun toString(): String {
        return "GenderOrientation(gender=$gender, orientation=$orientation, " +
        "lookingForGender=${Arrays.toString(lookingForGenders)}," +
        " lookingForOrientation=${Arrays.toString(lookingForOrientations)})"
    }

    companion object {

        /**
         * Key name which should be used while (de-)serializing the [gender].
         */
        private const val SERIALIZED_NAME_GENDER = "gender"

        /**
         * Key name which should be used while (de-)serializing the [orientation].
         */
        private const val SERIALIZED_NAME_ORIENTATION = "orientation"

        /**
         * Key name which should be used while (de-)serializing the [lookingForGenders].
         */
        private const val SERIALIZED_NAME_LOOKING_FOR_GENDER = "looking_for_gender"

        /**
         * Key name which should be used while (de-)serializing the [lookingForOrientations].
         */
        private const val SERIALIZED_NAME_LOOKING_FOR_ORIENTATION = "looking_for_orientation"

        @JvmField
        val CREATOR: Parcelable.Creator<GenderOrientation> = GenderOrientationCreator()
    }

    /**
     * Specific parcel creator.
     */
    class GenderOrientationCreator : Parcelable.Creator<GenderOrientation> {
        override fun createFromParcel(parcel: Parcel): GenderOrientation {
            // Reads must follow the write order exactly, taking the flag and then the name for
            // each field in turn. A name that matches no constant makes valueOf throw
            // IllegalArgumentException.
            val gender: Gender? = if (parcel.readInt() == 0) null else Gender.valueOf(parcel.readString())
            val orientation: Orientation? = if (parcel.readInt() == 0) null else Orientation.valueOf(parcel.readString())

            // The count read first sets the array size, and the lambda runs once per index in
            // order, so that count decides how many names are consumed.
            val lookingForGenders: Array<Gender>? = if (parcel.readInt() == 0) null else Array(parcel.readInt()) {
                Gender.valueOf(parcel.readString())
            }

            val lookingForOrientations: Array<Orientation>? = if (parcel.readInt() == 0) null else Array(parcel.readInt()) {
                Orientation.valueOf(parcel.readString())
            }

            return GenderOrientation(gender, orientation, lookingForGenders, lookingForOrientations)
        }

        override fun newArray(size: Int): Array<GenderOrientation?> {
            return arrayOfNulls(size)
        }
    }
}
