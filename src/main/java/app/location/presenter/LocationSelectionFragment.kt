/*
 * Hosts the location-picking screen. It injects a LocationPickerPresenter and implements
 * LocationScreen, so the presenter can call back to switch between search and travel layouts, fill
 * the recent-locations list, drive the GPS toggle and request permissions. View clicks, toggle
 * changes, permission results and row selections are all forwarded to that presenter. The view
 * binding exists only between onCreateView and onDestroyView, so most screen methods assume a live
 * view. hideLoading and onSaveInstanceState read _binding instead and tolerate a destroyed view.
 * presenter.start runs at the end of onViewCreated, and presenter.dispose runs on detach.
 */
package app.location.presenter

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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import androidx.transition.ChangeBounds
import com.evberio.android.app.R
import response.ResponseHandler
import app.core.support.Navigator2
import app.databinding.DetailBinding
import app.imageformat.AppUtils2
import app.imageformat.PermissionUtils
import injection.FragmentInjector
import app.locationmap.presenter.UserLocationMapFragment
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.location.data.model.UserLocation
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class LocationSelectionFragment : Fragment(R.layout.detail), LocationScreen, HasAndroidInjector {

    ////////////////
    // PROPERTIES //
    ////////////////

    @Inject
    lateinit var presenter: LocationPickerPresenter

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var responseHandler: ResponseHandler

    /**
     * Non-null only from onCreateView until onDestroyView. It is cleared there so the fragment
     * does not hold the destroyed view hierarchy.
     */
    private var _binding: DetailBinding? = null

    /**
     * Passed as the tag argument to UiErrorHandler.showError when opening location settings fails.
     */
    private val tag = LocationSelectionFragment::class.java.simpleName

    /**
     * Rows report clicks through this lambda, so a row tap and setActiveLocation both reach
     * presenter.onLocationSelected.
     */
    private val locationCallback = { userLocation: UserLocation ->
        presenter.onLocationSelected(userLocation)
    }

    /**
     * Created once per fragment instance, so the same adapter and its current items are reattached
     * when the view is recreated.
     */
    private val adapter: RecentLocationsAdapter by lazy { RecentLocationsAdapter(locationCallback) }

    private fun addChildFragment(fragment: Fragment, fragmentTag: String) {
        // Skips the transaction when the fragment is already added, so a map fragment found again
        // by tag is not added twice. The add goes onto the parent manager's back stack, so Back
        // removes the map. commitAllowingStateLoss lets it commit even after state has been saved.
        if (!fragment.isAdded) {
            parentFragmentManager
                .beginTransaction()
                .add(
                    R.id.locationSelectionContainer,
                    fragment,
                    fragmentTag
                )
                .addToBackStack(fragmentTag)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Shows the permission confirmation and passes the user's choice (true for positive) to
     * callback. showPermissionRationale and askGpsPermission both use it, each forwarding to a
     * different presenter method.
     */
    private fun showConfirmDialog(callback: (Boolean) -> Unit) {
        UiMessageHelper.showConfirmDialogByResId(
            requireActivity(),
            R.string.message_permission,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(positive: Boolean) {
                    callback(positive)
                }
            }
        )
    }

    override fun androidInjector() = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields, including the injector
        // handed to child fragments, are ready before attach continues.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    /**
     * Throws NullPointerException when read outside the view lifecycle. hideLoading and
     * onSaveInstanceState use _binding directly instead.
     */
    private val binding: DetailBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Disposal happens on detach, not onDestroyView, so the presenter outlives a view
        // recreation while the fragment stays attached.
        presenter.dispose()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results reach the presenter; the permissions array is
        // not forwarded.
        presenter.onPermissionsResult(requestCode, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // If the view is already gone this stores null. LinearLayoutManager ignores a null state
        // when it is restored later.
        val recyclerViewState = _binding?.itemList?.layoutManager?.onSaveInstanceState()
        outState.putParcelable("saved_layout_manager", recyclerViewState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The saved layout-manager state restores the list's scroll position after recreation.
        setupRecyclerView(savedInstanceState?.getParcelable("saved_layout_manager"))
        bindListeners()

        // start is called last, after the adapter and listeners are in place, so the presenter's
        // first callbacks find a wired view.
        presenter.start()
    }

    private fun bindListeners() {
        binding.run {
            subtitleText.setOnClickListener { presenter.onSearch() }
            captionText.setOnClickListener { presenter.useCurrentLocation() }
            detailText.setOnClickListener { openLocationSettings() }
            valueText.setOnClickListener { presenter.onTravelMode() }

            // CompoundButton also fires this listener on programmatic changes. That means
            // checkGpsToggle, showGpsDisabled and hideGpsToggle call enableGps or disableGps
            // whenever they actually flip the state.
            toggle.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    presenter.enableGps()
                } else {
                    presenter.disableGps()
                }
            }
        }
    }

    /**
     * A ChangeBounds transition over these targets animates their size and position when the
     * search or travel mode changes group visibility. Views that are not targeted change without
     * animation.
     */
    private fun createTransition() = ChangeBounds().apply {
        interpolator = AccelerateDecelerateInterpolator()
        binding.run {
            addTarget(avatarImage)
            addTarget(emptyText)
            addTarget(itemList)
            addTarget(nameText)
            addTarget(subtitleText)
            addTarget(imageFirst)
            addTarget(titleText)
            addTarget(iconImage)
            addTarget(summaryText)
            addTarget(thumbnailImage)
            addTarget(valueText)
        }
    }

    private fun setupRecyclerView(recyclerViewState: Parcelable?) {
        val recyclerView = binding.itemList
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The state is restored before the adapter is set. LinearLayoutManager keeps it pending
        // and applies it on the next layout once items are present.
        recyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
        recyclerView.adapter = adapter
    }

    override fun showPermissionRationale() {
        showConfirmDialog { accepted -> presenter.confirmLocationSetting(accepted) }
    }

    override fun isLocationEnabled() = PermissionUtils.hasLocationPermission(requireContext())

    override fun showLocationMap(fallbackCenterOfCircle: UserLocation) {
        // An existing fragment tagged location_map is reused, so fallbackCenterOfCircle applies
        // only when a new map fragment is created.
        val mapFragment =
            (parentFragmentManager.findFragmentByTag("location_map") as UserLocationMapFragment?)
                ?: UserLocationMapFragment.newInstance(fallbackCenterOfCircle)
        addChildFragment(mapFragment, "location_map")
    }

    override fun requestPermissions(requestCode: Int) {
        PermissionUtils.requestLocationPermissionWithCode(requireActivity(), requestCode)
    }

    override fun showSearchMode() {
        // beginDelayedTransition must come before the visibility changes so the transition can
        // capture the starting layout.
        TransitionManager.beginDelayedTransition(binding.contentLayout, createTransition())
        binding.groupFirst.setVisible()
        binding.groupSecond.setVisible()
        binding.detailText.setGone()
        binding.groupThird.setGone()
        binding.subtitleText.setInvisible()
    }

    override fun showTravelMode() {
        TransitionManager.beginDelayedTransition(binding.contentLayout, createTransition())
        binding.groupFirst.setGone()
        binding.groupSecond.setGone()
        binding.groupThird.setVisible()
        binding.subtitleText.setVisible()
    }

    override fun showRecentLocations(
        activeLocation: UserLocation,
        recentLocationList: List<UserLocation>
    ) {
        adapter.updateRecentLocations(activeLocation, recentLocationList)
    }

    override fun openHome() {
        val homeIntent = Intent(context, HomeActivity::class.java)
        // The extra carries the navigation_chat menu id under a literal string key.
        homeIntent.putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.navigation_chat)
        startActivity(homeIntent)
    }

    override fun checkGpsToggle() {
        // The check is set only when the toggle is off, so the listener calls enableGps once
        // instead of on every call. The toggle is then made visible either way.
        if (!binding.toggle.isChecked) {
            binding.toggle.isChecked = true
        }
        binding.toggle.setVisible()
    }

    override fun isGpsAvailable() = AppUtils2.isGpsEnabled(requireContext())

    override fun isGpsToggled() = binding.toggle.isChecked

    override fun showCurrentLocation(currentGpsActiveLocation: UserLocation) {
        binding.titleText.text = currentGpsActiveLocation.locationName
    }

    override fun showLocationSettingsDialog() {
        UiMessageHelper.showConfirmDialogByResId(
            requireContext(),
            R.string.permission_location_rationale_title,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(positive: Boolean) {
                    if (positive) {
                        Navigator2.openCustomTabOrRomeoWebView(
                            requireContext(),
                            resources.getString(R.string.permission_location_setting_url),
                            resources.getString(R.string.permission_location_setting_title)
                        )
                    }
                }
            }
        )
    }

    override fun showGenericError() {
        UiErrorHandler.showMessage(context, R.string.failed_location_lookup_request)
    }

    override fun openLocationSettings() {
        try {
            // Opens the system location settings. With no context nothing happens, and a device
            // without a handler raises ActivityNotFoundException, which is reported through
            // UiErrorHandler.
            context?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            UiErrorHandler.showError(context, R.string.error_tracking, tag, e.toString())
        }
    }

    override fun showGpsDisabled() {
        // When the toggle was on, this fires the listener and so calls disableGps. detailText then
        // shows the settings shortcut bound in bindListeners.
        binding.toggle.isChecked = false
        binding.detailText.setVisible()
    }

    override fun hideGpsToggle() {
        if (binding.toggle.isChecked) {
            binding.toggle.isChecked = false
        }
        binding.toggle.setGone()
    }

    override fun enableGpsToggle() {
        // Clickability changes only while the fragment is added and is neither being removed nor
        // detached.
        if (isAdded && !isRemoving && !isDetached) {
            binding.toggle.isClickable = true
        }
    }

    override fun disableGpsToggle() {
        if (isAdded && !isRemoving && !isDetached) {
            binding.toggle.isClickable = false
        }
    }

    override fun showLoading() {
        // Both content groups are hidden while loading. hideLoading only hides the progress bar,
        // so the groups return through showSearchMode or showTravelMode.
        binding.groupThird.setGone()
        binding.groupSecond.setGone()
        binding.progressBar.setVisible()
    }

    override fun hideLoading() {
        // Uses _binding so a call after onDestroyView does nothing instead of throwing.
        _binding?.progressBar?.setGone()
    }

    override fun showError(throwable: Throwable) {
        responseHandler.handleError(throwable, R.string.failed_local_message)
    }

    override fun askGpsPermission() {
        showConfirmDialog { accepted -> presenter.dismissLocationSetting(accepted) }
    }

    /**
     * Sets active location via external update
     */
    fun setActiveLocation(location: UserLocation) {
        // External updates take the same presenter path as a row click.
        presenter.onLocationSelected(location)
    }

    companion object {
        fun create() = LocationSelectionFragment()
    }
}
