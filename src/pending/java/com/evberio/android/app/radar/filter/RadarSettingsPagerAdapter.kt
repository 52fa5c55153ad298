/*
 * Supplies the two radar settings pages to a ViewPager2 and remembers the fragment it last created
 * for each page, so a caller can fetch the page being shown. The caller must report page changes
 * through setCurrentPosition, and the position starts at 0.
 */
package com.evberio.android.app.radar.filter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evberio.android.app.radar.filter.display.RadarDisplaySettingsFragment
import com.evberio.android.app.radar.filter.search.SearchFilterSettingsFragment

class RadarSettingsPagerAdapter(
    fragment: FragmentActivity,
    private val tabs: List<String>,
    private val sorting: String
) : FragmentStateAdapter(fragment) {

    private var currentPosition: Int = 0
    private lateinit var searchFilterSettingsFragment: SearchFilterSettingsFragment
    private lateinit var radarDisplaySettingsFragment: RadarDisplaySettingsFragment

    /**
     * Returns null for positions other than 0 and 1. For a page whose createFragment has not run
     * yet, reading its lateinit field throws.
     */
    fun getCurrentFragment(): Fragment? {
        return when (currentPosition) {
            FILTER_SETTINGS_FRAGMENT_POSITION -> searchFilterSettingsFragment
            DISPLAY_SETTINGS_FRAGMENT_POSITION -> radarDisplaySettingsFragment
            else -> null
        }
    }

    fun setCurrentPosition(position: Int) {
        this.currentPosition = position
    }

    /**
     * The page count follows tabs, but only positions 0 and 1 can be created; any other index
     * throws in createFragment.
     */
    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = when (position) {
        FILTER_SETTINGS_FRAGMENT_POSITION -> {
            searchFilterSettingsFragment = SearchFilterSettingsFragment.newInstance(sorting)
            searchFilterSettingsFragment
        }

        DISPLAY_SETTINGS_FRAGMENT_POSITION -> {
            radarDisplaySettingsFragment = RadarDisplaySettingsFragment.newInstance()
            radarDisplaySettingsFragment
        }

        else -> throw IllegalStateException("Unknown position")
    }

    companion object {
        const val FILTER_SETTINGS_FRAGMENT_POSITION = 0
        const val DISPLAY_SETTINGS_FRAGMENT_POSITION = 1
    }
}
