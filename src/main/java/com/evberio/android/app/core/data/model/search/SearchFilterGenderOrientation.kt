/*
 * Holds optional gender and orientation string lists plus two flags, serialised by Gson and by a
 * hand-written Parcel creator. toQueryParams sends only the lists that have entries and the flags
 * that are true. Equality and hashing compare array contents, and deepCopy gives an instance whose
 * arrays are separate from this one's.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Arrays

/**
 * Search criteria for gender's and gender's orientations
 */
class SearchFilterGenderOrientation(
    @SerializedName("gender")
    private var gender: Array<String>? = null,
    @SerializedName("orientation")
    private var orientation: Array<String>? = null,
    @SerializedName("looking_for_my_gender")
    private var lookingForMyGender: Boolean = false,
    @SerializedName("looking_for_my_orientation")
    private var lookingForMyOrientation: Boolean = false
) : Parcelable {

    /**
     * Values are Any because the two list entries hold the String arrays themselves, not joined
     * strings.
     */
    fun toQueryParams(): Map<String, Any> {
        val params = HashMap<String, Any>()

        // A null or empty array is skipped, so an empty selection sends nothing.
        gender.takeUnless { it.isNullOrEmpty() }?.let {
            params["filter[personal][gender_orientation][gender]"] = it
        }

        orientation.takeUnless { it.isNullOrEmpty() }?.let {
            params["filter[personal][gender_orientation][orientation]"] = it
        }

        // A false flag is left out rather than sent as "false".
        if (lookingForMyGender) {
            params["filter[personal][gender_orientation][looking_for_my_gender]"] =
                lookingForMyGender.toString()
        }

        if (lookingForMyOrientation) {
            params["filter[personal][gender_orientation][looking_for_my_orientation]"] =
                lookingForMyOrientation.toString()
        }

        return params
    }

    fun setGender(gender: Array<String>?) {
        // Keeps the caller's array itself, so later changes to it show through here.
        this.gender = gender
    }

    override fun describeContents() = 0

    /**
     * Builds a new instance on each read. Cloning the arrays is enough because String elements are
     * immutable.
     */
    val deepCopy: SearchFilterGenderOrientation
        get() = SearchFilterGenderOrientation(gender?.clone(), orientation?.clone(), lookingForMyGender, lookingForMyOrientation)

    fun setLookingForMyGender(lookingForMyGender: Boolean) {
        this.lookingForMyGender = lookingForMyGender
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterGenderOrientation) return false

        // Arrays.equals compares elements in order, so the same values in a different order are
        // unequal.
        if (!Arrays.equals(gender, other.gender)) return false
        if (!Arrays.equals(orientation, other.orientation)) return false
        if (lookingForMyGender != other.lookingForMyGender) return false
        if (lookingForMyOrientation != other.lookingForMyOrientation) return false

        return true
    }

    fun setLookingForMyOrientation(lookingForMyOrientation: Boolean) {
        this.lookingForMyOrientation = lookingForMyOrientation
    }

    override fun hashCode(): Int {
        // contentHashCode matches the content-based equals, so equal instances hash alike.
        var result = gender?.contentHashCode() ?: 0
        result = 31 * result + (orientation?.contentHashCode() ?: 0)
        result = 31 * result + lookingForMyGender.hashCode()
        result = 31 * result + lookingForMyOrientation.hashCode()
        return result
    }

    fun setOrientation(orientation: Array<String>?) {
        this.orientation = orientation
    }

    override fun toString(): String {
        return "SearchFilterGenderOrientation(gender=${Arrays.toString(gender)}, orientation=${Arrays.toString(orientation)}, lookingForMyGender=$lookingForMyGender, lookingForMyOrientation=$lookingForMyOrientation)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeStringArray(gender)
        writeStringArray(orientation)
        // Booleans travel as 1 or 0 ints, and Creator reads them back in this order.
        writeInt(if (lookingForMyGender) 1 else 0)
        writeInt(if (lookingForMyOrientation) 1 else 0)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<SearchFilterGenderOrientation> = Creator()
    }

    class Creator : Parcelable.Creator<SearchFilterGenderOrientation> {
        override fun createFromParcel(parcel: Parcel): SearchFilterGenderOrientation {
            // Any non-zero int reads as true.
            fun readBoolean() = parcel.readInt() != 0

            // Arguments are evaluated left to right, matching the write order: gender,
            // orientation, then the two flags.
            return SearchFilterGenderOrientation(
                parcel.createStringArray(),
                parcel.createStringArray(),
                readBoolean(),
                readBoolean()
            )
        }

        override fun newArray(size: Int): Array<SearchFilterGenderOrientation?> {
            return arrayOfNulls(size)
        }
    }
}
