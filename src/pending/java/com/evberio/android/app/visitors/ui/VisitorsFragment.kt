package com.evberio.android.app.visitors.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.home.HomeActivityViewModel
import com.evberio.android.app.home.HomeFragment
import com.evberio.android.app.home.HomeNavigation
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.UserListBehaviour
import com.evberio.android.app.radar.model.UserListBehaviourViewSettings
import com.evberio.android.app.radar.model.paging.PageLoadingState
import com.evberio.android.app.radar.ui.UserListFragment
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.radar.usecases.UserListViewModel
import com.evberio.android.app.utils.AlbumNameUtils
import com.evberio.android.app.utils.ValdaZoDialogFactory
import com.evberio.android.app.visitors.footprintdialog.FootprintOnboardingDialog
import com.evberio.android.app.visitors.usecases.VisitedViewModel
import com.evberio.android.app.visitors.usecases.VisitorsPresenter2
import com.evberio.android.app.visitors.usecases.VisitorsUserListBehaviour
import com.evberio.android.app.visitors.usecases.VisitorsView
import com.evberio.android.app.visitors.usecases.VisitorsViewModel
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import injection.FragmentInjection
import javax.inject.Inject

class VisitorsFragment : UserListFragment<VisitorsPresenter2>(), HomeFragment,
    VisitorsView {

    @Inject
    override lateinit var presenter: VisitorsPresenter2

    override lateinit var userListViewModel: UserListViewModel
    private lateinit var visitedViewModel: VisitedViewModel
    private lateinit var homeViewModel: HomeActivityViewModel
    var homeActivityCallback: HomeFragment.HomeActivityCallback? = null

    override fun onShown() {
        // The presenter is injected in onAttach; the host can call this before then.
        if (this::presenter.isInitialized) {
            presenter.onShown()
        }
    }

    override fun onHidden() {
        // no op
    }

    override fun refresh() {
        if (this::presenter.isInitialized) {
            presenter.refresh()
        }
    }

    override fun onGridTypeChanged(gridType: UserListColumnType) {
        // Clears the saved list state before resubmitting the current list for the new column
        // type.
        resetListState()
        adapter.submitList(userListViewModel.pagedList.value)
    }

    override fun isPullToRefreshEnabled() = false

    override fun trackScreen(screenName: String) {
        AlbumNameUtils.trackScreenView(requireActivity(), screenName)
    }

    override fun onVisitedGridChanged(gridType: UserListColumnType) {
        resetListState()
        adapter.submitList(visitedViewModel.pagedListLiveData.value)
    }

    /**
     * If the behaviour has no "userlistviewmodel" entry, userListViewModel must already be set, or
     * the cast below throws on the uninitialized lateinit.
     */
    override fun applyBehaviour(behaviour: UserListBehaviour) {
        val viewModelClass = behaviour.viewModelClasses["userlistviewmodel"]
        if (viewModelClass !== null) {
            userListViewModel =
                ViewModelProvider(this, viewModelFactory).get(viewModelClass) as UserListViewModel
        }
        (userListViewModel as VisitorsViewModel).start()

        val visitedViewModelClass = behaviour.viewModelClasses["visitedviewmodel"]
        if (visitedViewModelClass !== null) {
            visitedViewModel =
                ViewModelProvider(this, viewModelFactory).get(visitedViewModelClass) as VisitedViewModel
            // Scoped to the activity, so this instance is shared with the host rather than owned
            // by this fragment.
            homeViewModel =
                ViewModelProvider(requireActivity(), viewModelFactory).get(HomeActivityViewModel::class.java)
        }
        // Like the cast above, this needs visitedViewModel to be set here or earlier.
        visitedViewModel.startListening()
    }

    override fun loadSearch(
        searchRequest: SearchRequest,
        userListSettings: UserListBehaviourViewSettings,
        reload: Boolean
    ) {
        // Reuses the existing paged list unless none exists yet or a reload is requested.
        if (visitedViewModel.pagedListLiveData.value == null || reload) {
            visitedViewModel.search(searchRequest, userListSettings)
        }
    }

    override fun setupArguments() {
        // An existing arguments bundle is changed in place; otherwise a new one is created with
        // the same two entries.
        val args = arguments?.also {
            it.putParcelable("extra_user_list_behaviour", VisitorsUserListBehaviour())
            it.putBoolean("extra_new_behaviour", true)
        } ?: Bundle(1).apply {
            putParcelable("extra_user_list_behaviour", VisitorsUserListBehaviour())
            putBoolean("extra_new_behaviour", true)
        }
        arguments = args
    }

    override fun submitList(pagedList: PagedList<RadarItem?>?) {
        adapter.submitList(pagedList)
    }

    override fun scrollToTop() {
        presenter.resetPaging()
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun reloadIfPresent() {
        if (this::presenter.isInitialized) {
            presenter.resetPaging()
        }
    }

    override fun scheduleOnboardingDialog() {
        // Runs 500 ms later on the main thread. By then the fragment may be detached or removing,
        // so its state is checked again.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (isAdded && !isDetached && !isRemoving) {
                    // show() can still throw IllegalStateException if the fragment state no longer
                    // allows it; the dialog is then just skipped.
                    try {
                        val dialog = FootprintOnboardingDialog()
                        // Back press and outside taps do not dismiss this dialog.
                        dialog.isCancelable = false
                        dialog.show(parentFragmentManager, "footprintOnboardingDialogTag")
                    } catch (exception: IllegalStateException) {
                        // the fragment state no longer allows showing the dialog
                    }
                }
            },
            500
        )
    }

    override fun selectNavigationItem(itemId: Int) {
        homeViewModel.navigateTo(HomeNavigation(R.id.navigation_visitors, itemId, false))
    }

    override fun observeViewModels() {
        val userListModel = userListViewModel as VisitorsViewModel
        // The boolean tells the presenter which list this is: false for visitors, true for
        // visited.
        userListModel.pagedList.observe(viewLifecycleOwner, {
            presenter.setPagedList(it, false)
        })

        userListModel.loadingState.observe(viewLifecycleOwner, { state: PageLoadingState ->
            presenter.setLoadingState(state)
        })
        userListModel.visitCount.observe(viewLifecycleOwner, {
            presenter.setBadgeCount(it)
        })
        userListModel.newVisits.observe(viewLifecycleOwner, {
            presenter.setNewFlag(it)
        })

        visitedViewModel.pagedListLiveData.observe(viewLifecycleOwner, {
            presenter.setPagedList(it, true)
        })
        visitedViewModel.loadingFlag.observe(viewLifecycleOwner, {
            presenter.setVisitedFlag(it)
        })
        // Both view models report loading state to the same presenter method.
        visitedViewModel.pageLoadingState.observe(viewLifecycleOwner, {
            presenter.setLoadingState(it)
        })
        homeViewModel.valdaZoEvent.observe(viewLifecycleOwner, {
            // == true treats a null content the same as an already handled event.
            if (it.contentIfNotHandled == true) {
                presenter.onValdaZoRequested()
            }
        })
    }

    override fun showConfirmDialog(message: Int) {
        ValdaZoDialogFactory.showDialog(
            requireActivity(),
            getString(message),
            getString(R.string.confirm_button),
            getString(R.string.cancel_button)
        ) { result: Boolean ->
            if (result) presenter.onConfirmed()
        }
    }

    override fun showValdaZoDialog(trackingSource: TrackingSource, arg: String?) {
        val title = getString(R.string.buy_plus_hidden_albums_title)
        val message = getString(R.string.buy_plus_hidden_albums_message)
        val image: Int = R.drawable.ic_albums
        val dialogData = ValdaZoDialogDom(title, image, message, trackingSource, "visitors")
        ValdaZoDialogFactory.create(dialogData)
            .show(parentFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
    }

    override fun resetScroll() {
        (userListViewModel as VisitorsViewModel).visitCount.value = 0
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so members are set before the base class attaches.
        // The cast throws if the host does not implement HomeActivityCallback.
        FragmentInjection.inject(this)
        homeActivityCallback = requireContext() as HomeFragment.HomeActivityCallback
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.dispose()
    }

    override fun restoreListState(listState: Parcelable?) {
        super.restoreListState(listState)

        // The host's view pool is used only when both the callback and its pool are non-null.
        homeActivityCallback?.let { callback ->
            callback.recycledViewPool?.let {
                recyclerView?.setRecycledViewPool(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        presenter.onResumed()
    }

    companion object
}
