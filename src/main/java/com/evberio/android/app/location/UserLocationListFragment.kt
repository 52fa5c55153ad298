/*
 * Hosts the screen where the user picks a location, either from a list of recent places or by GPS,
 * and forwards every user action to an injected presenter. The presenter then calls back into this
 * fragment to switch between travel and manual modes, show loading, fill the list, toggle the GPS
 * switch and open dialogs, the map or settings. Dependencies are injected in onAttach. The view
 * binding lives only from onCreateView to onDestroyView. onViewCreated calls presenter.start once
 * the list and listeners are ready, and onDetach disposes the presenter.
 */
package com.evberio.android.app.location

import databinding.UserLocationListBinding
import app.util.extensions.hide
import app.util.extensions.setInvisible
import app.util.extensions.show
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.ChangeBounds
import com.evberio.android.app.R
import app.imageformat.AppUtils2
import app.imageformat.PermissionUtils
import app.locationmap.presenter.UserLocationMapFragment
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.location.data.model.UserLocation
import injection.FragmentInjector
import response.ResponseHandler
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import tracking.AnalyticsHelper
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import javax.inject.Inject

class UserLocationListFragment : Fragment(R.layout.user_location_list), UserLocationListView, HasAndroidInjector {

    private var _binding: UserLocationListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so methods that may run outside
     * the view's lifetime use _binding with safe calls instead.
     */
    private val binding: UserLocationListBinding get() = _binding!!

    /**
     * A callback function for the selection of a location.
     */
    private val onLocationClickCallback: (UserLocation) -> Unit = { userLocation: UserLocation ->
        presenter.onLocationSelected(userLocation)
    }

    /**
     * Lazy and held by the fragment, so one adapter instance is reused when the view is recreated.
     * The callback reads the presenter only when a row is tapped, after injection.
     */
    private val adapter: UserLocationListAdapter by lazy {
        UserLocationListAdapter(
            onUserLocationClicked = onLocationClickCallback
        )
    }

    @Inject
    lateinit var presenter: UserLocationListContract

    /**
     * inject android injector
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var responseHandler: ResponseHandler

    private val logTag: String = UserLocationListFragment::class.java.simpleName

    /**
     * Returns early if the fragment is already added, so repeated requests do not stack copies.
     * commitAllowingStateLoss lets this run after state is saved, but the transaction may then be
     * lost on restore.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        if (fragment.isAdded) return
        parentFragmentManager.beginTransaction()
            .add(R.id.content, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /**
     * Shared by both GPS prompts; only the callback differs, routing the yes/no answer to a
     * different presenter method.
     */
    private fun showGpsDialog(callback: (Boolean) -> Unit) {
        UiMessageHelper.showConfirmDialogByResId(
            requireActivity(),
            R.string.dialog_need_gps_info_message,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(isPositive: Boolean) = callback(isPositive)
            }
        )
    }

    /**
     * ChangeBounds animates position and size only for these target views; any view not listed
     * changes instantly.
     */
    private fun createLayoutTransition(): Transition = ChangeBounds().apply {
        setInterpolator(AccelerateDecelerateInterpolator())

        addTarget(binding.manualLocationTitle)
        addTarget(binding.locationListTitle)
        addTarget(binding.locationList)
        addTarget(binding.manualLocationHint)
        addTarget(binding.searchView)
        addTarget(binding.gpsLocationTitle)
        addTarget(binding.currentGpsLocation)
        addTarget(binding.toggleGpsTitle)
        addTarget(binding.toggleGpsDescription)
        addTarget(binding.travelDescription)
        addTarget(binding.travelModeButton)
    }

    private fun setupListeners() {
        binding.searchView.setOnClickListener {
            presenter.onSearchClicked()
        }

        binding.gpsLocationButton.setOnClickListener {
            presenter.onGpsLocationClicked()
        }

        binding.gpsDisabledGoToSettings.setOnClickListener {
            openLocationSettings()
        }

        binding.travelModeButton.setOnClickListener {
            presenter.onTravelModeClicked()
        }

        // Programmatic changes in showGpsDisabled, uncheckGpsToggle and checkGpsToggle also reach
        // this listener when they change the state, so the presenter hears those too.
        binding.toggleGps.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                presenter.onGpsToggledOn()
            } else {
                presenter.onGpsToggledOff()
            }
        }
    }

    /**
     * A new layout manager is created for each view. The saved scroll state is handed to it before
     * the adapter is attached.
     */
    private fun setupRecyclerView(recyclerViewState: Parcelable?) {
        binding.locationList.run {
            layoutManager = LinearLayoutManager(context)
        }

        binding.locationList.layoutManager?.onRestoreInstanceState(recyclerViewState)
        binding.locationList.adapter = adapter
    }

    override fun showGenericError() {
        UiErrorHandler.showMessage(
            context,
            R.string.error_fallback_network_or_server_received
        )
    }

    /**
     * Reuses a map fragment already registered under the tag, so fallbackCenterOfCircle only
     * matters when a new one is created. showFragment then skips it if it is already added.
     */
    override fun showMap(fallbackCenterOfCircle: UserLocation) {
        val currentMap =
            parentFragmentManager.findFragmentByTag("location_map") as UserLocationMapFragment?
        showFragment(currentMap ?: UserLocationMapFragment.newInstance(fallbackCenterOfCircle), "location_map")
    }

    override fun showError(throwable: Throwable) {
        responseHandler.handleError(throwable, R.string.location_error_default)
    }

    /**
     * Ignores calls that arrive while the fragment is not attached or is being removed.
     */
    override fun enableGpsToggle() {
        if (isAdded && !isRemoving && !isDetached) {
            binding.toggleGps.isClickable = true
        }
    }

    override fun disableGpsToggle() {
        if (isAdded && !isRemoving && !isDetached) {
            binding.toggleGps.isClickable = false
        }
    }

    override fun hideLoading() {
        // Safe calls make this a no-op once the view is destroyed, unlike the other view methods.
        _binding?.loadingSpinner?.hide()
    }

    override fun showLoading() {
        // Hides both mode groups; a later showTravelMode or showManualLocationMode reveals the
        // right one again.
        binding.manualLocationGroup.hide()
        binding.gpsLocationGroup.hide()
        binding.loadingSpinner.show()
    }

    override fun hasLocationPermission(): Boolean {
        return PermissionUtils.hasLocationPermission(requireContext())
    }

    override fun isGpsEnabled(): Boolean {
        return AppUtils2.isGpsEnabled(requireContext())
    }

    override fun requestPermissions(requestCode: Int) {
        PermissionUtils.requestLocationPermissionWithCode(requireActivity(), requestCode)
    }

    /**
     * Unchecking here fires onGpsToggledOff through the listener if the switch was on.
     */
    override fun showGpsDisabled() {
        binding.toggleGps.isChecked = false
        binding.gpsDisabledGoToSettings.show()
    }

    override fun uncheckGpsToggle() {
        // The check avoids setting the state when it already matches; the switch is made visible
        // either way.
        if (binding.toggleGps.isChecked) {
            binding.toggleGps.isChecked = false
        }
        binding.toggleGps.show()
    }

    override fun checkGpsToggle() {
        if (!binding.toggleGps.isChecked) {
            binding.toggleGps.isChecked = true
        }
        binding.toggleGps.show()
    }

    override fun isGpsToggled(): Boolean = binding.toggleGps.isChecked

    override fun showGpsRequiredDialog() {
        val context = requireContext()
        UiMessageHelper.showConfirmDialogByResId(
            context,
            R.string.dialog_need_gps_message,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(isPositive: Boolean) {
                    // Only a positive answer logs the analytics event; a negative one does
                    // nothing.
                    if (!isPositive) return
                    AnalyticsHelper.trackEvent(
                        this@UserLocationListFragment.context,
                        resources.getString(R.string.mixpanel_event_location),
                        resources.getString(R.string.location_mixpanel_property_value_no)
                    )
                }
            }
        )
    }

    override fun askUserToTurnOnGpsForMap() {
        showGpsDialog { isPositive ->
            presenter.onGpsForMapAnswered(isPositive)
        }
    }

    override fun askUserToTurnOnGpsForActiveLocation() {
        showGpsDialog { isPositive ->
            presenter.onGpsForActiveLocationAnswered(isPositive)
        }
    }

    override fun showTravelMode() {
        // Must be called before the visibility changes, so the transition captures the old layout
        // and animates to the new one.
        TransitionManager.beginDelayedTransition(binding.container, createLayoutTransition())
        binding.travelGroup.show()
        binding.gpsLocationGroup.show()
        // Travel mode always hides the go-to-settings link; showGpsDisabled shows it again.
        binding.gpsDisabledGoToSettings.hide()
        binding.manualLocationGroup.hide()
        binding.searchView.setInvisible()
    }

    override fun showActiveLocation(currentGpsActiveLocation: UserLocation) {
        binding.currentGpsLocation.run {
            text = currentGpsActiveLocation.locationName
        }
    }

    override fun showManualLocationMode() {
        // Inverse of showTravelMode, but it leaves gpsDisabledGoToSettings as it was.
        TransitionManager.beginDelayedTransition(binding.container, createLayoutTransition())
        binding.travelGroup.hide()
        binding.gpsLocationGroup.hide()
        binding.manualLocationGroup.show()
        binding.searchView.show()
    }

    override fun openHome() {
        val intent = Intent(context, HomeActivity::class.java)
        // The extra carries the menu item id so HomeActivity can pick the places tab.
        intent.putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.menu_places)
        startActivity(intent)
    }

    override fun openLocationSettings() {
        try {
            // Does nothing when detached. The catch covers devices with no activity for the
            // location settings action.
            val context = context ?: return
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            UiErrorHandler.showError(context, R.string.could_not_find_location_settings, logTag, "$e")
        }
    }

    override fun showLocations(activeLocation: UserLocation, recentLocationList: List<UserLocation>) {
        adapter.updateLocations(
            activeLocation = activeLocation,
            newRecentLocationList = recentLocationList
        )
    }

    /**
     * Public so code outside this fragment can select a location through the same presenter path
     * as a tap on a list row.
     */
    fun setActiveLocation(activeLocation: UserLocation) {
        presenter.onLocationSelected(activeLocation)
    }

    override fun onAttach(context: Context) {
        // Injects before super.onAttach, so presenter and responseHandler are set before
        // onViewCreated uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results reach the presenter; the permission names are
        // dropped.
        presenter.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the list and listeners must exist before presenter.start, which may
        // immediately call back to show data.
        setupRecyclerView(savedInstanceState?.getParcelable(ARG_SAVED_LAYOUT_MANAGER))
        setupListeners()
        presenter.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = UserLocationListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The state may be saved after onDestroyView, for example while on the back stack, so safe
        // calls store null then. That null later reaches setupRecyclerView.
        outState.putParcelable(ARG_SAVED_LAYOUT_MANAGER, _binding?.locationList?.layoutManager?.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment holds no stale views while it has no view.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Disposed here rather than in onDestroyView, so the presenter outlives view recreation
        // and start runs again on each new view.
        presenter.dispose()
    }

    companion object Factory {

        private const val ARG_SAVED_LAYOUT_MANAGER = "saved_layout_manager"

        fun create() = UserLocationListFragment()
    }
}
