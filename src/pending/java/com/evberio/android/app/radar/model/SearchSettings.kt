/*
 * Bundles a sort order, a page length and a SearchFilter, and parcels them one after another, with
 * the filter delegating to its own writeToParcel and CREATOR. pageLength is marked @Transient, so
 * Gson skips it by default, but it is still parcelled and compared in equals. Each SORTING value
 * carries an isWithRadius flag.
 */
package com.evberio.android.app.radar.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Defines the search sorting algorithm and filter to use for the search query.
 */
class SearchSettings(@JvmField var sorting: SORTING = SORTING.NEARBY_ASC,
                     @JvmField @Transient var pageLength: String = DEFAULT_PAGE_LENGTH,
                     @JvmField var filter: SearchFilter = SearchFilter()) : Parcelable {

    /**
     * isWithRadius is true for LAST_LOGIN_DESC and SIGNUP_DESC and false for NEARBY_ASC and
     * ALPHABETICAL_ASC.
     */
    enum class SORTING(@JvmField val isWithRadius: Boolean) {
        NEARBY_ASC(false),
        LAST_LOGIN_DESC(true),
        SIGNUP_DESC(true),
        ALPHABETICAL_ASC(false)
    }

    enum class SEARCH_CONTEXT {
        GROUP,
        GROUP_MEMBER,
        POPULAR_PROFILES,
        RADAR,
        START_PAGE,
        TRAVEL
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchSettings) return false

        if (sorting != other.sorting) return false
        if (pageLength != other.pageLength) return false
        if (filter != other.filter) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sorting.hashCode()
        result = 31 * result + pageLength.hashCode()
        result = 31 * result + filter.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchSettings(sorting=$sorting, pageLength=$pageLength, filter=$filter)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The sort order is written by name, so reordering the enum constants keeps old parcels
        // readable, but renaming one does not.
        dest.writeString(sorting.name)
        dest.writeString(pageLength)
        filter.writeToParcel(dest, flags)
    }

    class Creator : Parcelable.Creator<SearchSettings> {
        override fun createFromParcel(parcel: Parcel): SearchSettings {
            // Reads in the order of writeToParcel, with the filter last; valueOf throws on an
            // unknown name, and !! throws if a string is missing.
            val sorting = SORTING.valueOf(parcel.readString()!!)
            val pageLength = parcel.readString()!!
            val filter = SearchFilter.CREATOR.createFromParcel(parcel)
            return SearchSettings(sorting, pageLength, filter)
        }

        override fun newArray(size: Int): Array<SearchSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The page length is kept as a string, which is the form writeToParcel writes.
         */
        const val DEFAULT_PAGE_LENGTH = "30"

        @JvmField
        val CREATOR: Parcelable.Creator<SearchSettings> = Creator()
    }
}
