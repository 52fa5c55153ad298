/*
 * Runs the visitors tab of the home screen on top of the shared user list, with VisitorsPresenter2
 * deciding what to show and this fragment carrying it out. In onAttach the presenter is injected
 * and the visitors behaviour is put into the arguments. The base then hands that behaviour to
 * setBehaviour, which creates and starts the visitors and visited view models. showLoading needs
 * those view models, so it must run after setBehaviour and once the view exists; it forwards their
 * LiveData and home events to the presenter. The presenter calls back through VisitorsView to
 * submit lists, scroll, and show dialogs or the onboarding prompt.
 */
package com.evberio.android.app.visitors.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import app.imageformat.AppUtils2
import app.radar.adapter.UserListViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.ui.PageLoadingState
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.cruise.visited.ui.VisitedViewModel
import com.evberio.android.app.cruise.visitors.ui.VisitorsViewModel
import com.evberio.android.app.home.ui.HomeActivityViewModel
import com.evberio.android.app.home.ui.HomeFragment
import com.evberio.android.app.home.ui.TabItemCounterInfo
import com.evberio.android.app.radar.ui.UserListFragment
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.visitors.footprintdialog.FootprintOnboardingDialog
import com.evberio.android.app.visitors.usecases.VisitorsPresenter2
import com.evberio.android.app.visitors.usecases.VisitorsUserListBehaviour
import com.evberio.android.app.visitors.usecases.VisitorsView
import injection.FragmentInjector
import javax.inject.Inject

class VisitorsFragment : UserListFragment<VisitorsPresenter2>(), HomeFragment,
    VisitorsView {

    /**
     * Filled by FragmentInjector.inject in onAttach, so the isInitialized checks only matter for
     * home callbacks that come before attach.
     */
    @Inject
    override lateinit var presenter: VisitorsPresenter2

    /**
     * Set in setBehaviour from the behaviour's class map; the casts to VisitorsViewModel in this
     * class assume that is its type.
     */
    override lateinit var viewModel: UserListViewModel
    /**
     * Like homeViewModel, assigned only when the behaviour has a "visitedviewmodel" entry, yet
     * read without checks in setBehaviour, showLoading, showSearchResults and
     * selectNavigationItem.
     */
    private lateinit var visitedViewModel: VisitedViewModel
    private lateinit var homeViewModel: HomeActivityViewModel
    /**
     * Set both by setCallback and in onAttach from the host context; restoreLayout reads it to
     * share the host's RecyclerView pool.
     */
    var homeActivityCallback: HomeFragment.HomeActivityCallback? = null

    override fun setCallback(callback: HomeFragment.HomeActivityCallback) {
        homeActivityCallback = callback
    }

    /** Injected in onAttach, before the base's onCreate calls this. */
    override fun injectDependencies() {
    }

    override fun canScrollUp(): Boolean = false

    /**
     * The home screen may report the tab as shown before injection, so the presenter is only told
     * once it exists.
     */
    override fun onShown() {
        if (this::presenter.isInitialized) {
            presenter.onShown()
        }
    }

    override fun onHidden() {
        // no op
    }

    /**
     * Releasing resources means asking the presenter to refresh, and only once it has been
     * injected.
     */
    override fun releaseResources() {
        if (this::presenter.isInitialized) {
            presenter.refresh()
        }
    }

    override fun onGridTypeChanged(gridType: UserListColumnType) {
        // A fresh layout for the column type, without the saved scroll state, before the current
        // list is submitted again.
        restoreLayout(null)
        adapter.submitPagedList(viewModel.getPagedList().value)
    }

    fun isPullToRefreshEnabled() = false

    override fun trackScreen(screenName: String) {
        AppUtils2.shareViaFirebase(requireActivity(), screenName)
    }

    /**
     * Same steps as onGridTypeChanged, but it resubmits the visited list instead of the visitors
     * list.
     */
    override fun onVisitedGridChanged(gridType: UserListColumnType) {
        restoreLayout(null)
        adapter.submitPagedList(visitedViewModel.pagedListLiveData.value)
    }

    /**
     * If the behaviour has no "userlistviewmodel" entry, viewModel must already be set, or the cast
     * below throws on the uninitialized lateinit.
     */
    override fun setBehaviour(behaviour: UserListBehaviour) {
        val viewModelClass = behaviour.getFragmentClasses()["userlistviewmodel"]
        if (viewModelClass !== null) {
            viewModel =
                ViewModelProvider(this, viewModelFactory).get(viewModelClass) as UserListViewModel
        }
        (viewModel as VisitorsViewModel).start()

        val visitedViewModelClass = behaviour.getFragmentClasses()["visitedviewmodel"]
        if (visitedViewModelClass !== null) {
            visitedViewModel =
                ViewModelProvider(this, viewModelFactory).get(visitedViewModelClass) as VisitedViewModel
            homeViewModel =
                ViewModelProvider(requireActivity(), viewModelFactory).get(HomeActivityViewModel::class.java)
        }
        visitedViewModel.startListening()
    }

    override fun showSearchResults(
        searchRequest: SearchRequest,
        userListSettings: UserListBehaviourViewSettings,
        reload: Boolean
    ) {
        // A search runs on the first request, when there is no visited list yet, or when reload is
        // true; otherwise the list already loaded is kept.
        if (visitedViewModel.pagedListLiveData.value == null || reload) {
            visitedViewModel.search(searchRequest, userListSettings)
        }
    }

    fun setupArguments() {
        // An existing arguments bundle is reused and its two entries overwritten, so other
        // arguments survive; without one a new bundle is made, where 1 is only a starting capacity
        // and the bundle grows to hold both entries.
        val args = arguments?.also {
            it.putParcelable("extra_user_list_behaviour", VisitorsUserListBehaviour())
            it.putBoolean("extra_new_behaviour", true)
        } ?: Bundle(1).apply {
            putParcelable("extra_user_list_behaviour", VisitorsUserListBehaviour())
            putBoolean("extra_new_behaviour", true)
        }
        arguments = args
    }

    override fun submitList(pagedList: PagedList<RadarItem>?) {
        adapter.submitPagedList(pagedList)
    }

    /**
     * Paging starts again from the first page and the list scrolls back to the top; recyclerView
     * can be null when there is no view, and then only the paging is reset.
     */
    override fun reloadContent() {
        presenter.resetPaging()
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Unlike reloadContent this only resets paging and does not scroll the list itself.
     */
    override fun scrollToTop2() {
        if (this::presenter.isInitialized) {
            presenter.resetPaging()
        }
    }

    override fun scheduleOnboardingDialog() {
        // Posted on the main looper 500 ms later, so the fragment state is checked again when the
        // task runs, because the fragment may have been detached or removed in the meantime.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (isAdded && !isDetached && !isRemoving) {
                    try {
                        val dialog = FootprintOnboardingDialog()
                        // Not cancelable, so the back key and outside touches do not dismiss the
                        // onboarding dialog.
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
        homeViewModel.setCurrentTab(TabItemCounterInfo(R.id.navigation_visitors, itemId, false))
    }

    /**
     * All observers are bound to viewLifecycleOwner and are dropped with the view. Both paged
     * lists go to the same presenter method, with false for visitors and true for visited, and
     * both loading states share setLoadingState.
     */
    override fun showLoading() {
        val userListModel = viewModel as VisitorsViewModel
        userListModel.getPagedList().observe(viewLifecycleOwner, {
            presenter.setPagedList(it, false)
        })

        userListModel.getLoadingState().observe(viewLifecycleOwner, { state: PageLoadingState ->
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
        visitedViewModel.pageLoadingState.observe(viewLifecycleOwner, {
            presenter.setLoadingState(it)
        })
        homeViewModel.valdaZoEvent.observe(viewLifecycleOwner, {
            // Comparing with true also treats a null result from take() as no request.
            if (it.take() == true) {
                presenter.onValdaZoRequested()
            }
        })
    }

    override fun showConfirmDialog(message: Int) {
        UiMessageHelper.showConfirmDialog(
            requireActivity(),
            getString(message),
            getString(R.string.confirm_button),
            getString(R.string.cancel_button),
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(positive: Boolean) {
                    // A negative answer does nothing; only a positive one reaches the presenter.
                    if (positive) presenter.onConfirmed()
                }
            }
        )
    }

    override fun showValdaZoDialog(trackingSource: TrackingSource, arg: String?) {
        val title = getString(R.string.buy_plus_hidden_albums_title)
        val message = getString(R.string.buy_plus_hidden_albums_message)
        val image: Int = R.drawable.ic_albums
        val dialogData = ValdaZoDialogDom(title, image, message, trackingSource, "visitors")
        UiMessageHelper.createValdaZoDialog(dialogData)
            .show(parentFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
    }

    /**
     * The visitCount observer from showLoading passes this 0 to presenter.setBadgeCount, so the
     * badge follows; setting value this way has to happen on the main thread.
     */
    override fun resetScroll() {
        (viewModel as VisitorsViewModel).visitCount.value = 0
    }

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        // Throws ClassCastException if the host context does not implement HomeActivityCallback.
        homeActivityCallback = requireContext() as HomeFragment.HomeActivityCallback
        // The base has no step that puts the behaviour into the arguments; it reads them in
        // onCreate, so they are set here.
        setupArguments()
        // Injection and the arguments come before super.onAttach, so both are in place before the
        // base's onCreate.
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The base tears the view down first, then the presenter is disposed.
        presenter.dispose()
    }

    override fun restoreLayout(listState: Parcelable?) {
        super.restoreLayout(listState)

        // Shares the home activity's recycled view pool, if it has a RecyclerView, so item views
        // can be reused across tabs; it is applied again on every restore, including those from
        // grid changes.
        homeActivityCallback?.let { callback ->
            callback.recyclerView?.let {
                recyclerView?.setRecycledViewPool(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The presenter hears of the resume only after the base has finished its own onResume.
        presenter.onResumed()
    }

    companion object
}
