/*
 * Shows the radar user list as a home tab and drives its floating filter button for the
 * RadarPresenter injected in onAttach. The presenter calls back through RadarView to show, hide or
 * activate the button, open the settings screen and show dialogs. Lifecycle and tab callbacks are
 * forwarded to the presenter. The button comes from the layout in onStart unless setFabButton has
 * already supplied one. Editing settings starts an activity for result with request code 1, and an
 * OK result makes the presenter reload.
 */
package app.radar.list

import app.imageformat.AppUtils2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import app.core.support.Navigator2
import app.databinding.MainScreenBinding
import app.imageformat.AppUtils
import injection.FragmentInjector
import app.radar.adapter.LocationViewModel
import app.radar.adapter.UserListViewModel
import app.util.extensions.setGone
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.home.ui.HomeTabContent
import com.evberio.android.app.talvotia.core.ui.BaseUserListFragment
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import com.evberio.android.app.talvotia.search_filter_settings.ui.EditRadarSettingsActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class RadarListFragment : BaseUserListFragment<RadarPresenter>(),
    HomeTabContent,
    HasAndroidInjector,
    RadarView {

    /**
     * Injected by FragmentInjector in onAttach; methods that can run before that check
     * isInitialized first.
     */
    @Inject
    override lateinit var presenter: RadarPresenter

    /**
     * Injected by default, but switchBehaviour replaces it when the behaviour names its own
     * location view model class.
     */
    @Inject
    lateinit var locationViewModel: LocationViewModel

    override lateinit var userListViewModel: UserListViewModel
    /**
     * Holds either the button from setFabButton or the layout's own from setupFab; because it is
     * lateinit, reading it before either has assigned it throws.
     */
    private lateinit var fabButton: FloatingActionButton
    /**
     * Set in onAttach only when the host activity implements HomeTabRecyclerProvider, and cleared
     * in onDetach.
     */
    private var listener: HomeTabContent.HomeTabRecyclerProvider? = null

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MainScreenBinding? = null

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores view settings, list scroll position and behaviour under fixed keys; the layout
        // state is null when there is no view or layout manager yet.
        outState.putParcelable("saved_view_settings", presenter.viewSettings)
        val recyclerViewState = binding?.recyclerView?.layoutManager?.onSaveInstanceState()
        outState.putParcelable("saved_layout_manager", recyclerViewState)
        outState.putParcelable("saved_user_list_behaviour", presenter.behaviour)
        super.onSaveInstanceState(outState)
    }

    override fun canScrollUp(): Boolean {
        return false
    }

    override fun onShown() {
        // Lets the host call this before onAttach has injected the presenter, in which case
        // nothing happens.
        if (::presenter.isInitialized) {
            presenter.onShown()
        }
    }

    override fun scrollToTop2() {
        if (::presenter.isInitialized) {
            presenter.hideLoading()
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the click listener and transition name are set again each time.
        setupFab()
    }

    private fun setupFab() {
        // On the first start the layout's fab becomes the button; if a button is already set, by
        // setFabButton or an earlier start, the layout's own fab is hidden instead.
        if (!::fabButton.isInitialized) {
            binding?.fab?.let { fabButton = it }
        } else {
            binding?.fab?.let { it.setGone() }
        }

        // Must match the name passed to makeSceneTransitionAnimation in openEditRadarSettings for
        // the shared-element animation to work.
        ViewCompat.setTransitionName(fabButton, "TRANSITION_MOVE_FAB")

        fabButton.setOnClickListener {
            presenter.openFilters()
        }
    }

    /**
     * Uses the host's floating button instead of the one of this fragment's own layout.
     */
    fun setFabButton(fab: FloatingActionButton) {
        fabButton = fab
    }

    override fun activateFab() {
        fabButton.isActivated = true
    }

    override fun deactivateFab() {
        if (::fabButton.isInitialized) {
            fabButton.isActivated = false
        }
    }

    override fun hideFab() {
        // The button is also disabled, so it ignores clicks while hidden.
        fabButton.isEnabled = false
        fabButton.hide()
    }

    override fun showFab() {
        fabButton.isEnabled = true
        fabButton.show()
    }

    override fun openEditRadarSettings(sorting: String, tab: String) {
        activity?.overridePendingTransition(R.anim.open_search_settings, R.anim.close_search_settings)
        // Called from openFilters, so sorting holds the presenter's screen title and tab is
        // "filters"; both travel as string extras.
        val intent = Intent(context, EditRadarSettingsActivity::class.java).apply {
            putExtra("string_extra_tab", tab)
            putExtra("int_extra_sorting", sorting)
        }

        // Animates the fab into the settings screen; request code 1 is the code onActivityResult
        // checks.
        val fab_transition_for_result = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), fabButton, "TRANSITION_MOVE_FAB")
        startActivityForResult(intent, 1, fab_transition_for_result.toBundle())
    }

    override fun initFeatures() {
        // nothing to do.
    }

    override fun switchBehaviour(userListBehaviour: UserListBehaviour) {
        super.switchBehaviour(userListBehaviour)
        // If the behaviour maps no class to "locationviewmodel", the injected instance stays. The
        // provider is scoped to this fragment, so asking for the same class again returns the same
        // instance.
        userListBehaviour.getFragmentClasses()["locationviewmodel"]?.let {
            val locationViewModel =
                ViewModelProvider(this, viewModelFactory)[it] as LocationViewModel

            this.locationViewModel = locationViewModel
        }
    }

    override fun goToPayment(trackingSource: TrackingSource, trackingEventLabel: String) {
        Navigator2.openBillingDialogWithLabel(requireContext(), trackingSource, trackingEventLabel)
    }

    override fun reloadContent() {
        // recyclerView may be null, and then only the progress is shown. Before onAttach has
        // injected the presenter (a list just committed by the host) the new list loads by itself.
        if (::presenter.isInitialized) presenter.showProgress()
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun releaseResources() {
        // Shows progress without clearing the list, and does nothing before injection.
        if (::presenter.isInitialized) {
            presenter.showProgress()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the settings screen reloads; onReload shows progress and
        // reapplies the grid type.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.onReload()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun bindViewModel(viewModel: UserListViewModel) {
        userListViewModel = viewModel
    }

    override fun blockUser(profileDom: ProfileDom?) {
        // A null profile returns early without navigating.
        Navigator2.openOwnOrOtherProfile(requireContext(), profileDom ?: return)
    }

    override fun openUpgradeDialog(trackingSource: TrackingSource, screenName: String?) {
        // requireActivity throws when the fragment is detached, and no dialog is shown on a
        // finishing activity.
        if (activity != null && !requireActivity().isFinishing) {
            val title = requireActivity().getString(R.string.home_radar_filter_prompt_title)
            val description = this.getString(R.string.home_radar_filter_prompt_desc)
            val upsellDialog =
                UiMessageHelper.createValdaZoDialog(
                    ValdaZoDialogDom(
                        title, R.drawable.add_new_filter_match, description, trackingSource, screenName
                    )
                )
            upsellDialog.show(parentFragmentManager, "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog")
        }
    }

    override fun showEmptyState() {
        super.showEmptyState()
        // Location is observed only after an empty state, and only once a location view model is
        // set. Each update goes to presenter.updateLocation for as long as the view exists.
        if (::locationViewModel.isInitialized) {
            locationViewModel.locationLiveData.observe(viewLifecycleOwner) { userLocation ->
                presenter.updateLocation(userLocation)
            }
        }
    }

    override fun onDestroyView() {
        // Observers are removed while viewLifecycleOwner is still valid; the binding is dropped
        // last.
        locationViewModel.locationLiveData.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
        binding = null
    }

    override fun showMessage(screenName: String) {
        AppUtils2.shareViaFirebase(requireActivity(), screenName)
    }

    override fun restoreLayout(recyclerViewState: Parcelable?) {
        super.restoreLayout(recyclerViewState)
        val parent = activity
        // The list shares its recycled view pool only when the host activity provides a recycler.
        if (parent is HomeTabContent.HomeTabRecyclerProvider) {
            recyclerView?.let {
                it.setRecycledViewPool(parent.recyclerView)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the presenter and locationViewModel are set
        // before any later callback.
        FragmentInjector.inject(this)
        super.onAttach(context)
        if (context is HomeTabContent.HomeTabRecyclerProvider) {
            listener = context
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = MainScreenBinding.inflate(inflater, container, false)
        return binding!!.root
    }

}
