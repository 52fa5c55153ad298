package app.radar.search

import com.evberio.android.app.core.data.model.search.BedBreakfastFilter
import com.evberio.android.app.core.data.model.search.GeoPosition
import com.evberio.android.app.core.data.model.search.SearchFilter
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.data.model.search.TravellerFilter

/**
 * Each subclass maps one radar lane to a SearchRequest with a fixed order and type string.
 */
sealed class RadarSearchRequest {

    class LastLoginSearchRequest(
        private val filter: SearchFilter?,
        private val isPremium: Boolean,
        private val isSmallGrid: Boolean,
        private val pageSize: Int,
        private val isCardLayout: Boolean,
    ) : RadarSearchRequest() {

        fun toRequest() =
            SearchRequest(
                searchFilter = filter,
                order = "LAST_LOGIN_DESC",
                format = if (!isPremium && !isSmallGrid) pageSize else null,
                cardList = isCardLayout,
                type = "RADAR"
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
                searchFilter = filter,
                order = "NEARBY_ASC",
                format = if (!isPremium && !isSmallGrid) pageSize else null,
                cardList = isCardLayout,
                type = "RADAR"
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
                searchFilter = filter,
                order = "SIGNUP_DESC",
                format = if (!isPremium && !isSmallGrid) pageSize else null,
                cardList = isCardLayout,
                type = "RADAR"
            )
    }

    class TravelSearchRequest(
        private val geoPosition: GeoPosition?,
        private val filter: SearchFilter?,
        private val isPremium: Boolean,
        private val isSmallGrid: Boolean,
        private val pageSize: Int,
    ) : RadarSearchRequest() {

        fun toRequest() =
            SearchRequest(
                searchFilter = filter?.copy(
                    travellerFilter = TravellerFilter.TRAVELLERS_ONLY,
                    bedBreakfastFilter = BedBreakfastFilter.WITHOUT,
                    geoPosition = geoPosition ?: GeoPosition()
                ),
                order = "NEARBY_ASC",
                cursor = null,
                format = if (!isPremium && !isSmallGrid) pageSize else null,
                cardList = true,
                type = "START_PAGE"
            )
    }

    class HashTagSearchRequest(
        private val hashTag: String,
    ) : RadarSearchRequest() {

        fun toRequest(): SearchRequest {
            val hashTagPrefix = "#"
            // A leading # is added only when it is missing, so "beach" and "#beach" both become
            // "#beach".
            val hashTagText =
                if (hashTag.startsWith(hashTagPrefix, true).not()) "$hashTagPrefix$hashTag" else hashTag
            return SearchRequest(
                searchFilter = SearchFilter(
                    freeText = hashTagText,
                    travellerFilter = TravellerFilter.EXCLUDED
                ),
                order = "NEARBY_ASC",
                cardList = true,
                type = "RADAR"
            )
        }
    }

    class ProfileTextSearchRequest(
        private val profileText: String,
    ) : RadarSearchRequest() {

        fun toRequest() = SearchRequest(
            searchFilter = SearchFilter(
                freeText = profileText,
                travellerFilter = TravellerFilter.EXCLUDED
            ),
            order = "NEARBY_ASC",
            cardList = true,
            type = "RADAR"
        )
    }

    class UsernameSearchRequest(
        private val username: String,
    ) : RadarSearchRequest() {

        fun toRequest() = SearchRequest(
            searchFilter = SearchFilter(
                username = username
            ),
            order = "ALPHABETICAL_ASC",
            cardList = true,
            type = "RADAR"
        )
    }
}
