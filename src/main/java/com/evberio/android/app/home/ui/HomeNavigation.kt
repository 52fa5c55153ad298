/*
 * Maps each home tab (menu id, icon and title) to the class name of the fragment shown for it.
 * getFragmentName looks a tab up in that map. An unknown tab is logged to crashlytics and gets
 * FallbackFragment. findTabById scans the same map by menu id and falls back to the radar tab.
 */
package com.evberio.android.app.home.ui

import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.cruise.core.ui.CruiseFragment
import com.evberio.android.app.messages.ui.MessengerFragment
import app.more_menu.ui.MoreMenuFragment
import radar.ui2.RadarHostFragment
import fallback.FallbackFragment
import app.travel.ui.TravelFragment

object HomeNavigation {
    val radarTab: HomeTab = HomeTab(R.id.menuHome, R.drawable.pr_radar_white, R.string.home_tab_start)
    private val cruiseTab: HomeTab = HomeTab(R.id.menuCruise, R.drawable.cruise_white, R.string.home_tab_cruise_search)
    private val messengerTab: HomeTab = HomeTab(R.id.menuMessenger, R.drawable.messenger, R.string.home_tab_messenger)
    private val profileTab: HomeTab = HomeTab(R.id.menuProfile, R.drawable.profile, R.string.home_tab_my_profile)
    private val extraTab: HomeTab = HomeTab(R.id.menuMore, R.drawable.menu, R.string.home_tab_more)

    /**
     * Declared after the five tab properties because object properties initialise in order. Placed
     * earlier, buildTabFragments would read tabs that are still null.
     */
    val tabFragments: Map<HomeTab, String> = buildTabFragments()

    private fun buildTabFragments(): Map<HomeTab, String> {
        return mapOf<HomeTab, String>(
            radarTab to RadarHostFragment::class.java.name,
            cruiseTab to CruiseFragment::class.java.name,
            messengerTab to MessengerFragment::class.java.name,
            profileTab to TravelFragment::class.java.name,
            extraTab to MoreMenuFragment::class.java.name
        )
    }

    fun getFragmentName(tabItem: HomeTab): String {
        // Unknown tab: report it and fall back to a default fragment
        return tabFragments[tabItem] ?: FallbackFragment::class.java.name.also {
            EvbeRioApplication.instance.crashlytics.log("HomeNavigation item not found: ${tabItem.id}")
        }
    }

    /**
     * This is a linear scan over the five entries. An unmatched id, for example an id of 0,
     * returns the default tab rather than failing.
     */
    fun findTabById(id: Int): HomeTab {
        tabFragments.forEach { (tabItem, _) ->
            if (id == tabItem.id) return tabItem
        }
        return defaultTab
    }

    /**
     * A getter, so every read returns radarTab.
     */
    val defaultTab: HomeTab
        get() = radarTab
}
