/*
 * Describes a paged search query (filter, sort, cursor, page length, scroll mode and context) that
 * moves through Gson, Parcel and Retrofit query maps. toQueryParams builds the request map in
 * steps. It leaves out blank strings, always sends scrollable, merges in the filter's own
 * parameters and then prunes the radius key. Entries with null keys are logged to crashlytics and
 * dropped before the map is returned.
 */
package com.evberio.android.app.core.data.model.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.network.RetrofitHashMap
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import app.util.extensions.toInt
import java.util.HashMap

data class SearchRequest(
        @SerializedName("filter")
        val filter: SearchFilter? = null,
        @SerializedName("sort_criteria")
        val sortCriteria: String? = null,
        @SerializedName("cursor")
        val cursor: String? = null,
        @SerializedName("length")
        val length: Int? = null,
        @SerializedName("scrollable")
        val scrollable: Boolean = true,
        @SerializedName("search_context")
        val searchContext: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchRequest> = object : Parcelable.Creator<SearchRequest> {
            override fun createFromParcel(source: Parcel): SearchRequest = SearchRequest(source)
            override fun newArray(size: Int): Array<SearchRequest?> = arrayOfNulls(size)
        }
    }

    /**
     * Arguments must match writeToParcel field by field: filter, sort, cursor, length as a
     * nullable value, scrollable as an int where 1 means true, then context.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<SearchFilter>(SearchFilter::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            1 == source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    fun toQueryParams(): RetrofitHashMap {
        val map = HashMap<String?, Any?>()
        if (!cursor.isNullOrBlank()) {
            map["cursor"] = cursor
        }
        if (!sortCriteria.isNullOrBlank()) {
            map["sort_criteria"] = sortCriteria
        }
        if (!searchContext.isNullOrBlank()) {
            map["search_context"] = searchContext
        }
        // Always present, even at the default, as the text "true" or "false".
        map["scrollable"] = scrollable.toString()
        // A null length leaves the key out rather than sending an empty value.
        length?.let {
            map["length"] = it.toString()
        }
        filter?.let { f ->
            val filterMap = f.toRetrofitParams()
            map.putAll(filterMap)
            // The radius is only sent for radius sortings or traveller/B&B only filters
            if (SearchSettings.SORTING.valueOf(sortCriteria ?: "").isWithRadius.not() && f.travellersFilter != TravellerFilter.TRAVELLERS_ONLY && f.bedBreakfastFilter != BedBreakfastFilter.ONLY) {
                map.remove("filter[location][radius]")
            }
        }
        var retMap = RetrofitHashMap(map)
        // Holds only entries whose key is null. A HashMap keeps at most one null key, so this has
        // at most one entry.
        val badMap = retMap.filterKeys { it == null }
        if(badMap.isNotEmpty()) {
            EvbeRioApplication.instance.crashlytics.logMessage("RetrofitMap has a non string keys: $badMap, original map: $map")
            // Rebuild the map without the null keys
            retMap = RetrofitHashMap(map.filterKeys { it != null })
        }
        return retMap
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(filter, 0)
        dest.writeString(sortCriteria)
        dest.writeString(cursor)
        dest.writeValue(length)
        dest.writeInt(scrollable.toInt())
        dest.writeString(searchContext)
    }
}
