/*
 * Shows a home-tab user list and forwards its refresh, pull-to-refresh and shown events to an
 * injected presenter. The search bar is switched off, and the payment, hidden and injection hooks
 * do nothing. Before forwarding, each event checks that the presenter has been injected, so events
 * that arrive earlier are dropped instead of throwing.
 */
package com.evberio.android.app.radar.ui

import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.home.HomeFragment
import com.evberio.android.app.radar.usecases.UserListContract
import com.evberio.android.app.radar.usecases.UserListViewModel
import com.evberio.android.app.utils.DimensionUtils
import javax.inject.Inject

class BaseUserListFragment : UserListFragment<UserListContract.Presenter>(), HomeFragment, UserListContract.View {
    private var homeActivityCallback: HomeFragment.HomeActivityCallback? = null
    @Inject
    override lateinit var presenter: UserListContract.Presenter
    override lateinit var userListViewModel: UserListViewModel
    override fun showPaymentScreen(trackingSource: TrackingSource, str: String?) {}
    override fun showTitle(screenName: String) {
        // requireActivity throws while the fragment is not attached, so a title can only be shown
        // while it has an activity.
        DimensionUtils.setScreenName(requireActivity(), screenName)
    }

    override val shouldShowSearchBar: Boolean
        get() = false

    override fun refresh() {
        if (::presenter.isInitialized) {
            presenter.onRefresh()
        }
    }

    override fun refreshAndScrollToTop() {
        if (::presenter.isInitialized) {
            this.presenter.onRefresh()
        }
        val recyclerView = this.recyclerView
        // The list view is null outside the view's lifetime. The scroll is then skipped, but the
        // refresh above still runs once the presenter is injected.
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Calls onRefreshRequested, which is a different presenter call from the onRefresh used by
     * refresh().
     */
    override fun onPullToRefresh() {
        if (::presenter.isInitialized) {
            presenter.onRefreshRequested()
        }
    }

    override fun onShown() {
        if (::presenter.isInitialized) {
            presenter.onShown()
        }
    }

    override fun onHidden() {}
    override fun injectDependencies() {}
}
