/*
 * Lets the user pick a signup location, either from the device's position or by panning a map and
 * searching addresses, then passes it on to the shared signup view model. The fragment forwards
 * user actions to ChooseLocationSignupViewModel, and it redraws the map, the address field and the
 * continue button from that view model's location and loading LiveData. A switch selects between
 * device mode and manual mode. In device mode the map is locked, and the permission and settings
 * flow decides whether a GPS fix or an approximate location is fetched. In manual mode, every time
 * the map camera comes to rest, an address lookup runs for the map centre.
 */
package com.evberio.android.app.authentication.romeosignup.chooselocation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationPickerDialog
import com.evberio.android.app.authentication.signup.choose_location.location_picker.LocationAddressAdapterItem
import com.evberio.android.app.utils.ActivityUtils
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.authentication.signup.ui.components.InputFieldStatus
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.FragmentChooseLocationSignupBinding
import app.imageformat.PermissionRequester
import app.signup.tracking.SignUpTracker
import injection.FragmentInjector
import javax.inject.Inject

/**
 * Map zoom used when only an approximate area is shown, so the whole circle drawn by
 * drawApproximateArea fits in view.
 */
private const val ZOOM_LEVEL = 8

class ChooseLocationSignupFragment : Fragment(), HasAndroidInjector, OnMapReadyCallback,
    PermissionRequester.PermissionCallback, FragmentResultListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    /**
     * Set in onCreateView and cleared in onDestroyView, which is why every use goes through ?. so
     * that callbacks arriving after the view is gone do nothing.
     */
    private var binding: FragmentChooseLocationSignupBinding? = null
    /**
     * Stays null until onMapReady runs, so map calls made earlier, such as from the initial switch
     * toggle, are silently skipped.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Holds only the most recently added approximate-area circle, and only that one is hidden
     * before the next is drawn.
     */
    private var circle: Circle? = null
    private var permissionManager: PermissionRequester? = null

    private lateinit var viewModel: ChooseLocationSignupViewModel
    private lateinit var activityViewModel: SignupActivityViewModel

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started. An empty result map counts as granted, since all() on no
     * entries returns true.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions -> onResult(permissions.all { it.value }) }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the @Inject fields exist before any later
        // lifecycle callback reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentChooseLocationSignupBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first view model is scoped to this fragment. The second one is taken from the
        // activity so that the chosen location survives moving to the next signup screen.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(
            ChooseLocationSignupViewModel::class.java
        )
        activityViewModel =
            ViewModelProvider(requireActivity(), viewModelFactory).get(SignupActivityViewModel::class.java)

        signupTracker.trackDalvaNix()

        setupSwitchListeners()
        observeViewModel()
        setupClickListeners()
        setupMap()

        // by default we get the gps location
        binding?.deviceLocationSwitch?.isChecked = true
    }

    private fun showLocationInfo() {
        binding?.locationInput?.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.selectable_textview_bg_no_stroke)
        binding?.locationInput?.helperText = getString(R.string.signup_location_info_message)
    }

    private fun setupClickListeners() {
        // The field is made unfocusable so that a tap opens the address picker through the click
        // listener below instead of bringing up the keyboard. API 26 and above use the focusable
        // int, and older versions turn off focus in touch mode instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) binding?.locationInput?.editText?.focusable =
            View.NOT_FOCUSABLE else binding?.locationInput?.editText?.isFocusableInTouchMode = false

        binding?.locationInput?.editText?.setOnClickListener {
            showAddressSearch()
        }

        binding?.locationInput?.setEndIconOnClickListener {
            showAddressSearch()
        }

        binding?.continueButton?.setOnClickListener {
            if (viewModel.isDeviceLocation) {
                signupTracker.trackDalvaNixGPS()
            } else {
                signupTracker.trackDalvaNixManual()
            }
            // Whatever coordinates the view model holds at tap time are saved, together with the
            // mode, before navigating. The button is only enabled after moveCamera has shown a
            // valid location.
            activityViewModel.setLocation(
                viewModel.latitude, viewModel.longitude,
                viewModel.isDeviceLocation
            )
            activityViewModel.saveSignupDataAndNavigate(SignupScreenName.GO_DEEPER)
        }
    }

    private fun setupSwitchListeners() {
        binding?.deviceLocationRow?.setOnClickListener {
            binding?.deviceLocationSwitch?.let {
                it.isChecked = !it.isChecked
            }
        }
        // Turning the switch on enters device mode right away. The permission or dialog result
        // that comes later may switch back to manual mode through disableDeviceLocation.
        binding?.deviceLocationSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkLocationPermission()
                enableDeviceLocation()
            } else {
                disableDeviceLocation()
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so one of the two buttons always runs.
     * Both buttons leave the screen in manual mode, and Cancel also asks for an approximate
     * location.
     */
    private fun showGpsDialog() {
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog_Rounded)
            .setMessage(getString(R.string.signup_gps_enable_dialog_message))
            .setCancelable(false).setPositiveButton(getString(R.string.btn_ok)) { _, _ ->
                disableDeviceLocation()
                openLocationSettings()
            }.setNegativeButton(getString(R.string.btn_cancel)) { _, _ ->
                viewModel.getApproximateDeviceLocation()
                disableDeviceLocation()
            }.create()

        dialog.show()
    }

    private fun enableDeviceLocation() {
        // Removing the idle listener stops camera moves made by code from starting address lookups
        // while in device mode.
        googleMap?.setOnCameraIdleListener(null)
        binding?.deviceLocationSwitch?.isChecked = true
        binding?.locationInput?.isEnabled = false
        setMapGesturesEnabled(false)
        clearLocationFeedback()
    }

    private fun drawApproximateArea(latLng: LatLng) {
        circle?.isVisible = false
        // The radius is in metres, so the circle covers about 100 km. Only the zoom changes here,
        // and the camera target is not moved to latLng.
        circle = googleMap?.addCircle(
            CircleOptions().center(latLng).radius(100000.0)
                .fillColor(ContextCompat.getColor(requireContext(), R.color.grey_transparent))
                .strokeColor(ContextCompat.getColor(requireContext(), R.color.grey_transparent))
        )

        googleMap?.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL.toFloat()))

        binding?.locationInput?.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.selectable_textview_bg_no_stroke)
        binding?.locationInput?.helperText = getString(R.string.signup_location_error)
        // Continue stays disabled until an observed location is valid and moveCamera turns it back
        // on.
        binding?.continueButton?.isEnabled = false
    }

    private fun disableDeviceLocation() {
        binding?.deviceLocationSwitch?.isChecked = false
        binding?.locationInput?.setStatus(InputFieldStatus.FILLED)
        showLocationInfo()
        binding?.locationInput?.isEnabled = true
        setMapGesturesEnabled(true)
        // In manual mode the address follows the map centre: every time panning or zooming stops,
        // the target coordinates are sent for reverse lookup.
        googleMap?.setOnCameraIdleListener {
            googleMap?.cameraPosition?.target?.let { viewModel.fetchAddressForLocation(it) }
        }
    }

    private fun setupMap() {
        (childFragmentManager.findFragmentById(R.id.locationMap) as SupportMapFragment?)?.getMapAsync(
            this
        ) ?: showUnknownError()
    }

    private fun observeViewModel() {
        observeLocation()
        observeLocationLoading()
    }

    /**
     * The flag only chooses the zoom and both branches jump without animation. True resets the
     * zoom to 15, while false keeps the user's current zoom. The 15 fallback only applies when
     * there is no map, and then the move is skipped anyway.
     */
    private fun moveCamera(latLng: LatLng, animate: Boolean) {
        if (animate) {
            googleMap?.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(
                        latLng, 15F
                    )
                )
            )
        } else {
            var currentZoom = 15F
            googleMap?.cameraPosition?.let {
                currentZoom = it.zoom
            }
            googleMap?.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(latLng, currentZoom)
                )
            )

        }
        // A valid location replaces any approximate circle and makes the screen ready to continue.
        circle?.isVisible = false
        binding?.continueButton?.isEnabled = true
    }

    private fun requestLocationPermission() {
        // The requester is kept in a field, and its outcome arrives through the PermissionCallback
        // methods of this fragment.
        permissionManager = PermissionRequester(requireActivity(), this).apply {
            requestPermissions(
                listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        }
    }

    private fun clearLocationFeedback() {
        binding?.locationInput?.background = null
        binding?.locationInput?.helperText = null
    }

    private fun setMapGesturesEnabled(enabled: Boolean) {
        googleMap?.uiSettings?.isScrollGesturesEnabled = enabled
        googleMap?.uiSettings?.isZoomGesturesEnabled = enabled
    }

    /**
     * The branch depends on ActivityUtils.isLocationEnabled. When it returns true, the
     * fine-location permission is requested. Otherwise the GPS dialog is shown.
     */
    private fun checkLocationPermission() =
        if (hasLocationPermission()) requestLocationPermission() else showGpsDialog()

    private fun showAddressSearch() {
        // The listener is tied to viewLifecycleOwner, so it is dropped with the view. Registering
        // again with the same key replaces the earlier listener.
        parentFragmentManager.setFragmentResultListener(
            "signup_location_address_request_key", viewLifecycleOwner, this
        )
        LocationPickerDialog().also {
            it.isCancelable = false
            it.show(parentFragmentManager, LocationPickerDialog::class.java.name)
        }
    }

    private fun openLocationSettings() {
        // The dialog button may fire after the fragment has been removed, and in that case
        // requireContext would throw, so the method returns early.
        if (isFragmentUnavailable()) return
        val locationSettingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // If no settings activity can handle the intent, a blocking error is shown instead of
        // letting startActivity fail.
        if (locationSettingsIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(locationSettingsIntent)
        } else {
            UiMessageHelper.showBlockingErrorByResId(context, R.string.error_could_not_open_location_settings, null)
        }
    }

    private fun openAppSettings() {
        val appSettingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI makes the settings screen open on this app's details page.
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        appSettingsIntent.data = uri
        ContextCompat.startActivity(requireContext(), appSettingsIntent, null)
    }

    override fun onPermissionsDenied(permissions: List<String>) {
        // Denied permissions are requested again through the system dialog, and its answer reaches
        // onResult through permissionLauncher.
        permissionLauncher.launch(permissions.toTypedArray())
    }

    override fun onRationaleNeeded(permission: String) {
        // Settings opens the app details page without changing the mode. Cancel falls back to an
        // approximate location in manual mode, the same as the GPS dialog's Cancel button.
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.permission_rationale_title))
            .setMessage(resources.getString(R.string.permission_rationale_message, permission))
            .setCancelable(true)
            .setPositiveButton(
                resources.getString(R.string.title_application_settings)
            ) { _, _ ->
                openAppSettings()
            }
            .setNegativeButton(
                resources.getString(R.string.btn_cancel)
            ) { dialog, _ ->
                viewModel.getApproximateDeviceLocation()
                disableDeviceLocation()
                dialog.dismiss()
            }
            .show()
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Gestures start disabled because the screen starts in device mode. disableDeviceLocation
        // is the only method here that turns them back on.
        googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.dark_map))
        setMapGesturesEnabled(false)
        googleMap?.setOnCameraMoveStartedListener {
            // User gestures and API animations mark the address as user-selected, while developer
            // animations such as moveCamera calls from this code clear the flag. Other reasons
            // leave it unchanged.
            when (it) {
                GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE -> viewModel.setAddressSelected(
                    true
                )

                GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION -> viewModel.setAddressSelected(
                    true
                )

                GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION -> viewModel.setAddressSelected(
                    false
                )
            }
        }
    }

    override fun onResult(granted: Boolean) {
        // Both the permission result and ActivityUtils.isLocationEnabled must be true to fetch a
        // GPS fix. Otherwise the fragment switches to manual mode and asks for an approximate
        // location.
        if (granted && hasLocationPermission()) {
            viewModel.fetchGpsLocation()
            enableDeviceLocation()
        } else {
            disableDeviceLocation()
            viewModel.getApproximateDeviceLocation()
        }
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Only results for the address request key are handled, and a bundle without an
        // "address_arg" parcel is ignored.
        if (requestKey == "signup_location_address_request_key") {
            bundle.getParcelable<LocationAddressAdapterItem.Address>("address_arg")?.let { address ->
                viewModel.onAddressSelected(address)
            }
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    private fun isFragmentUnavailable() = !isAdded || isRemoving || isDetached

    private fun hasLocationPermission() = ActivityUtils.isLocationEnabled(requireContext())

    private fun observeLocation() {
        viewModel.locationLiveData.observe(viewLifecycleOwner) { info ->
            binding?.locationInput?.editText?.setText(info.address)
            // The helper text is applied before the status, so setStatus in the last step gets the
            // final say on the field's look.
            if (info.inputFieldStatus == InputFieldStatus.FILLED) {
                showLocationInfo()
            }
            // A valid location centres the camera and enables Continue. An invalid one draws the
            // approximate circle and disables Continue.
            if (info.locationValid) {
                moveCamera(info.gpsCoordinates, info.animateCamera)
            } else {
                drawApproximateArea(info.gpsCoordinates)
            }
            binding?.locationInput?.setStatus(info.inputFieldStatus)
        }
    }

    private fun observeLocationLoading() {
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                // While loading, a fresh spinner drawable replaces the GPS icon background, and
                // setting the icon drawable back ends the loading state.
                val drawable = CircularProgressDrawable(requireContext()).apply {
                    setStyle(CircularProgressDrawable.DEFAULT)
                    setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.ds_primary_base))
                }
                binding?.gpsIcon?.background = drawable
                drawable.start()
            } else {
                binding?.gpsIcon?.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_gps_blue)
            }
        }
    }

    private fun showUnknownError() {
        UiMessageHelper.showBlockingError(requireContext(), getString(R.string.error_unknown_internal), null)
    }

    companion object
}
