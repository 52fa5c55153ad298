/*
 * Shows one page of user search results: a paged RadarItem list from a fragment-scoped
 * UserSearchViewModel, laid out in a grid RecyclerView with swipe-to-refresh. The query is owned
 * by the parent fragment and reached through SearchTextCallback, which is captured in onAttach. It
 * is pushed to the view model on resume, on hide or show, and whenever the parent calls
 * reloadResults. onViewCreated wires observers, sets the tab position from arguments, then builds
 * the recycler, whose layout depends on the view model's grid type. Each navigation event from the
 * view model is handled once: its handler navigates and then clears the event.
 */
package com.evberio.android.app.radar.search.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import com.evberio.android.app.R
import app.core.support.Navigator2
import app.profile.UserSearchViewModel
import app.radar.adapter.RadarListAdapter
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import response.ResponseHandler
import injection.FragmentInjector
import javax.inject.Inject
import databinding.FragmentUserSearchTabBinding

class UserSearchTabFragment :
    Fragment(),
    HasAndroidInjector {

    @Inject
    internal lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    internal lateinit var responseHandler: ResponseHandler

    private var _binding: FragmentUserSearchTabBinding? = null
    private val binding get() = _binding!!

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the factory injected in onAttach exists at first access; the instance is scoped to
     * this fragment and survives configuration changes.
     */
    val userSearchViewModel: UserSearchViewModel by lazy { createViewModel() }

    private lateinit var adapter: RadarListAdapter

    /**
     * Stays null when the parent does not implement SearchTextCallback, in which case every query
     * sent to the view model is an empty string.
     */
    private var callback: SearchTextCallback? = null

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
        // Runs after super.onAttach, when parentFragment is available.
        attachSearchCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserSearchTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the new hidden flag along with the current parent query, so a tab being shown
        // again gets the latest text.
        userSearchViewModel.onSearchChanged(hidden, callback?.getSearchText() ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Re-sending on every resume picks up a query the parent changed while this tab was
        // paused.
        userSearchViewModel.setQuery(callback?.getSearchText() ?: "")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the nullable field because state can be saved after onDestroyView; in that case a
        // null state is stored and nothing is restored later.
        val layoutManager = _binding?.recyclerView?.layoutManager
        outState.putParcelable(SAVED_LAYOUT_MANAGER, layoutManager?.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they are dropped in onDestroyView and
        // registered again for each new view.
        observeViewModel()

        // Position comes from newInstance; a fragment created without arguments defaults to 0.
        userSearchViewModel.setPosition(arguments?.getInt(TAB_POSITION_ARG) ?: 0)

        setupRecyclerView(savedInstanceState?.getParcelable(SAVED_LAYOUT_MANAGER))

        binding.swipeRefresh.apply {
            setOnRefreshListener {
                userSearchViewModel.refresh()
            }
            setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.brand_primary,
                R.color.colorPrimaryDark
            )
        }
    }

    private fun observeViewModel() {
        // Each event LiveData below is routed to a handler that navigates and then clears the
        // event, so redelivery to a new view does not navigate again.
        userSearchViewModel.getPagedList().observe(viewLifecycleOwner, ::submitPagedList)
        userSearchViewModel.loading.observe(viewLifecycleOwner, ::updateRefreshing)
        userSearchViewModel.profileMessaged.observe(viewLifecycleOwner, ::onSecondaryProfileSelected)
        userSearchViewModel.profileClicked.observe(viewLifecycleOwner, ::onProfileMessage)
        userSearchViewModel.profileFavourited.observe(viewLifecycleOwner, ::onProfileOpen)
        userSearchViewModel.profileVisited.observe(viewLifecycleOwner, ::onPrimaryProfileSelected)
        // Each refresh event opens the billing dialog, tagged with the RADAR_SCROLL tracking
        // source.
        userSearchViewModel.refreshEvent.observe(viewLifecycleOwner, ::trackRadarScroll)
    }

    private fun setupRecyclerView(savedInstanceState: Parcelable?) {
        // A new adapter is built for every view; the holder factory receives the view model, so
        // item actions are raised as view model events.
        adapter = RadarListAdapter(UserListViewHolderFactory(userSearchViewModel))
        // Must come before the restore below, because applyGridType installs the layout manager
        // that receives the saved scroll state.
        applyGridType(userSearchViewModel.gridType)
        binding.recyclerView.layoutManager?.onRestoreInstanceState(savedInstanceState)
        binding.recyclerView.adapter = adapter
    }

    private fun applyGridType(gridType: UserListColumnType) {
        adapter.columnType = gridType
        if (binding.recyclerView.itemDecorationCount > 0) {
            binding.recyclerView.removeItemDecorationAt(0)
        }

        // If the fragment has no context, it returns early without setting the layout manager or
        // the adapter's span count.
        val layoutManager = context?.let { context ->
            gridType.getLayoutManager(context).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Asks the item at that position for its span, given the grid's column
                        // count; a missing list or a position past the loaded items gives 1.
                        return userSearchViewModel.getPagedList().value?.getOrNull(position)?.run {
                            getSpanSize(gridType.getColumnCount(requireContext()))
                        } ?: 1
                    }
                }
            }
        } ?: return

        binding.recyclerView.layoutManager = layoutManager
        // Item prefetch is turned off on the new layout manager.
        layoutManager.isItemPrefetchEnabled = false

        context?.let {
            adapter.spanCount = gridType.getColumnCount(it)
        }
    }

    private fun setRefreshing(isRefreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = isRefreshing
    }

    private fun showProfileInfo(profile: ProfileDom) {
        Navigator2.openOwnOrOtherProfile(requireContext(), profile)
    }

    private fun openProfileForResult(profile: ProfileDom) {
        Navigator2.openEditContact(this, profile, -1)
    }

    private fun openProfilePage(profile: ProfileDom) {
        Navigator2.openFootprints(requireContext(), profile)
    }

    private fun openProfileChat(profile: ProfileDom) {
        Navigator2.openViewProfile(requireContext(), profile)
    }

    private fun createViewModel(): UserSearchViewModel {
        return ViewModelProvider(this, viewModelFactory)[UserSearchViewModel::class.java]
    }

    /**
     * Hidden tabs skip the update and receive the query later through onHiddenChanged.
     */
    fun reloadResults() {
        if (!isHidden) {
            userSearchViewModel.setQuery(callback?.getSearchText() ?: "")
        }
    }

    private fun attachSearchCallback() {
        val parentFragment = parentFragment
        // Only a parent fragment is accepted as the callback, not the host activity.
        if (parentFragment is SearchTextCallback) {
            callback = parentFragment
        }
    }

    private fun submitPagedList(pagedList: PagedList<RadarItem>) {
        adapter.submitPagedList(pagedList)
    }

    private fun onPrimaryProfileSelected(profile: ProfileDom?) {
        profile?.let {
            openProfilePage(it)
            userSearchViewModel.clearProfileVisited()
        }
    }

    private fun onSecondaryProfileSelected(profile: ProfileDom?) {
        profile?.let {
            openProfileChat(it)
            userSearchViewModel.clearProfileMessaged()
        }
    }

    private fun onProfileMessage(profile: ProfileDom?) {
        profile?.let {
            showProfileInfo(it)
            userSearchViewModel.clearProfileClicked()
        }
    }

    private fun onProfileOpen(profile: ProfileDom?) {
        profile?.let {
            openProfileForResult(it)
            userSearchViewModel.clearProfileFavourited()
        }
    }

    private fun updateRefreshing(refreshing: Boolean?) {
        // A null loading value counts as not refreshing.
        setRefreshing(refreshing == true)
    }

    private fun trackRadarScroll(unit: Unit?) {
        Navigator2.openBillingDialog(requireContext(), TrackingSource.RADAR_SCROLL)
    }

    interface SearchTextCallback {
        fun getSearchText(): String
    }

    companion object {

        private const val TAB_POSITION_ARG = "tab_position_arg"
        private const val SAVED_LAYOUT_MANAGER = "search_layout_manager_saved_state"

        /**
         * The type is stored as the tab position that onViewCreated hands to the view model.
         */
        fun newInstance(type: Int): UserSearchTabFragment {
            return UserSearchTabFragment().apply {
                arguments = bundleOf(TAB_POSITION_ARG to type)
            }
        }
    }
}
