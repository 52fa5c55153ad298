package app.radar.list

import app.radar.adapter.RadarNavigator

/**
 * The radar list screen as its presenter sees it: the navigation of every user list plus the
 * filter button and the search-settings screen.
 */
interface RadarView : RadarNavigator {
    fun activateFab()

    fun deactivateFab()

    fun hideFab()

    fun showFab()

    fun openEditRadarSettings(sorting: String, tab: String)
}
