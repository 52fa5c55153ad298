/*
 * Turns each radar lane or text search into one SearchRequest. RadarSearchRequestFactory builds a
 * subclass from current settings and calls its toRequest at once. The sealed parent declares no
 * toRequest, so a caller must hold the concrete subclass to get a request. The lane classes size
 * the page from premium and grid flags. The text-search classes put the user's text into a fresh
 * SearchFilter and leave length unset.
 */
package app.radar.search

import com.evberio.android.app.core.data.model.search.BedBreakfastFilter
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter

/**
 * Each subclass maps one radar lane to a SearchRequest with a fixed order and type string.
 * The order goes to sortCriteria, the page size to length and the type to searchContext; the
 * card-list flag has no field in SearchRequest and is not sent.
 */
sealed class RadarSearchRequest {

    class LastLoginSearchRequest(
        private val filter: SearchFilter?,
        private val isPremium: Boolean,
        private val isSmallGrid: Boolean,
        private val pageSize: Int,
        private val isCardLayout: Boolean,
    ) : RadarSearchRequest() {

        /**
         * Length is pageSize only for a non-premium user on a non-small grid, otherwise null. For
         * example, pageSize 20 with isPremium false and isSmallGrid false sends 20, and isPremium
         * true sends null.
         */
        fun toRequest() =
            SearchRequest(
                filter = filter,
                sortCriteria = "LAST_LOGIN_DESC",
                length = if (!isPremium && !isSmallGrid) pageSize else null,
                searchContext = "RADAR"
            )
    }

    class NearbySearchRequest(
        private val filter: SearchFilter?,
        private val isPremium: Boolean,
        private val isSmallGrid: Boolean,
        private val pageSize: Int,
        private val isCardLayout: Boolean,
    ) : RadarSearchRequest() {

        fun toRequest() =
            SearchRequest(
                filter = filter,
                sortCriteria = "NEARBY_ASC",
                length = if (!isPremium && !isSmallGrid) pageSize else null,
                searchContext = "RADAR"
            )
    }

    class NewestSearchRequest(
        private val filter: SearchFilter?,
        private val isPremium: Boolean,
        private val isSmallGrid: Boolean,
        private val pageSize: Int,
        private val isCardLayout: Boolean,
    ) : RadarSearchRequest() {

        fun toRequest() =
            SearchRequest(
                filter = filter,
                sortCriteria = "SIGNUP_DESC",
                length = if (!isPremium && !isSmallGrid) pageSize else null,
                searchContext = "RADAR"
            )
    }

    /**
     * Unlike the other lanes, this one takes a geo position and no card-layout flag, and it
     * reports START_PAGE as its context.
     */
    class TravelSearchRequest(
        private val geoPosition: GeoPosition?,
        private val filter: SearchFilter?,
        private val isPremium: Boolean,
        private val isSmallGrid: Boolean,
        private val pageSize: Int,
    ) : RadarSearchRequest() {

        /**
         * The overrides are applied through filter?.copy, so a null saved filter sends no filter
         * at all and the travellers-only, bed-breakfast and geo settings are dropped with it. A
         * null geoPosition becomes a default GeoPosition().
         */
        fun toRequest() =
            SearchRequest(
                filter = filter?.copy(
                    travellersFilter = TravellerFilter.TRAVELLERS_ONLY,
                    bedBreakfastFilter = BedBreakfastFilter.WITHOUT,
                    geoPosition = geoPosition ?: GeoPosition()
                ),
                sortCriteria = "NEARBY_ASC",
                cursor = null,
                length = if (!isPremium && !isSmallGrid) pageSize else null,
                searchContext = "START_PAGE"
            )
    }

    class HashTagSearchRequest(
        private val hashTag: String,
    ) : RadarSearchRequest() {

        /**
         * Prepends "#" when it is missing, so "travel" becomes "#travel" and "#travel" stays as
         * is. An empty string becomes "#". Travellers are excluded and no page length is set.
         */
        fun toRequest(): SearchRequest {
            val hashTagPrefix = "#"
            val hashTagText =
                if (hashTag.startsWith(hashTagPrefix, true).not()) "$hashTagPrefix$hashTag" else hashTag
            return SearchRequest(
                filter = SearchFilter(
                    fulltext = hashTagText,
                    travellersFilter = TravellerFilter.EXCLUDED
                ),
                sortCriteria = "NEARBY_ASC",
                searchContext = "RADAR"
            )
        }
    }

    /**
     * Sends the text unchanged as fulltext, with no "#" prefix, and excludes travellers like the
     * hashtag search.
     */
    class ProfileTextSearchRequest(
        private val profileText: String,
    ) : RadarSearchRequest() {

        fun toRequest() = SearchRequest(
            filter = SearchFilter(
                fulltext = profileText,
                travellersFilter = TravellerFilter.EXCLUDED
            ),
            sortCriteria = "NEARBY_ASC",
            searchContext = "RADAR"
        )
    }

    /**
     * The filter holds only the username, so no traveller filter is set, and results are sorted
     * alphabetically rather than by distance.
     */
    class UsernameSearchRequest(
        private val username: String,
    ) : RadarSearchRequest() {

        fun toRequest() = SearchRequest(
            filter = SearchFilter(
                username = username
            ),
            sortCriteria = "ALPHABETICAL_ASC",
            searchContext = "RADAR"
        )
    }
}
