/*
 * Holds a weight range for search filtering and moves it through Gson (keys "min" and "max"),
 * Parcel and request parameters, defaulting to 45 for the minimum and 200 for the maximum.
 * updateFrom merges in another range only when it is not the default pair. toWeightParams turns
 * the current bounds into two nested filter keys.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SearchFilterWeight(@SerializedName(MIN) var min: Int = WEIGHT_MIN, @SerializedName(MAX) var max: Int = WEIGHT_MAX) : Parcelable {

    companion object {
        const val MIN = "min"
        const val MAX = "max"

        const val WEIGHT_MIN = 45
        const val WEIGHT_MAX = 200
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterWeight> = object : Parcelable.Creator<SearchFilterWeight> {
            override fun createFromParcel(source: Parcel): SearchFilterWeight = SearchFilterWeight(source)
            override fun newArray(size: Int): Array<SearchFilterWeight?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads min before max, in the same order as writeToParcel; if either order changed, the
     * bounds would swap.
     */
    constructor(source: Parcel) : this(
            min = source.readInt(),
            max = source.readInt()
    )

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SearchFilterWeight) return false

        if (min != other.min) return false
        if (max != other.max) return false

        return true
    }

    /**
     * True only when both bounds match the defaults, so 45 to 150 is not default.
     */
    fun isDefault() = min == WEIGHT_MIN && max == WEIGHT_MAX

    override fun hashCode(): Int {
        var result = min
        result = 31 * result + max
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(min)
        dest.writeInt(max)
    }

    /**
     * A source range still at its defaults leaves this one unchanged, so a reset range never
     * overwrites customised bounds.
     */
    fun updateFrom(weight: SearchFilterWeight) {
        if (!weight.isDefault()) {
            min = weight.min
            max = weight.max
        }
    }

    fun toWeightParams(): Map<String, String> {
        val result = HashMap<String, String>()
        result["filter[personal][weight][min]"] = min.toString()
        result["filter[personal][weight][max]"] = max.toString()
        return result
    }


    override fun toString(): String {
        return "SearchFilterWeight(min=$min, max=$max)"
    }
}
