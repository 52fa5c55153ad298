/*
 * Holds a min/max age range that defaults to 18..99, is serialised by Gson and Parcel, and becomes
 * min and max query parameters. Setters change either bound on its own, and updateFrom merges
 * another range only when it differs from the default.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SearchFilterAge(
    @SerializedName("min")
    private var min: Int = AGE_MIN,
    @SerializedName("max")
    private var max: Int = AGE_MAX
) : Parcelable {

    /**
     * Reads min then max, the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterAge) return false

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
     * True only when both bounds equal the defaults; 18..50 is not default.
     */
    fun isDefault() = min == AGE_MIN && max == AGE_MAX

    fun toQueryParams(): Map<String, String> {
        // Both bounds are sent every time, even when the range is the default.
        val params = HashMap<String, String>()
        params["filter[personal][age][min]"] = min.toString()
        params["filter[personal][age][max]"] = max.toString()

        return params
    }

    /**
     * Copies the other range unless that range is the default 18..99.
     */
    fun updateFrom(age: SearchFilterAge) {
        // So a default-valued source such as 18..99 cannot reset a customised range such as
        // 25..40.
        if (!age.isDefault()) {
            this.min = age.min
            this.max = age.max
        }
    }

    /**
     * Neither setter checks the value against the other bound or the defaults.
     */
    fun setMax(max: Int) {
        this.max = max
    }

    fun setMin(min: Int) {
        this.min = min
    }

    override fun toString(): String {
        return "SearchFilterAge(min=$min, max=$max)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(min)
        writeInt(max)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterAge> = object :
            Parcelable.Creator<SearchFilterAge> {
            override fun createFromParcel(source: Parcel): SearchFilterAge =
                SearchFilterAge(source)

            override fun newArray(size: Int): Array<SearchFilterAge?> =
                arrayOfNulls(size)
        }
        const val AGE_MAX = 99
        const val AGE_MIN = 18
        const val MAX = "max"
        const val MIN = "min"
    }
}
