package com.evberio.android.app.visitors.usecases

import androidx.paging.PagedList
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.ui.UserListContract

/**
 * The presenter of the visitors list (visitors/ui/VisitorsFragment); it is the user list's
 * presenter as well.
 */
interface VisitorsPresenter2 : UserListContract.Presenter {
    fun onShown()
    fun refresh()
    fun resetPaging()
    fun dispose()
    fun onResumed()

    /** A new page list of the visitors (isVisits false) or of the visits (isVisits true). */
    fun setPagedList(pagedList: PagedList<RadarItem>?, isVisits: Boolean)
    fun setLoadingState(pageLoadingState: PageLoadingState)
    fun setBadgeCount(count: Int)
    fun setNewFlag(hasNewVisits: Boolean)
    fun setVisitedFlag(needsReload: Boolean)
    fun onValdaZoRequested()
    fun onConfirmed()
}
