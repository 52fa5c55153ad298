/*
 * Holds the sort order, page length and filter for a search and moves them through a Parcel field
 * by field. The writer and the creator must use the same order: sorting name, page length, then
 * the filter's own parcel data.
 */
package com.evberio.android.app.talvotia.core.data.model

import android.os.Parcel
import android.os.Parcelable

import com.evberio.android.app.core.data.model.search.SearchFilter

/**
 * Sorting, page length and filter used for a search.
 */
data class SearchSettings(
    @JvmField var sorting: SORTING = SORTING.NEARBY_ASC,
    @JvmField @Transient var pageLength: String = DEFAULT_PAGE_LENGTH,
    @JvmField var filter: SearchFilter = SearchFilter()
) : Parcelable {

    /**
     * isWithRadius is true only for LAST_LOGIN_DESC and SIGNUP_DESC.
     */
    enum class SORTING(@JvmField val isWithRadius: Boolean = false) {

        NEARBY_ASC, LAST_LOGIN_DESC(true), SIGNUP_DESC(true), ALPHABETICAL_ASC
    }

    enum class SEARCH_CONTEXT {

        GROUP, GROUP_MEMBER, POPULAR_PROFILES, RADAR, START_PAGE, TRAVEL
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sorting.name)
        // @Transient only affects Java serialization; the page length is still written to the
        // parcel.
        parcel.writeString(pageLength)
        filter.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val DEFAULT_PAGE_LENGTH = "30"

        @JvmField
        val CREATOR: Parcelable.Creator<SearchSettings> =
            object : Parcelable.Creator<SearchSettings> {
                // Reads in write order. valueOf throws on an unknown name, and !! throws if a
                // string comes back null.
                override fun createFromParcel(parcel: Parcel): SearchSettings {
                    return SearchSettings(
                        SORTING.valueOf(parcel.readString()!!),
                        parcel.readString()!!,
                        SearchFilter.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<SearchSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
