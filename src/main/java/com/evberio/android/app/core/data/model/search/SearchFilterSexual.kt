/*
 * Holds sexual-preference search filter selections as nine string arrays and turns them into
 * request query entries. Unlike the hobby filter, these fields are never null: an empty array
 * means the category is unset, so getQueryMap omits it and mergeFrom keeps the current value. The
 * Parcel constructor, writeToParcel and the other per-field methods walk the fields in the same
 * order. The Parcel pair must stay in step because values are read by position. equals is
 * overridden to compare array contents, since a data class compares Array properties by reference.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.network.RetrofitHashMap

data class SearchFilterSexual(
    @SerializedName(FAVORED_POSITION)
    private var favoredPosition: Array<String> = emptyArray(),
    @SerializedName(ANAL_POSITION)
    private var analPositions: Array<String> = emptyArray(),
    @SerializedName(DICK_SIZE)
    private var dickSize: Array<String> = emptyArray(),
    @SerializedName(CONCISION)
    private var concision: Array<String> = emptyArray(),
    @SerializedName(DIRTY_SEX)
    private var dirtySex: Array<String> = emptyArray(),
    @SerializedName(SM)
    private var sm: Array<String> = emptyArray(),
    @SerializedName(FISTING)
    private var fisting: Array<String> = emptyArray(),
    @SerializedName(FETISH)
    private var fetish: Array<String> = emptyArray(),
    @SerializedName(SAFER_SEX)
    private var saferSex: Array<String> = emptyArray()

) : Parcelable {

    /**
     * Each ?: emptyArray() turns a null read from the parcel into the unset state, so the fields
     * stay non-null even if a null array was written.
     */
    constructor(source: Parcel) : this(
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray(),
        source.createStringArray() ?: emptyArray()
    )

    // Keeps current when candidate is empty.
    private fun selectNonEmpty(current: Array<String>, candidate: Array<String>) =
        if (candidate.isEmpty()) current else candidate

    /**
     * Clones every array, so edits to array elements in either filter do not reach the other.
     */
    val deepCopy: SearchFilterSexual
        get() = SearchFilterSexual(
                favoredPosition.clone(),
                analPositions.clone(),
                dickSize.clone(),
                concision.clone(),
                dirtySex.clone(),
                sm.clone(),
                fisting.clone(),
                fetish.clone(),
                saferSex.clone()
        )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adds one filter[sexual][...] entry per non-empty category. For example, fetish = ["x"] with
     * all others empty gives a map holding only filter[sexual][fetish]. The anal key is the
     * singular anal_position, matching ANAL_POSITION rather than the property name.
     */
    fun getQueryMap(): RetrofitHashMap {
        val hashMap = hashMapOf<String, Any>()
        if (favoredPosition.isNotEmpty()) {
            hashMap["filter[sexual][favored_position]"] = favoredPosition
        }
        if (analPositions.isNotEmpty()) {
            hashMap["filter[sexual][anal_position]"] = analPositions
        }
        if (dickSize.isNotEmpty()) {
            hashMap["filter[sexual][dick_size]"] = dickSize
        }
        if (concision.isNotEmpty()) {
            hashMap["filter[sexual][concision]"] = concision
        }
        if (dirtySex.isNotEmpty()) {
            hashMap["filter[sexual][dirty_sex]"] = dirtySex
        }
        if (sm.isNotEmpty()) {
            hashMap["filter[sexual][sm]"] = sm
        }
        if (fisting.isNotEmpty()) {
            hashMap["filter[sexual][fisting]"] = fisting
        }
        if (fetish.isNotEmpty()) {
            hashMap["filter[sexual][fetish]"] = fetish
        }
        if (saferSex.isNotEmpty()) {
            hashMap["filter[sexual][safer_sex]"] = saferSex
        }
        return RetrofitHashMap(hashMap)
    }

    /**
     * Compares each field with contentEquals in field order and stops at the first difference, so
     * two filters holding equal elements in separate arrays are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterSexual) return false
        if (!favoredPosition.contentEquals(other.favoredPosition)) return false
        if (!analPositions.contentEquals(other.analPositions)) return false
        if (!dickSize.contentEquals(other.dickSize)) return false
        if (!concision.contentEquals(other.concision)) return false
        if (!dirtySex.contentEquals(other.dirtySex)) return false
        if (!sm.contentEquals(other.sm)) return false
        if (!fisting.contentEquals(other.fisting)) return false
        if (!fetish.contentEquals(other.fetish)) return false
        if (!saferSex.contentEquals(other.saferSex)) return false
        return true
    }

    /**
     * Example: current sm = ["a"], other sm = [] and other fetish = ["b"] leaves sm = ["a"].
     * fetish is set to other's ["b"] array itself, not a copy, so the two filters then share that
     * array.
     */
    fun mergeFrom(other: SearchFilterSexual) {
        favoredPosition = selectNonEmpty(favoredPosition, other.favoredPosition)
        analPositions = selectNonEmpty(analPositions, other.analPositions)
        dickSize = selectNonEmpty(dickSize, other.dickSize)
        concision = selectNonEmpty(concision, other.concision)
        dirtySex = selectNonEmpty(dirtySex, other.dirtySex)
        sm = selectNonEmpty(sm, other.sm)
        fisting = selectNonEmpty(fisting, other.fisting)
        fetish = selectNonEmpty(fetish, other.fetish)
        saferSex = selectNonEmpty(saferSex, other.saferSex)
    }

    /**
     * Setters store the given array as is; passing an empty array marks the category as unset for
     * getQueryMap and mergeFrom.
     */
    fun setAnalPositions(analPositions: Array<String>) {
        this.analPositions = analPositions
    }

    /**
     * Returns the stored array, not a copy, so changing its elements changes this filter.
     */
    fun getAnalPositions() = analPositions

    fun setConcision(concision: Array<String>) {
        this.concision = concision
    }

    fun setDickSize(dickSize: Array<String>) {
        this.dickSize = dickSize
    }

    fun setDirtySex(dirtySex: Array<String>) {
        this.dirtySex = dirtySex
    }

    fun setFetish(fetish: Array<String>) {
        this.fetish = fetish
    }

    fun setFisting(fisting: Array<String>) {
        this.fisting = fisting
    }

    fun setSaferSex(saferSex: Array<String>) {
        this.saferSex = saferSex
    }

    fun setSm(sm: Array<String>) {
        this.sm = sm
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterSexual> = object : Parcelable.Creator<SearchFilterSexual> {
            override fun createFromParcel(source: Parcel): SearchFilterSexual {
                return SearchFilterSexual(source)
            }

            override fun newArray(size: Int): Array<SearchFilterSexual?> {
                return arrayOfNulls(size)
            }
        }

        const val FAVORED_POSITION = "favored_position"
        const val ANAL_POSITION = "anal_position"
        const val DICK_SIZE = "dick_size"
        const val CONCISION = "concision"
        const val DIRTY_SEX = "dirty_sex"
        const val SM = "sm"
        const val FISTING = "fisting"
        const val FETISH = "fetish"
        const val SAFER_SEX = "safer_sex"
    }

    /**
     * Writes the nine arrays in the order the Parcel constructor reads them; a new field needs the
     * same position on both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeStringArray(favoredPosition)
            writeStringArray(analPositions)
            writeStringArray(dickSize)
            writeStringArray(concision)
            writeStringArray(dirtySex)
            writeStringArray(sm)
            writeStringArray(fisting)
            writeStringArray(fetish)
            writeStringArray(saferSex)
        }
    }
}
