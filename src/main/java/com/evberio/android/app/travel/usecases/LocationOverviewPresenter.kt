package com.evberio.android.app.travel.usecases

import com.evberio.android.app.travel.ui.viewholders.overviewviewholders.OverviewViewHolder

/**
 * The presenter of the travel overview (LocationOverviewFragment): it loads the lanes, refreshes
 * and pages them, and is the rows' callback (the fragment hands it to the adapter).
 */
interface LocationOverviewPresenter : OverviewViewHolder.OverviewCallback {
    fun start()
    fun refresh()
    fun loadMore()
}
