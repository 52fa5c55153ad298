/*
 * Shows the discover tab as a pull-to-refresh list of lanes, with the injected presenter loading
 * the data and the injected LanesAdapter drawing it. Location updates from the location live data
 * go to the presenter, which calls back through the DiscoverView methods to show lanes, stop the
 * spinner or open a screen. Header requests that change sorting or load a lane are passed on to a
 * parent fragment implementing RadarSortListener. Injection happens in onAttach, the presenter
 * starts in onStart and is disposed in onDestroy, and the binding exists only between onCreateView
 * and onDestroyView, so every view access uses safe calls.
 */
package app.discover3

import app.imageformat.AppUtils2
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.imageformat.AppUtils
import com.evberio.android.app.R
import com.evberio.android.app.home.ui.HomeTabContent
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.talvotia.discover.data.model.BlogPostResponse
import com.evberio.android.app.talvotia.discover.ui.UniformListSpacer
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.RefreshableListBinding
import app.travel.lane.DiscoverTracker
import injection.FragmentInjector
import app.core.support.Navigator2
import app.radar.adapter.LocationViewModel
import radar.ui2.RadarSortListener
import location.UserLocationDataSource
import java.util.Locale
import javax.inject.Inject

class DiscoverFragment : Fragment(), HomeTabContent, DiscoverView, HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var locationViewModel: LocationViewModel
    @Inject
    lateinit var discoverViewModel: UserLocationDataSource
    @Inject
    lateinit var presenter: DiscoverPresenter
    @Inject
    lateinit var adapter: LanesAdapter
    @Inject
    lateinit var discoverTracker: DiscoverTracker

    private var listener: RadarSortListener? = null
    private var parentListener: HomeTabContent.HomeTabRecyclerProvider? = null
    private var binding: RefreshableListBinding? = null

    /**
     * Falls back to Locale.US while no activity is attached; the presenter passes this locale to
     * fetchDiscover.
     */
    override val locale: Locale
        get() = activity?.let { AppUtils2.getCurrentLocale(it.applicationContext) } ?: Locale.US

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit fields are set before any later
        // lifecycle callback reads them.
        FragmentInjector.inject(this)

        super.onAttach(context)
        // The host activity becomes the provider only if it implements the interface;
        // setParentListener can replace it later.
        if (context is HomeTabContent.HomeTabRecyclerProvider) {
            parentListener = context
        }
        // Only the parent fragment is checked; without a RadarSortListener parent, listener stays
        // null and loadLane and onSortingChanged do nothing.
        findParentListener()
    }

    override fun canScrollUp(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onShown runs once at creation as well as whenever the tab is shown.
        onShown()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here; the fragment manager adds the returned root itself.
        binding = RefreshableListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed in onDestroy rather than onDestroyView, so a fetch can finish after the view is
        // gone; setRefreshing then does nothing because binding is null.
        presenter.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; every later access goes through
        // binding?.
        binding = null
    }

    override fun openBlogPost(blogPost: BlogPostResponse) {
        Navigator2.openCustomTabOrRomeoWebView(requireContext(), blogPost.targetUrl, blogPost.headline)
    }

    override fun openMedia(pictureId: String?) {
        MediaViewerActivity.startPictureILiked(requireContext(), pictureId)
    }

    override fun openPicturesILiked() {
        MediaViewerActivity.startPicturesILikedGrid(requireContext())
    }

    override fun openProfile(profile: ProfileDom?) {
        // A null profile returns early and opens nothing.
        Navigator2.openOwnOrOtherProfile(requireContext(), profile ?: return)
    }

    override fun onDetach() {
        super.onDetach()
        parentListener = null
        // On detach the adapter disposes its view holder factory.
        adapter.refresh()
    }

    override fun onShown() {
        scrollToTop2()
    }

    override fun onStart() {
        super.onStart()
        // The presenter either builds lanes from data it already has or starts a fetch.
        presenter.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.let {
            it.layoutManager = LinearLayoutManager(context)
            // The presenter serves as both the header and the item click callback; the lambda lets
            // a lane ask the outer list to scroll down by extra pixels.
            adapter.setCallbacks(presenter, presenter) { extraScrollIfNeeded: Int -> scrollListBy(extraScrollIfNeeded) }
            it.adapter = adapter
        }

        // Added once per created view; a new RecyclerView comes with each onCreateView, so
        // decorations do not pile up.
        val itemDecoration = UniformListSpacer(R.dimen.spacing_medium, view.context, 1, false)
        binding?.recyclerView?.addItemDecoration(itemDecoration)
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // canScrollVertically(1) is false when nothing more lies below; this runs on every
                // scroll-state change, so repeated state changes at the bottom are tracked each
                // time.
                val hasReachedBottom = !recyclerView.canScrollVertically(1)
                if (hasReachedBottom) {
                    discoverTracker.trackScrollTillBottom()
                }
            }
        })

        setupRefresh()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed and
        // registers it anew with the next view.
        observeLocation()
    }

    override fun loadLane(viewType: Int, userLocation: UserLocation, useLastOnlineSorting: Boolean) {
        // Passed to the RadarSortListener parent, or dropped when there is none.
        listener?.onLocationUpdated(viewType, userLocation, useLastOnlineSorting)
    }

    override fun onSortingChanged(sorting: SearchSettings.SORTING, userLocation: UserLocation) {
        listener?.onSortingChanged(sorting, userLocation)
    }

    override fun reloadContent() {
        presenter.load()
        // load is asynchronous, so the scroll to the top starts before the new lanes arrive.
        binding?.recyclerView?.smoothScrollToPosition(0)
    }

    override fun setRefreshing(refreshing: Boolean) {
        binding?.refreshLayout?.setRefreshing(refreshing)
    }

    override fun showLanes(lanes: List<OverviewListItem>, userLocation: UserLocation) {
        // The location is set before the lanes so that holders bound after notifyDataSetChanged
        // already see it.
        adapter.setUserLocation(userLocation)
        adapter.setLanes(lanes)
    }

    override fun releaseResources() {
        // Guard for calls that arrive before onAttach has injected the presenter.
        if (this::presenter.isInitialized) {
            presenter.load()
        }
    }

    fun setParentListener(provider: HomeTabContent.HomeTabRecyclerProvider?) {
        parentListener = provider
    }

    private fun findParentListener() {
        parentFragment?.let {
            if (it is RadarSortListener) {
                listener = it
            }
        }
    }

    private fun scrollListBy(extraScrollIfNeeded: Int) {
        // Scrolls vertically only; dx is 0.
        binding?.recyclerView?.smoothScrollBy(0, extraScrollIfNeeded)
    }

    private fun setupRefresh() {
        // The refresh spinner cycles through these four colors.
        binding?.refreshLayout?.setColorSchemeResources(
            R.color.polaris_8_500,
            R.color.polaris_8_300,
            R.color.september_300,
            R.color.polaris_8_300
        )
        // The spinner is stopped by the presenter through setRefreshing(false), on success as well
        // as on error.
        binding?.refreshLayout?.setOnRefreshListener {
            refreshDiscover()
        }
    }

    private fun refreshDiscover() {
        presenter.load()
    }

    private fun onLocationChanged(userLocation: UserLocation) {
        presenter.onLocationChanged(userLocation)
    }

    private fun observeLocation() {
        // Falls back to the factory when no view model has been injected
        if (!this::locationViewModel.isInitialized) {
            locationViewModel = ViewModelProvider(this, viewModelFactory)
                .get(LocationViewModel::class.java)
        }
        // Each emitted location goes to the presenter, which stores it and builds lanes once
        // discover data exists.
        locationViewModel.locationLiveData.observe(viewLifecycleOwner, Observer {
            onLocationChanged(it)
        })
    }

    override fun scrollToTop2() {
        // Same guard as in releaseResources, since onCreate also calls this through onShown.
        if (this::presenter.isInitialized) {
            AppUtils2.shareViaFirebase(requireActivity(), "discover")
        }
    }
}
