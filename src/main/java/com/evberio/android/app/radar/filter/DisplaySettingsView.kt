package com.evberio.android.app.radar.filter

import com.evberio.android.app.core.data.model.DisplayStat

/**
 * The view of the display settings page (DisplaySettingsFragment).
 */
interface DisplaySettingsView {
    fun showDescription(maxSelectedStats: String)
    fun addStatChip(displayStat: DisplayStat, selected: Boolean)
    fun clearChips()
    fun showLimitReached()
    fun setBlockToggle(isBlockToggled: Boolean)
}
