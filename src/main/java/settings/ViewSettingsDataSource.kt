package settings

import com.evberio.android.app.core.data.model.DisplayStat
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * How user lists are shown: the column type, which stats are shown and which can be chosen.
 */
interface ViewSettingsDataSource {
    val isStatsHidden: Boolean
    val displayStats: List<DisplayStat>
    val remoteDisplayStats: List<DisplayStat>
    val isRemoteEnabled: Boolean

    /** Compact list entries: the entries leave out the stats while the stats are hidden. */
    val isCompactView: Boolean get() = isStatsHidden

    /** The radar lists show their filter button (the radar screens always do). */
    val isFilterVisible: Boolean get() = true

    fun getUserListColumnType(): UserListColumnType
    fun isAllFootprintsHidden(): Boolean
    fun setStatsVisible(value: Boolean)
    fun setStatsHidden(value: Boolean)
    fun isRemoteStatsEnabled(): Boolean
    fun setSelectedStates(selectedStates: List<DisplayStat>)

    /** How many display stats can be chosen at most (the display settings show "n/6"). */
    fun maxSelectedDisplayStats(): Int = 6
}
