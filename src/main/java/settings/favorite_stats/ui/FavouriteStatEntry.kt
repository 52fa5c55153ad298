package settings.favorite_stats.ui

import com.evberio.android.app.core.data.model.DisplayStat

/**
 * One row of the favourite stats list: a stat and whether the user has picked it.
 */
data class FavouriteStatEntry(
    val stat: DisplayStat,
    val isSelected: Boolean,
)
