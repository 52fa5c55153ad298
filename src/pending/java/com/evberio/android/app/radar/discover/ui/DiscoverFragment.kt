/*
 * Shows the Discover feed as a vertical list and routes user actions between the view, an injected
 * presenter and the hosting screens. The presenter is started in onStart and disposed in
 * onDestroy, and the DiscoverContract.View methods here either update the list and refresh
 * indicator or forward events to the hosts. Swipe-to-refresh, scroll-to-top and host calls to
 * refresh all lead to presenter.refresh(). Location changes observed from LocationViewModel go to
 * the presenter, while sorting and location events go up to a parent fragment that implements
 * RadarHostCallback. View-bound work goes through a nullable binding, so calls that arrive after
 * the view is gone do nothing.
 */
package com.evberio.android.app.radar.discover.ui

import V5.a_2
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.home.HomeFragment
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.mediaviewer.MediaViewerActivity
import com.evberio.android.app.radar.discover.DiscoverAdapter
import com.evberio.android.app.radar.discover.model.BlogPostResponse
import com.evberio.android.app.radar.discover.model.DiscoverContract
import com.evberio.android.app.radar.discover.model.DiscoverTracker
import com.evberio.android.app.radar.model.SearchSettings
import com.evberio.android.app.radar.usecases.LocationViewModel
import com.evberio.android.app.radar.usecases.RadarHostContract
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.utils.getLocale
import com.evberio.android.app.utils.trackScreen
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.FragmentDiscoverBinding
import links.LinkDialogUtils
import userlocation.UserLocationDataSource
import java.util.Locale
import javax.inject.Inject

class DiscoverFragment : Fragment(), DiscoverContract.View, HomeFragment, HasAndroidInjector {
    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not hold the view
     * hierarchy past its view lifecycle; every use goes through ?. and does nothing while it is
     * null.
     */
    private var binding: FragmentDiscoverBinding? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * If injection has not set this, observeUserLocation fills it from viewModelFactory.
     */
    @Inject
    lateinit var locationViewModel: LocationViewModel

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: DiscoverContract.Presenter

    @Inject
    lateinit var discoverTracker: DiscoverTracker

    @Inject
    lateinit var adapter: DiscoverAdapter

    @Inject
    lateinit var userLocationDataSource: UserLocationDataSource

    /**
     * Stays null when the parent fragment does not implement RadarHostCallback; the forwarding
     * calls then do nothing.
     */
    private var listener: RadarHostContract.RadarHostCallback? = null
    private fun attachParentListener() {
        // The is-check also rejects a null parent, so a fragment without a parent leaves listener
        // unset.
        parentFragment.let { potentialParent ->
            if (potentialParent is RadarHostContract.RadarHostCallback) {
                listener = potentialParent
            }
        }
    }

    /**
     * Taken from the attaching context in onAttach and cleared in onDetach.
     */
    private var homeActivityCallback: HomeFragment.HomeActivityCallback? = null

    // ==============================================================================================
    //
    //      SETUP
    //
    // ==============================================================================================

    override fun onAttach(context: Context) {
        a_2.b(this)
        super.onAttach(context)
        if (context is HomeFragment.HomeActivityCallback) {
            homeActivityCallback = context
        }
        attachParentListener()
    }

    override fun androidInjector() = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // trackScreenView only tracks once presenter has been injected, so this call does nothing
        // if injection has not happened by onCreate.
        onShown()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDiscoverBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.let {
            // presenter fills both callback roles. The scroll lambda reads binding when it is
            // called, so a scroll requested after onDestroyView does nothing.
            adapter.setCallbacks(presenter, presenter) { pixels ->
                binding?.recyclerView?.smoothScrollBy(0, pixels)
            }
            it.adapter = adapter
        }
        // Spacing from a dimension resource goes between items only, with none above the first
        // one.
        val margin = UniformListSpacer(R.dimen.chat_message_offset, view.context)
        binding?.recyclerView?.addItemDecoration(margin)

        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down. The
                // bottom is therefore tracked on every scroll-state change while the end is
                // reached, possibly more than once per gesture.
                if (!recyclerView.canScrollVertically(1)) {
                    discoverTracker.trackScrollTillBottom()
                }
            }
        })

        setupSwipeRefresh()
        observeUserLocation()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the presenter is started again each time the fragment becomes
        // visible; it is disposed only in onDestroy.
        presenter.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        homeActivityCallback = null
        adapter.clearViewHolders()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    // ==============================================================================================
    //
    //      HELPER
    //
    // ==============================================================================================

    private fun setupSwipeRefresh() {
        binding?.swipeRefresh?.setColorSchemeResources(
            R.color.colorPrimary, R.color.colorPrimaryDark,
            R.color.colorSecondary, R.color.colorPrimaryDark
        )
        binding?.swipeRefresh?.setOnRefreshListener { presenter.refresh() }
    }

    private fun observeUserLocation() {
        // Falls back to a ViewModel scoped to this fragment when injection did not provide one.
        if (!::locationViewModel.isInitialized) {
            locationViewModel =
                ViewModelProvider(this, viewModelFactory).get(LocationViewModel::class.java)
        }
        // Observation is tied to viewLifecycleOwner, so it stops at onDestroyView and the next
        // view registers a fresh observer instead of stacking duplicates.
        locationViewModel.activeLocation.observe(viewLifecycleOwner) { presenter.onLocationChanged(it) }
    }

    // ==============================================================================================
    //
    //      CALLBACKS
    //
    // ==============================================================================================

    override fun onSearchSettingsChanged(sortingType: SearchSettings.SORTING, location: UserLocation) {
        listener?.onSortingChanged(sortingType, location)
    }

    override fun openMediaPicker() {
        MediaViewerActivity.startPicturesILikedGrid(requireContext())
    }

    override fun openMediaViewer(pictureId: String?) {
        MediaViewerActivity.startLikedPicture(requireContext(), pictureId)
    }

    override fun showProfile(profileDom: ProfileDom?) {
        LinkDialogUtils.showProfileLink(context, profileDom)
    }

    override fun showBlogPost(blogPostResponse: BlogPostResponse) {
        LinkDialogUtils.showBlogPostLink(
            context,
            blogPostResponse.targetUrl,
            blogPostResponse.headline
        )
    }

    override fun refresh() {
        // The host can call this before injection, when reading presenter would throw
        // UninitializedPropertyAccessException.
        if (::presenter.isInitialized) {
            presenter.refresh()
        }
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        binding?.swipeRefresh?.isRefreshing = isRefreshing
    }

    override fun notifyLocationChanged(radius: Int, location: UserLocation, isLiveUpdate: Boolean) {
        listener?.onLocationChanged(radius, location, isLiveUpdate)
    }

    override fun showOverviewList(overView: List<OverviewListItem>, userLocation: UserLocation) {
        // The location is set before the items, so it is already in place when the new list is
        // assigned.
        adapter.userLocation = userLocation
        adapter.items = overView
    }

    override fun scrollToTop() {
        // Reloads the feed as well as scrolling back to the first item.
        presenter.refresh()
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    // ==============================================================================================
    //
    //      TRACKING
    //
    // ==============================================================================================

    override fun getLocale(): Locale {
        // Falls back to Locale.US while the fragment has no activity.
        return activity?.applicationContext?.getLocale() ?: Locale.US
    }

    override fun trackScreenView() {
        // Guarded because onShown runs from onCreate and may be called before injection is done.
        if (::presenter.isInitialized) {
            requireActivity().trackScreen("discover")
        }
    }

    override fun onShown() {
        trackScreenView()
    }

    override fun isSearchEnabled() = false
}
