/*
 * Holds a weight range whose defaults are 45 and 200, parcels it as two ints, and converts it into
 * two query parameters. isDefault marks an untouched range, and updateFrom uses it so that a
 * default range never overwrites one that was set. equals and hashCode compare both bounds.
 */
package com.evberio.android.app.radar.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SearchFilterWeight(@SerializedName(MIN) var min: Int = WEIGHT_MIN,
                         @SerializedName(MAX) var max: Int = WEIGHT_MAX) : Parcelable {

    /**
     * Reads min and then max, the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readInt())

    /**
     * Creates a query parameter map for a search request.
     */
    fun toQueryMap(): Map<String, String> = HashMap<String, String>().apply {
        // Both bounds are always sent, even at the defaults; for example, (45, 200) gives
        // "filter[personal][weight][min]" = "45" and "filter[personal][weight][max]" = "200".
        put("filter[personal][weight][$MIN]", min.toString())
        put("filter[personal][weight][$MAX]", max.toString())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterWeight) return false

        if (min != other.min) return false
        if (max != other.max) return false

        return true
    }

    /**
     * True only when both bounds equal the defaults; (45, 100) is not default.
     */
    val isDefault get() = min == WEIGHT_MIN && max == WEIGHT_MAX

    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Copies only when the given weight is not at the defaults; a default weight changes nothing.
     * Example: (45, 200) updated from (50, 100) becomes (50, 100), while updated from (45, 200) it stays.
     */
    fun updateFrom(weight: SearchFilterWeight) {
        if (!weight.isDefault) {
            min = weight.min
            max = weight.max
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The order must match the Parcel constructor.
            writeInt(min)
            writeInt(max)
        }
    }

    override fun toString(): String {
        return "SearchFilterWeight(min=$min, max=$max)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFilterWeight> = object : Parcelable.Creator<SearchFilterWeight> {
            override fun createFromParcel(source: Parcel): SearchFilterWeight {
                return SearchFilterWeight(source)
            }

            override fun newArray(size: Int): Array<SearchFilterWeight?> {
                return arrayOfNulls(size)
            }
        }

        const val WEIGHT_MIN = 45
        const val WEIGHT_MAX = 200

        const val MIN = "min"
        const val MAX = "max"
    }
}
