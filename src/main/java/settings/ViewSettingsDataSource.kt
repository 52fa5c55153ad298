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

    fun getUserListColumnType(): UserListColumnType
    fun isAllFootprintsHidden(): Boolean
    fun setStatsVisible(value: Boolean)
    fun setStatsHidden(value: Boolean)
    fun isRemoteStatsEnabled(): Boolean
    fun setSelectedStates(selectedStates: List<DisplayStat>)
}
