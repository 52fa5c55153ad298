/*
 * Describes one paged search request that is serialized to JSON under the listed field names,
 * passed between components as a Parcelable, and flattened into query parameters by toRetrofitMap.
 * The Parcel constructor and writeToParcel must handle the six fields in the same order.
 */
package com.evberio.android.app.profile.partnerselection.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.network.api.services.RetrofitHashMap
import com.evberio.android.app.radar.model.BedBreakfastFilter
import com.evberio.android.app.radar.model.SearchFilter
import com.evberio.android.app.radar.model.SearchSettings
import com.evberio.android.app.radar.model.TravellerFilter
import extensions.toInt

data class SearchRequest(
        @SerializedName("filter")
    private val filter: SearchFilter? = null,
        @SerializedName("sort_criteria")
    private val sortCriteria: String? = null,
        @SerializedName("cursor")
    private val cursor: String? = null,
        @SerializedName("length")
    private val length: Int? = null,
        @SerializedName("scrollable")
    private val scrollable: Boolean = true,
        @SerializedName("search_context")
    private val searchContext: String? = null
) : Parcelable {

    /**
     * Rebuilds a request in exactly the order writeToParcel wrote it. Length goes through
     * readValue so that a null length stays null, and scrollable comes back true only when the
     * stored int is 1.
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

    /**
     * Null or blank cursor, sort criteria and search context are left out, scrollable is always
     * added, and length is added only when it is set. For example, cursor "abc", length 20,
     * scrollable true and no filter give {cursor=abc, scrollable=true, length=20}.
     */
    fun toRetrofitMap(): RetrofitHashMap {
        val map = HashMap<String, String>()
        if (!cursor.isNullOrBlank()) {
            map["cursor"] = cursor!!
        }
        if (!sortCriteria.isNullOrBlank()) {
            map["sort_criteria"] = sortCriteria!!
        }
        if (!searchContext.isNullOrBlank()) {
            map["search_context"] = searchContext!!
        }
        map["scrollable"] = scrollable.toString()
        length?.let {
            map["length"] = it.toString()
        }
        if (filter != null) {
            // Filter entries are added after the plain fields, so a filter key equal to one of
            // those field names would overwrite it.
            map.putAll(filter.toQueryMap())
            // The radius is only sent for radius sortings, travellers-only or B&B-only searches
            if (!SearchSettings.SORTING.valueOf(sortCriteria ?: "").isWithRadius &&
                    filter.travellerFilter != TravellerFilter.TRAVELLERS_ONLY && filter.bedBreakfastFilter != BedBreakfastFilter.ONLY) {
                // The radius stays in the map if any one of the three conditions fails: a sorting
                // with radius, a traveller filter of TRAVELLERS_ONLY, or a bed-and-breakfast
                // filter of ONLY.
                map.remove(FILTER_LOCATION_RADIUS_KEY)
            }
        }

        val retrofitHashMap = RetrofitHashMap(map)
        val invalidKeys = retrofitHashMap.filterKeys { it == null }

        // When any null key turns up, the map contents are logged and a copy without those keys is
        // returned, so the request is still built.
        if (invalidKeys.isNotEmpty()) {
            EvbeRioApplication.instance.crashlytics.log("RetrofitMap has a non string keys: $invalidKeys, original map: $map")
            return RetrofitHashMap(map.filterKeys { it != null })
        }

        return retrofitHashMap
    }

    /**
     * The write order here must match the read order in the Parcel constructor. Scrollable is
     * stored as an int, and length uses writeValue so that null is kept.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(filter, 0)
        writeString(sortCriteria)
        writeString(cursor)
        writeValue(length)
        writeInt(scrollable.toInt())
        writeString(searchContext)
    }

    companion object {
        private const val FILTER_LOCATION_RADIUS_KEY = "filter[location][radius]"

        @JvmField
        val CREATOR: Parcelable.Creator<SearchRequest> = object : Parcelable.Creator<SearchRequest> {
            override fun createFromParcel(source: Parcel): SearchRequest = SearchRequest(source)
            override fun newArray(size: Int): Array<SearchRequest?> = arrayOfNulls(size)
        }
    }
}
