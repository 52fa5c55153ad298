/*
 * Hosts the radar tab, made of a toolbar, a content frame holding one child list, and a footer
 * frame holding a search fragment, all driven by an injected presenter. The presenter calls view
 * methods such as updateItems, hideLoading, onLocationChanged, showStatus and clearSelection.
 * These swap children in childFragmentManager by tag and record the current child in
 * visibleFragment. Tab events such as reloadContent, onShown and releaseResources are then
 * forwarded to that child. The presenter's view settings are saved in the instance state, handed
 * back in onCreate, and start() runs only once the view exists.
 */
package radar.ui2

import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.evberio.android.app.R
import app.databinding.RadarScreenBinding

import com.evberio.android.app.home.ui.HomeTabContent
import com.evberio.android.app.talvotia.core.data.model.RadarTab
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.talvotia.discover.ui.DiscoverUserListBehaviour
import com.evberio.android.app.talvotia.host.ui.RadarHostContract.ViewSettings
import com.evberio.android.app.talvotia.list.ui.RadarUserListBehaviour
import com.evberio.android.app.location.data.model.UserLocation
import app.discover3.DiscoverFragment
import app.profile.SearchTabFragment
import app.radar.list.RadarListFragment
import app.imageformat.AppUtils2
import injection.FragmentInjector

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

class RadarHostFragment : Fragment(R.layout.radar_screen), HomeTabContent, RadarTabView, RadarSortListener,
    HasAndroidInjector {

    /**
     * Returned by androidInjector so that child fragments can be injected through this fragment.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: RadarViewContract

    /**
     * Set in onAttach when the host context implements the provider, and cleared in onDetach.
     */
    private var listener: HomeTabContent.HomeTabRecyclerProvider? = null
    /**
     * Non-null while a search is shown in the footer. scrollToTop2 and canScrollUp choose their
     * branch on this value.
     */
    private var userSearchFragment: SearchTabFragment? = null
    /**
     * Assigned by hideLoading, updateItems, onLocationChanged and canScrollUp. reloadContent,
     * releaseResources, refresh and isTabAvailable read it without an isInitialized check, so they
     * require that a child has already been shown.
     */
    private lateinit var visibleFragment: HomeTabContent

    private var _binding: RadarScreenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onAttach(context: Context) {
        // Injection happens here so that presenter is set before onCreate uses it.
        FragmentInjector.inject(this)
        super.onAttach(context)

        if (context is HomeTabContent.HomeTabRecyclerProvider) {
            setListener(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation there is no bundle, so the presenter receives null settings together
        // with a fresh RadarUserListBehaviour.
        val viewSettings: ViewSettings? = savedInstanceState?.getParcelable("saved_view_settings")
        presenter.applyViewSettings(viewSettings, RadarUserListBehaviour())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RadarScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        setListener(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("fragment_is_hidden", isHidden)
        outState.putParcelable("saved_view_settings", presenter.viewSettings)

        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // The hashtag argument stays in place, so every resume writes it into the toolbar and runs
        // the presenter search again.
        val hashtag = arguments?.getString(ARG_CLICKED_HASHTAG)
        if (hashtag != null) {
            applyHashtagSearch(hashtag)
        }
    }

    private fun applyHashtagSearch(hashtag: String) {
        binding.radarToolbar.setSearchQuery(hashtag)
        presenter.applySearch(hashtag, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started after the view is created because the presenter's callbacks touch binding.
        presenter.start()
    }

    override fun showItems(item: Any?) {
        binding.radarToolbar.selectTabByTag(item)
    }

    override fun showStatus(searchText: String, hashtag: Boolean) {
        binding.footerFrame.setVisible()

        // If userSearchFragment is null or it's not added to the fragment manager,
        // find or create an instance and add it.
        if (userSearchFragment == null || userSearchFragment?.isAdded != true) {
            // A fragment already registered under "userSearch", for example after recreation, is
            // reused before a new one is created.
            userSearchFragment =
                (childFragmentManager.findFragmentByTag("userSearch") ?: SearchTabFragment()) as SearchTabFragment
            val arguments = Bundle().apply {
                putString("initial_search_text", searchText)
                putBoolean("initialize_hashtag", hashtag)
            }
            userSearchFragment?.arguments = arguments

            if (userSearchFragment?.isAdded != true) {
                // commitAllowingStateLoss lets this run after onSaveInstanceState without
                // throwing, but the transaction may be lost if state is restored.
                childFragmentManager.beginTransaction()
                    .add(R.id.footerFrame, userSearchFragment!!, "userSearch")
                    .commitAllowingStateLoss()
            }
        } else {
            // The fragment is already added. Just update its data.
            userSearchFragment?.updateSearchText(searchText)
        }
        // Invisible rather than gone, so the content keeps its layout space behind the footer.
        binding.contentFrame.setInvisible()
    }

    override fun clearSelection() {
        // When the screen was opened for a clicked hashtag, clearing the selection closes the
        // whole activity.
        if (arguments != null && arguments?.containsKey(ARG_CLICKED_HASHTAG) == true) {
            activity?.finish()
        } else {
            removeUserSearchFragment()
            binding.footerFrame.setGone()
            binding.contentFrame.setVisible()
        }
    }

    override fun scrollToTop2() {
        if (userSearchFragment == null) {
            if (::visibleFragment.isInitialized) {
                visibleFragment.scrollToTop2()
            }
        } else {
            // With a search open, this calls AppUtils2.shareViaFirebase with the "search" argument
            // instead of scrolling the child.
            AppUtils2.shareViaFirebase(requireActivity(), "search")
        }
    }

    override fun hideLoading() {
        // Reuses the Discover child by tag. Each call adds another back-stack entry and hides the
        // floating button.
        val discoverFragment =
            (childFragmentManager.findFragmentByTag(TAG_DISCOVER_FRAGMENT) ?: DiscoverFragment()) as DiscoverFragment

        childFragmentManager
            .beginTransaction()
            .replace(R.id.contentFrame, discoverFragment, TAG_DISCOVER_FRAGMENT)
            .addToBackStack(TAG_DISCOVER_FRAGMENT)
            .commit()

        binding.floatingButton.setGone()
        visibleFragment = discoverFragment
    }

    private fun removeUserSearchFragment() {
        userSearchFragment?.let {
            // Only an added fragment is removed and its reference cleared; a reference that was
            // never added is kept, and showStatus later looks it up again.
            if (it.isAdded) {
                childFragmentManager
                    .beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
                userSearchFragment = null
            }
        }
    }

    override fun showEmpty() {
        binding.radarToolbar.setOverflowGroupVisible(true)
    }

    override fun updateItems(item: Any?, behaviour: UserListBehaviour) {
        val radarFragment =
            (childFragmentManager.findFragmentByTag(TAG_RADAR_FRAGMENT) ?: RadarListFragment()) as RadarListFragment

        visibleFragment = radarFragment
        // Existing arguments are merged rather than replaced, so keys set earlier survive and the
        // two list keys are overwritten.
        radarFragment.arguments = (radarFragment.arguments ?: Bundle()).apply {
            putBoolean(EXTRA_NEW_BEHAVIOUR, true)
            putParcelable(EXTRA_LIST_BEHAVIOUR, behaviour)
        }
        // The list child receives this fragment's floating button; hideLoading hides that same
        // button.
        radarFragment.setFabButton(binding.floatingButton)

        childFragmentManager
            .beginTransaction()
            .replace(R.id.contentFrame, radarFragment, TAG_RADAR_FRAGMENT)
            .addToBackStack(TAG_RADAR_FRAGMENT)
            .commit()
    }

    override fun reloadContent() {
        visibleFragment.reloadContent()
    }

    override fun releaseResources() {
        visibleFragment.releaseResources()
    }

    /**
     * Only a RadarListFragment child reacts; any other child ignores the position.
     */
    override fun selectTab(position: Int) {
        (visibleFragment as? RadarListFragment)?.onItemSelected(position)
    }

    fun setListener(listener: HomeTabContent.HomeTabRecyclerProvider?) {
        this.listener = listener
    }

    override fun scrollToTop() {
        binding.radarToolbar.hideTabLayout()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // After restore, the toolbar's restored active tab is pushed back to the presenter.
        presenter.onTabSelected(binding.radarToolbar.getActiveTab())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The search child is removed while the child manager is still usable, before the binding
        // is dropped.
        removeUserSearchFragment()
        _binding = null
    }

    override fun onShown() {
        scrollToTop2()

        // scrollToTop2 has already run; the return only skips forwarding when no child was ever
        // shown.
        if (!::visibleFragment.isInitialized) return

        if (visibleFragment is RadarListFragment) {
            visibleFragment.onShown()

            // For a radar list, the overflow item matching the presenter's current column type is
            // also marked.
            binding.radarToolbar.markSelectedOverflowItem(presenter.getColumnType().menuItemId)
        } else {
            visibleFragment.onShown()
        }
    }

    override fun reload() {
        binding.radarToolbar.hideSearchView()
    }

    override fun onSortingChanged(sorting: SearchSettings.SORTING, userLocation: UserLocation) {
        presenter.setSorting(sorting)
    }

    override fun showProgress() {
        binding.radarToolbar.hideTabLayout()
    }

    override fun refresh() {
        reloadContent()
    }

    override fun setOverflowVisible() {
        binding.radarToolbar.setOverflowGroupVisible(false)
    }

    override fun showSearch() {
        binding.radarToolbar.startSearchListening()
    }

    override fun updateToolbar() {
        binding.radarToolbar.showTabLayout()
    }

    override fun isTabAvailable(position: Int): Boolean {
        // The overflow item is marked even when the method returns false. It returns false for any
        // child other than RadarListFragment.
        binding.radarToolbar.markSelectedOverflowItem(position)
        return (visibleFragment as? RadarListFragment)?.isPositionLoaded(position) ?: false
    }

    override fun notifyDataChanged() {
        binding.radarToolbar.showSearchView()
    }

    override fun setListConfig(
        behaviour: UserListBehaviour,
        selectedRadarTab: RadarTab,
        gridType: UserListColumnType,
    ) {
        behaviour.setupToolbar(
            requireContext(),
            binding.radarToolbar,
            selectedRadarTab,
            gridType,
            presenter,
        )
    }

    override fun onLocationUpdated(id: Int, userLocation: UserLocation, enabled: Boolean) {
        presenter.onLocationUpdated(id, userLocation, enabled)
    }

    override fun onLocationChanged(tabPosition: Int, userLocation: UserLocation, isFiltered: Boolean) {
        // Collapses the app bar with animation, then pushes a user list built from the tab,
        // location and filter flag.
        val listBehaviour = DiscoverUserListBehaviour(tabPosition, userLocation, isFiltered)

        binding.appBarLayout.setExpanded(false, true)
        val userListFragment =
            (childFragmentManager.findFragmentByTag(TAG_USER_LIST_FRAGMENT) ?: RadarListFragment()) as RadarListFragment
        userListFragment.arguments = (userListFragment.arguments ?: Bundle()).apply {
            putBoolean(EXTRA_NEW_BEHAVIOUR, true)
            putParcelable(EXTRA_LIST_BEHAVIOUR, listBehaviour)
        }
        childFragmentManager
            .beginTransaction()
            .replace(R.id.contentFrame, userListFragment, TAG_USER_LIST_FRAGMENT)
            .addToBackStack(TAG_USER_LIST_FRAGMENT)
            .commit()
        visibleFragment = userListFragment
    }

    /**
     * Returns true when it handled the request itself. An open search is reset in the presenter
     * and toolbar without removing the footer fragment here. A user list on top is popped and the
     * app bar is expanded again. Anything else returns false so the caller can handle it.
     */
    override fun canScrollUp(): Boolean {
        if (userSearchFragment != null) {
            presenter.resetSearch()
            binding.radarToolbar.clearSearch()
            return true
        }

        val fragment = childFragmentManager.findFragmentById(R.id.contentFrame)

        return when (fragment?.tag) {
            TAG_USER_LIST_FRAGMENT -> {
                childFragmentManager.popBackStack()
                // The user list is only pushed over the discover fragment, which shows again.
                (childFragmentManager.findFragmentByTag(TAG_DISCOVER_FRAGMENT) as? HomeTabContent)?.let { visibleFragment = it }
                binding.appBarLayout.setExpanded(true, true)
                true
            }
            else -> false
        }
    }

    /**
     * The tags let children be found again after recreation instead of being duplicated; the two
     * extra keys are written into the list children's arguments.
     */
    companion object {
        private const val ARG_CLICKED_HASHTAG = "clicked_hashtag_arg"
        private const val TAG_DISCOVER_FRAGMENT = "radarfragment_discover"
        private const val TAG_RADAR_FRAGMENT = "radarfragment_radar"
        private const val TAG_USER_LIST_FRAGMENT = "radarfragment_discover_user_list_fragment"
        private const val EXTRA_NEW_BEHAVIOUR = "extra_new_behaviour"
        private const val EXTRA_LIST_BEHAVIOUR = "extra_user_list_behaviour"
    }
}
