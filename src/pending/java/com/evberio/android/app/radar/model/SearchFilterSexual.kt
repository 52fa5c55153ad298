/*
 * Holds nine optional string-array search criteria that Gson maps under snake_case keys, that
 * travel between Android components as a Parcelable, and that become query parameters for a search
 * request. An empty array means a criterion is unset: toQueryMap leaves it out, and mergeFrom
 * keeps the current value instead of taking an empty one. equals and hashCode compare array
 * contents, so two filters with the same choices in the same order are equal. The Parcel
 * constructor must read the nine arrays in exactly the order writeToParcel writes them.
 */
package com.evberio.android.app.radar.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.network.api.services.RetrofitHashMap

/**
 * Every criterion defaults to an empty array, and toQueryMap and mergeFrom both treat an empty
 * array as unset.
 */
class SearchFilterSexual(@SerializedName(FAVORED_POSITION) private var favoredPosition: Array<String> = emptyArray(),
                         @SerializedName(ANAL_POSITION) var analPositions: Array<String> = emptyArray(),
                         @SerializedName(DICK_SIZE) var dickSize: Array<String> = emptyArray(),
                         @SerializedName(CONCISION) var concision: Array<String> = emptyArray(),
                         @SerializedName(DIRTY_SEX) var dirtySex: Array<String> = emptyArray(),
                         @SerializedName(SM) var sm: Array<String> = emptyArray(),
                         @SerializedName(FISTING) var fisting: Array<String> = emptyArray(),
                         @SerializedName(FETISH) var fetish: Array<String> = emptyArray(),
                         @SerializedName(SAFER_SEX) var saferSex: Array<String> = emptyArray()) : Parcelable {

    /**
     * Reads the arrays in writeToParcel order, and turns a null array from the parcel into an
     * empty one, so no field is null after unparcelling.
     */
    constructor(source: Parcel) : this(source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray(),
            source.createStringArray() ?: emptyArray())

    /**
     * Returns value if it has at least one entry and otherwise keeps target; for example, target
     * ["a"] with value [] gives ["a"], and with value ["b"] gives ["b"].
     */
    private fun chooseNonEmpty(target: Array<String>, value: Array<String>) = if (value.isNotEmpty()) value else target

    /**
     * Deep copy of this object.
     */
    fun copy() = SearchFilterSexual(favoredPosition.clone(),
            analPositions.clone(),
            dickSize.clone(),
            concision.clone(),
            dirtySex.clone(),
            sm.clone(),
            fisting.clone(),
            fetish.clone(),
            saferSex.clone())

    /**
     * Creates a query parameter map for a search request.
     */
    fun toQueryMap(): RetrofitHashMap {
        // Each set criterion is stored as the array itself under "filter[sexual][<key>]"; for
        // example, dickSize ["m","l"] goes under "filter[sexual][dick_size]". An all-empty filter
        // gives an empty map.
        val queryMap = HashMap<String, Any>()
        if (this.favoredPosition.isNotEmpty()) {
            queryMap["filter[sexual][$FAVORED_POSITION]"] = this.favoredPosition
        }
        if (this.analPositions.isNotEmpty()) {
            queryMap["filter[sexual][$ANAL_POSITION]"] = this.analPositions
        }
        if (this.dickSize.isNotEmpty()) {
            queryMap["filter[sexual][$DICK_SIZE]"] = this.dickSize
        }
        if (this.concision.isNotEmpty()) {
            queryMap["filter[sexual][$CONCISION]"] = this.concision
        }
        if (this.dirtySex.isNotEmpty()) {
            queryMap["filter[sexual][$DIRTY_SEX]"] = this.dirtySex
        }
        if (this.sm.isNotEmpty()) {
            queryMap["filter[sexual][$SM]"] = this.sm
        }
        if (this.fisting.isNotEmpty()) {
            queryMap["filter[sexual][$FISTING]"] = this.fisting
        }
        if (this.fetish.isNotEmpty()) {
            queryMap["filter[sexual][$FETISH]"] = this.fetish
        }
        if (this.saferSex.isNotEmpty()) {
            queryMap["filter[sexual][$SAFER_SEX]"] = this.saferSex
        }
        return RetrofitHashMap(queryMap)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterSexual) return false

        // Arrays compare by identity by default, so contentEquals is used; it checks elements in
        // order, so ["a","b"] does not equal ["b","a"].
        return this.favoredPosition.contentEquals(other.favoredPosition)
                && this.analPositions.contentEquals(other.analPositions)
                && this.dickSize.contentEquals(other.dickSize)
                && this.concision.contentEquals(other.concision)
                && this.dirtySex.contentEquals(other.dirtySex)
                && this.sm.contentEquals(other.sm)
                && this.fisting.contentEquals(other.fisting)
                && this.fetish.contentEquals(other.fetish)
                && this.saferSex.contentEquals(other.saferSex)
    }

    /**
     * Replaces only the criteria that are non-empty in the argument, so a merge never clears a
     * criterion. The argument's own array instances are assigned, so this object and the argument
     * then share them; call copy() first to keep them apart.
     */
    fun mergeFrom(searchFilterSexual: SearchFilterSexual) {
        this.favoredPosition = chooseNonEmpty(this.favoredPosition, searchFilterSexual.favoredPosition)
        this.analPositions = chooseNonEmpty(this.analPositions, searchFilterSexual.analPositions)
        this.dickSize = chooseNonEmpty(this.dickSize, searchFilterSexual.dickSize)
        this.concision = chooseNonEmpty(this.concision, searchFilterSexual.concision)
        this.dirtySex = chooseNonEmpty(this.dirtySex, searchFilterSexual.dirtySex)
        this.sm = chooseNonEmpty(this.sm, searchFilterSexual.sm)
        this.fisting = chooseNonEmpty(this.fisting, searchFilterSexual.fisting)
        this.fetish = chooseNonEmpty(this.fetish, searchFilterSexual.fetish)
        this.saferSex = chooseNonEmpty(this.saferSex, searchFilterSexual.saferSex)
    }

    override fun hashCode(): Int {
        // Folds the content hashes in the same field order that equals uses, so equal filters get
        // equal hash codes.
        var result = favoredPosition.contentHashCode()
        result = 31 * result + analPositions.contentHashCode()
        result = 31 * result + dickSize.contentHashCode()
        result = 31 * result + concision.contentHashCode()
        result = 31 * result + dirtySex.contentHashCode()
        result = 31 * result + sm.contentHashCode()
        result = 31 * result + fisting.contentHashCode()
        result = 31 * result + fetish.contentHashCode()
        result = 31 * result + saferSex.contentHashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The write order must match the read order in the Parcel constructor.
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

    override fun toString(): String {
        return "SearchFilterSexual(favoredPosition=${favoredPosition.contentToString()}, " +
                "analPositions=${analPositions.contentToString()}, " +
                "dickSize=${dickSize.contentToString()}, " +
                "concision=${concision.contentToString()}, " +
                "dirtySex=${dirtySex.contentToString()}, " +
                "sm=${sm.contentToString()}, " +
                "fisting=${fisting.contentToString()}, " +
                "fetish=${fetish.contentToString()}, " +
                "saferSex=${saferSex.contentToString()})"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterSexual> = object : Parcelable.Creator<SearchFilterSexual> {
            override fun createFromParcel(source: Parcel): SearchFilterSexual = SearchFilterSexual(source)

            override fun newArray(size: Int): Array<SearchFilterSexual?> = arrayOfNulls(size)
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
}
