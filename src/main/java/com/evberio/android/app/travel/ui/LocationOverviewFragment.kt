/*
 * Shows a scrolling list of travel overview items under a tappable toolbar, with data work handed
 * to an injected presenter and navigation handed to the parent fragment. Dagger fills the injected
 * fields in onAttach. onViewCreated then connects the adapter to the presenter, to this fragment
 * and to a shared disposable container, and routes refresh, scroll-to-end and toolbar taps to the
 * presenter or the listener. The overrides that update the toolbar, list or refresh state write
 * through the view binding, which exists only between onCreateView and onDestroyView. Location and
 * trip actions reach the parent only when it implements TravelDateListener.
 */
package com.evberio.android.app.travel.ui

import app.util.extensions.hide
import app.util.extensions.show
import databinding.FragmentLocationOverviewBinding
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.core.support.Navigator2
import app.travel.TravelAnalyticsTracker
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import com.evberio.android.app.travel.travel_overview.data.model.SpartacusBlogPost
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import com.evberio.android.app.travel.ui.adapter.LocationOverviewAdapter
import com.evberio.android.app.travel.usecases.LikesRepositoryApi
import com.evberio.android.app.travel.usecases.LocationOverviewPresenter
import com.evberio.android.app.travel.usecases.TravelDateListener
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class LocationOverviewFragment : Fragment(R.layout.fragment_location_overview), LikesRepositoryApi,
    HasAndroidInjector,
    LocationOverviewAdapter.Callback {

    @Inject
    lateinit var presenter: LocationOverviewPresenter

    @Inject
    lateinit var adapter: LocationOverviewAdapter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var settings: TravelAnalyticsTracker

    /**
     * Holds the inflated binding between onCreateView and onDestroyView and is cleared afterwards,
     * so the fragment keeps no destroyed view hierarchy. Any access through B outside that window
     * throws.
     */
    private var binding: FragmentLocationOverviewBinding? = null

    /**
     * Returns the current [FragmentLocationOverviewBinding] in its non-null form.
     */
    private val B: FragmentLocationOverviewBinding
        get() = binding!!

    /**
     * Created on first access, usually in onViewCreated, and handed to the adapter there. It is
     * disposed in onDestroy rather than onDestroyView, so one container spans every view this
     * fragment instance creates.
     */
    val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Set in onAttach only when the parent fragment implements TravelDateListener; while it is
     * null, every listener call in this class does nothing.
     */
    private var listener: TravelDateListener? = null

    /**
     * Tapping the container starts trip planning, while tapping the title, subtitle or arrow
     * clears the chosen location and then reloads the location list.
     */
    private fun setupToolbarClicks() {
        B.toolbarContainer.setOnClickListener { listener?.onPlanTrip() }
        val toolbarTitle = B.toolbarTitle
        val toolbarSubtitle = B.toolbarSubtitle
        val toolbarSpinnerArrow = B.toolbarSpinnerArrow
        listOf(
            toolbarTitle, toolbarSubtitle, toolbarSpinnerArrow,
        ).forEach {
            it.setOnClickListener {
                listener?.clearTravelLocation()
                listener?.loadLocations()
            }
        }
        B.toolbarSpinnerArrow.show()
    }

    private fun showValdaZoDialog() {
        val heading = getString(R.string.travel_add_trip_dialog_title)
        val description = getString(R.string.travel_valdazo_dialog_description)
        UiMessageHelper.createValdaZoDialog(ValdaZoDialogDom(heading, R.drawable.artwork_seek, description, TrackingSource.TRAVEL, "travelPlan")).show(
            parentFragmentManager,
            "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
        )
    }

    override fun openOverviewItem(item: SpartacusBlogPost) {
        Navigator2.openCustomTabOrRomeoWebView(requireContext(), item.targetUrl, item.title)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun setToolbarTitle(title: String?) {
        B.toolbarTitle.text = title
    }

    /**
     * A refresh request reported to this fragment is answered by showing the dialog, not by
     * reloading.
     */
    override fun onRefreshNeeded() {
        showValdaZoDialog()
    }

    override fun hideRefreshing() {
        B.swipeRefresh.isRefreshing = false
    }

    override fun hideToolbarSubtitle() {
        B.toolbarSubtitle.hide()
    }

    override fun showItems(items: List<OverviewListItem>) {
        adapter.updateLanes(items)
    }

    override fun openProfile(dom: ProfileDom?) {
        dom?.let { Navigator2.openViewProfile(requireContext(), it) }
    }

    /**
     * Uses the same clear-then-load order as the toolbar title taps, so the parent drops its
     * location before listing locations again.
     */
    override fun resetNavigation() {
        listener?.clearTravelLocation()
        listener?.loadLocations()
    }

    override fun onTravelLocationClicked(position: Int, location: TravelLocation?, selectable: Boolean) {
        listener?.selectTravelLocation(position, location, selectable)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are filled before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        val parent = parentFragment
        if (parent != null) {
            if (parent is TravelDateListener) {
                listener = parent
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLocationOverviewBinding.inflate(inflater, container, false)
        return B.root
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the detached fragment keeps no reference to its former parent.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the presenter is started again each time the fragment returns to
        // the foreground.
        presenter.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup list
        B.recyclerView.layoutManager = LinearLayoutManager(context)
        B.recyclerView.apply {
            // The adapter shares the fragment's disposable container, reports holder events to the
            // presenter and sends callbacks to this fragment. Because the adapter is injected once
            // and its fields are reassigned here, each new view reuses the same adapter instance.
            adapter = this@LocationOverviewFragment.adapter.apply {
                this.compositeDisposable = this@LocationOverviewFragment.compositeDisposable
                this.holderListener = this@LocationOverviewFragment.presenter
                this.callback = this@LocationOverviewFragment
            }
        }

        // setup refresh
        B.swipeRefresh.setOnRefreshListener { presenter.refresh() }

        // setup scroll
        B.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Direction 1 means downward, so false means the list is at its bottom. Because
                // this runs on every scroll state change while at the bottom, the presenter can
                // receive several loadMore calls each time the end is reached.
                if (!recyclerView.canScrollVertically(1))
                    presenter.loadMore()
            }
        })

        setupToolbarClicks()
    }

    /**
     * The subtitle may have been hidden by hideToolbarSubtitle, so it is shown again each time a
     * location name is set.
     */
    override fun showLocationSubtitle(travelLocation: TravelLocation) {
        with(B.toolbarSubtitle) {
            text = travelLocation.getName()
            show()
        }
    }
}
