package com.evberio.android.app.visitors.usecases

import androidx.paging.PagedList
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * The view of the visitors list (visitors/ui/VisitorsFragment), beyond the user list's view and the
 * home tab.
 */
interface VisitorsView {
    fun onGridTypeChanged(gridType: UserListColumnType)
    fun onVisitedGridChanged(gridType: UserListColumnType)
    fun trackScreen(screenName: String)
    fun submitList(pagedList: PagedList<RadarItem>?)
    fun scheduleOnboardingDialog()
    fun selectNavigationItem(itemId: Int)
    fun showConfirmDialog(message: Int)
    fun showValdaZoDialog(trackingSource: TrackingSource, arg: String?)
    fun resetScroll()
}
