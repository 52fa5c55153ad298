/*
 * Hosts the radar screen as a container of child fragments, swapping the main slot (R.id.fragment)
 * between a RadarFragment user list, a DiscoverFragment and a location-based RadarFragment, and
 * overlaying a UserSearchFragment in a separate search container. The injected presenter drives
 * these swaps through the contract's View methods, and the fragment forwards toolbar, location and
 * sorting events back to it. Shared state lives in visibleFragment, the child last put in the main
 * slot, which receives onShown, onHide and back handling, and in userSearchFragment, whose
 * non-null value marks search as open. onCreate restores presenter settings before onViewCreated
 * starts the presenter, and binding is only usable between onCreateView and onDestroyView.
 */
package com.evberio.android.app.radar.ui

import V5.a_2
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeFragment
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.radar.discover.ui.DiscoverFragment
import com.evberio.android.app.radar.model.DiscoverUserListBehaviour
import com.evberio.android.app.radar.model.RadarTab
import com.evberio.android.app.radar.model.RadarUserListBehaviour
import com.evberio.android.app.radar.model.SearchSettings
import com.evberio.android.app.radar.model.UserListBehaviour
import com.evberio.android.app.radar.search.ui.UserSearchFragment
import com.evberio.android.app.radar.usecases.RadarHostContract
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.utils.DimensionUtils
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.RadarHostBinding
import extensions.gone
import extensions.invisible
import extensions.visible
import javax.inject.Inject

class RadarHostFragment : Fragment(2131558741), HomeFragment, RadarHostContract.View,
    RadarHostContract.RadarHostCallback, HasAndroidInjector {

    @Inject
    lateinit var presenter: RadarHostContract.Presenter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Backing field for binding; it is null before onCreateView and after onDestroyView, so the
     * binding getter throws if used then.
     */
    private var _binding: RadarHostBinding? = null

    private val binding get() = _binding!!

    /**
     * Set only by showUserList and showToolbar; handleBack and onShown check isInitialized before
     * touching it.
     */
    private lateinit var visibleFragment: HomeFragment
    private var homeActivityCallback: HomeFragment.HomeActivityCallback? = null
    /**
     * A non-null value means the search overlay counts as open; handleBack and consumeBack branch
     * on it.
     */
    private var userSearchFragment: UserSearchFragment? = null

    /**
     * The reference is cleared only when the fragment is still added, so a detached instance keeps
     * the field non-null.
     */
    private fun clearUserSearchFragment() {
        if (userSearchFragment != null && userSearchFragment!!.isAdded) {
            childFragmentManager
                .beginTransaction()
                .remove(userSearchFragment!!)
                .l()
            userSearchFragment = null
        }
    }

    /**
     * Opens the toolbar search pre-filled with the tag and tells the presenter with the second
     * flag true, so a tag such as "#run" starts a search immediately.
     */
    private fun handleClickedHashtag(hashtag: String) {
        binding.radarHostToolbar.showSearchWithQuery(hashtag)
        presenter.onTextChanged(hashtag, true)
    }

    override fun onLocationChanged(tabIndex: Int, userLocation: UserLocation, enabled: Boolean) {
        presenter.onLocationChanged(tabIndex, userLocation, enabled)
    }

    override fun showToolbarMenu() {
        binding.radarHostToolbar.hideSearchView()
    }

    override fun isTabSelected(tabIndex: Int): Boolean {
        // Overflow selection is updated as a side effect before answering; the result is false
        // whenever the visible child is not a RadarFragment, such as a DiscoverFragment.
        binding.radarHostToolbar.updateOverflowSelection(tabIndex)
        return if (visibleFragment is RadarFragment) (visibleFragment as RadarFragment).isPositionEnabled(tabIndex) else false
    }

    override fun showLocation(tabIndex: Int, userLocation: UserLocation, enabled: Boolean) {
        val behaviour = DiscoverUserListBehaviour(tabIndex, userLocation, enabled)
        // The app bar collapses with animation here; consumeBack pops this entry and expands it
        // again.
        binding.appBar.setExpanded(false, true)
        val radarFragment = childFragmentManager.findFragmentByTag(DISCOVER_USERLIST_FRAGMENT)
                as RadarFragment? ?: RadarFragment()
        // Existing arguments are merged rather than replaced, so a reused fragment keeps its other
        // keys while getting the new behaviour.
        val args = radarFragment.arguments ?: Bundle()
        args.putBoolean("extra_new_behaviour", true)
        args.putParcelable("extra_user_list_behaviour", behaviour)
        radarFragment.arguments = args
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment, radarFragment, DISCOVER_USERLIST_FRAGMENT)
            .addToBackStack(DISCOVER_USERLIST_FRAGMENT)
            .commit()
    }

    override fun showSearchSettings() {
        val args = arguments
        // When the host was opened with a clicked hashtag, closing search finishes the whole
        // activity instead of returning to the host content.
        if (args != null && args.containsKey(CLICKED_HASHTAG_ARG)) {
            // opened from a clicked hashtag: close the hosting activity
            activity?.finish()
        } else {
            clearUserSearchFragment()
            gone(binding.viewSearchContainer)
            visible(binding.hostContent)
        }
    }

    override fun handleBack() {
        if (userSearchFragment != null) {
            DimensionUtils.clearSearch(requireActivity(), "search")
        } else if (::visibleFragment.isInitialized) {
            visibleFragment.handleBack()
        }
    }

    override fun setupTab(
        behaviour: UserListBehaviour,
        selectedRadarTab: RadarTab,
        gridType: UserListColumnType
    ) {
        val context = requireContext()
        val toolbar = binding.radarHostToolbar
        behaviour.setupToolbar(context, toolbar, selectedRadarTab, gridType, presenter)
    }

    /**
     * Returns whether back was consumed: true when search is open (it is closed) or when the top
     * child is the discover user list (it is popped); false for any other child, leaving back to
     * the caller.
     */
    override fun consumeBack(): Boolean {
        var isHandled = true
        if (userSearchFragment != null) {
            presenter.onSearchClosed()
            binding.radarHostToolbar.closeSearch()
        } else {
            val current = childFragmentManager.findFragmentById(R.id.fragment)
            val currentTag = current?.tag

            when (currentTag) {
                DISCOVER_USERLIST_FRAGMENT -> {
                    childFragmentManager.popBackStack()
                    binding.appBar.setExpanded(true, true)
                }
                else -> {
                    // nothing to consume
                    isHandled = false
                }
            }
        }
        return isHandled
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun showUserList(items: Any?, behaviour: UserListBehaviour) {
        // Reuses the child already registered under this tag, so repeated calls update one
        // instance instead of stacking new ones.
        val radarFragment = childFragmentManager.findFragmentByTag("radarfragment_radar")
                as RadarFragment? ?: RadarFragment()
        visibleFragment = radarFragment

        val args = radarFragment.arguments ?: Bundle()
        args.putBoolean("extra_new_behaviour", true)
        args.putParcelable("extra_user_list_behaviour", behaviour)
        (visibleFragment as RadarFragment).arguments = args
        (visibleFragment as RadarFragment).setFabButton(binding.hostFloatingButton)

        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment, visibleFragment as RadarFragment, "radarfragment_radar")
            .addToBackStack("radarfragment_radar")
            .commit()
    }

    override fun showResult(result: Any?) {
        binding.radarHostToolbar.selectTabByTag(result)
    }

    override fun showTitle(searchText: String, initializeHashtag: Boolean) {
        visible(binding.viewSearchContainer)

        // The first call finds or creates the search fragment, passes the initial text and hashtag
        // flag as arguments and adds it; later calls while it is added only update the text.
        if (userSearchFragment == null || !userSearchFragment!!.isAdded) {
            userSearchFragment = childFragmentManager.findFragmentByTag("userSearch")
                    as UserSearchFragment? ?: UserSearchFragment()
            val args = Bundle().apply {
                putString("initial_search_text", searchText)
                putBoolean("initialize_hashtag", initializeHashtag)
            }
            userSearchFragment!!.arguments = args
            if (userSearchFragment == null || !userSearchFragment!!.isAdded) {
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.userSearchFragment, userSearchFragment!!, "userSearch")
                    .l()
            }
        } else {
            userSearchFragment!!.updateSearchText(searchText)
        }
        // invisible rather than gone, so the host content keeps its layout space under the search
        // overlay.
        invisible(binding.hostContent)
    }

    override fun showToolbar() {
        val discoverFragment = childFragmentManager.findFragmentByTag("radarfragment_discover")
                as DiscoverFragment? ?: DiscoverFragment()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment, discoverFragment, "radarfragment_discover")
            .addToBackStack("radarfragment_discover")
            .commit()
        // The floating button belongs to RadarFragment, so it is hidden while Discover fills the
        // main slot.
        gone(binding.hostFloatingButton)
        visibleFragment = discoverFragment
    }

    override fun setHomeActivityCallback(homeActivityCallback: HomeFragment.HomeActivityCallback?) {
        this.homeActivityCallback = homeActivityCallback
    }

    override fun hideToolbar() {
        binding.radarHostToolbar.showTabLayout()
    }

    override fun showProgress() {
        binding.radarHostToolbar.hideTabLayout()
    }

    override fun onSortingChanged(sorting: SearchSettings.SORTING, userLocation: UserLocation) {
        // The location argument is ignored; only the sorting reaches the presenter.
        presenter.onSortingChanged(sorting)
    }

    override fun onHide() {
        visibleFragment.onHide()
    }

    override fun hideProgress() {
        visibleFragment.hideProgress()
    }

    override fun showRefresh() {
        binding.radarHostToolbar.setOverflowGroupVisible(false)
    }

    override fun hideRefresh() {
        binding.radarHostToolbar.setOverflowGroupVisible(true)
    }

    override fun selectTab(tabIndex: Int) {
        if (visibleFragment is RadarFragment) {
            (visibleFragment as RadarFragment).onItemClicked(tabIndex)
        }
    }

    override fun showFilter() {
        binding.radarHostToolbar.startSearchObservation()
    }

    override fun hideFilter() {
        binding.radarHostToolbar.showSearchView()
    }

    override fun onAttach(context: Context) {
        a_2.b(this)
        super.onAttach(context)
        // The callback is taken only when the hosting context implements it, and onDetach clears
        // it again.
        if (context is HomeFragment.HomeActivityCallback) {
            setHomeActivityCallback(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved settings are null on first creation; RadarUserListBehaviour is passed as the
        // behaviour alongside them.
        presenter.applyViewSettings(savedInstanceState?.getParcelable(SAVED_VIEW_SETTINGS), RadarUserListBehaviour())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RadarHostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the search fragment with the view makes a recreated view start with search
        // closed.
        clearUserSearchFragment()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        setHomeActivityCallback(null)
    }

    override fun onResume() {
        super.onResume()

        val args = arguments
        if (args != null) {
            // Runs on every resume, so a host opened with a hashtag reopens search with it each
            // time it comes back to the foreground.
            val clickedHashtag = args.getString(CLICKED_HASHTAG_ARG)
            if (clickedHashtag != null)
                handleClickedHashtag(clickedHashtag)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onCreate reads back only the view settings; the hidden flag is written alongside them.
        outState.putBoolean(FRAGMENT_IS_HIDDEN, isHidden)
        outState.putParcelable(SAVED_VIEW_SETTINGS, presenter.getViewSettings())
        super.onSaveInstanceState(outState)
    }

    override fun onShown() {
        // handleBack first closes any open search; then a RadarFragment child is shown with its
        // overflow selection restored from the presenter's column type, any other child is only
        // shown, and nothing happens before a child exists.
        handleBack()
        if (::visibleFragment.isInitialized) {
            if (visibleFragment is RadarFragment) {
                visibleFragment.onShown()
                binding.radarHostToolbar.updateOverflowSelection(presenter.columnType.menuItemId)
                return
            }
        }
        if (::visibleFragment.isInitialized) {
            if (visibleFragment !is RadarFragment) {
                visibleFragment.onShown()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.start()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restored view state may change the toolbar's active tab, so the presenter is re-synced
        // to it here.
        presenter.onTabSelected(binding.radarHostToolbar.activeTab)
    }

    companion object {
        const val CLICKED_HASHTAG_ARG = "clicked_hashtag_arg"
        const val DISCOVER_TAB = "discover_tab"

        /**
         * Used both as fragment tag and back stack name; consumeBack matches the top child's tag
         * against it.
         */
        private const val DISCOVER_USERLIST_FRAGMENT = "radarfragment_discover_user_list_fragment"

        private const val SAVED_VIEW_SETTINGS = "saved_view_settings"
        private const val FRAGMENT_IS_HIDDEN = "fragment_is_hidden"
    }
}
