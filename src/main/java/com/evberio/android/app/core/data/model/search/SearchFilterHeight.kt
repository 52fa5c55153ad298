/*
 * Holds a min/max height range that defaults to 140..213, is serialised by Gson and Parcel, and
 * becomes min and max query parameters. Setters change either bound on its own, and updateFrom
 * merges another range only when it differs from that default.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SearchFilterHeight(
    @SerializedName("min")
    private var min: Int = HEIGHT_MIN,
    @SerializedName("max")
    private var max: Int = HEIGHT_MAX
) : Parcelable {

    /**
     * Reads min then max, matching the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterHeight) return false

        // Equality compares only the two bounds.
        if (min != other.min) return false
        if (max != other.max) return false

        return true
    }

    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        return result
    }

    fun getMax() = max

    fun getMin() = min

    /**
     * True only when both bounds are at the defaults; 150..213 is not default.
     */
    fun isDefault() = min == HEIGHT_MIN && max == HEIGHT_MAX

    fun toQueryParams(): Map<String, String> {
        // Both bounds are always sent, even for the default range.
        val params = HashMap<String, String>()
        params["filter[personal][height][min]"] = min.toString()
        params["filter[personal][height][max]"] = max.toString()

        return params
    }

    /**
     * Copies the other range unless that range is the default 140..213.
     */
    fun updateFrom(height: SearchFilterHeight) {
        // So a default source cannot widen a narrowed range such as 160..190 back to 140..213.
        if (!height.isDefault()) {
            this.min = height.min
            this.max = height.max
        }
    }

    /**
     * Neither setter checks the value against the other bound or the limits.
     */
    fun setMax(max: Int) {
        this.max = max
    }

    fun setMin(min: Int) {
        this.min = min
    }

    override fun toString(): String {
        return "SearchFilterHeight(min=$min, max=$max)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(min)
        writeInt(max)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterHeight> = object :
            Parcelable.Creator<SearchFilterHeight> {
            override fun createFromParcel(source: Parcel): SearchFilterHeight = SearchFilterHeight(source)
            override fun newArray(size: Int): Array<SearchFilterHeight?> = arrayOfNulls(size)
        }
        const val HEIGHT_MAX = 213
        const val HEIGHT_MIN = 140
        const val MAX = "max"
        const val MIN = "min"
    }
}
