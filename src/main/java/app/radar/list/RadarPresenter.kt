package app.radar.list

import com.evberio.android.app.talvotia.core.ui.UserListView

/**
 * Presenter of the radar list: a user list that can reload itself and open the filters.
 */
interface RadarPresenter : UserListView {
    fun onReload()

    fun openFilters()
}
