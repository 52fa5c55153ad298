package com.evberio.android.app.radar.model

import com.google.android.material.tabs.TabLayout
import com.evberio.android.app.R

/**
 * enum of all radar tabs and their relation to tags and sorting
 */
enum class RadarTab(val tag: String, val isUserList: Boolean, val title: Int) {

    DISCOVER("discover_tab", false, R.string.discover),
    DISTANCE("NEARBY_ASC", true, R.string.radar_list),
    ACTIVITY("LAST_LOGIN_DESC", true, R.string.activity),
    NEW("SIGNUP_DESC", true, R.string.new_radar);

    companion object {

        /**
         * find [RadarTab] that corresponds to tab.tag
         */
        fun findByTab(tab: TabLayout.Tab): RadarTab {
            // Throws NoSuchElementException when no tab's tag matches the TabLayout tab's tag.
            return values().first {
                it.tag == tab.tag
            }
        }

        /**
         * fetch RadarTab from [SearchSettings.SORTING]
         */
        fun fromSorting(sorting: SearchSettings.SORTING?): RadarTab = when (sorting) {
            // Only user-list tabs map from a sorting; null and ALPHABETICAL_ASC fall to the
            // IllegalArgumentException, and DISCOVER is never returned.
            SearchSettings.SORTING.NEARBY_ASC -> DISTANCE
            SearchSettings.SORTING.LAST_LOGIN_DESC -> ACTIVITY
            SearchSettings.SORTING.SIGNUP_DESC -> NEW
            else -> throw IllegalArgumentException("no matching RadarTab for ${sorting?.name}")
        }

        /**
         * find [RadarTab] by its tag
         */
        fun findByTag(tag: String): RadarTab {
            // getValue throws NoSuchElementException for an unknown tag.
            return values().map { it.tag to it }.toMap().getValue(tag)
        }
    }
}
