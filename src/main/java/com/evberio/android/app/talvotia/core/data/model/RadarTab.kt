package com.evberio.android.app.talvotia.core.data.model

import androidx.annotation.StringRes
import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.R

enum class RadarTab(val tag: String, val isUserList: Boolean, @StringRes val title: Int) {

    DISCOVER("discover_tab", false, R.string.abas_discover),
    /**
     * The user-list tags equal the names of the SearchSettings.SORTING constants they map from.
     */
    DISTANCE("NEARBY_ASC", true, R.string.radar_sort_distance),
    ACTIVITY("LAST_LOGIN_DESC", true, R.string.radar_sort_last_login),
    NEW("SIGNUP_DESC", true, R.string.radar_sort_active),
    /**
     * The two tabs of the visitors list (visitors/usecases/VisitorsUserListBehaviour): the profiles
     * that visited the user and the profiles the user visited. No sorting maps to them, so they are
     * not user-list tabs in the sense above (their tags name no SORTING constant).
     */
    VISITORS("visitors", false, R.string.cruise_tab_visitors),
    VISITS("visits", false, R.string.cruise_tab_visited);

    companion object {
        /**
         * Throws NoSuchElementException if the tab's tag matches no entry, including a null tag.
         */
        fun fromTab(tab: TabLayout.Tab): RadarTab {
            return values().first { it.tag == tab.tag }
        }

        /**
         * DISCOVER has no sorting. A null or unmapped value throws.
         */
        fun fromSorting(sorting: SearchSettings.SORTING?): RadarTab {
            return when (sorting) {
                SearchSettings.SORTING.NEARBY_ASC -> DISTANCE
                SearchSettings.SORTING.LAST_LOGIN_DESC -> ACTIVITY
                SearchSettings.SORTING.SIGNUP_DESC -> NEW
                else -> throw IllegalArgumentException("no matching RadarTab for ${sorting?.name}")
            }
        }

        fun fromTag(tag: String): RadarTab {
            // Rebuilds the tag map on every call. getValue throws NoSuchElementException for an
            // unknown tag.
            return values().associateBy { it.tag }.getValue(tag)
        }
    }
}
