/*
 * Lets the user pick a coordinate on a Google map, acting as the view that an injected presenter
 * drives. onAttach injects the presenter and requires the host activity to implement
 * OnCoordinateSelectedCallback. onViewCreated starts the MapView, and each lifecycle callback is
 * forwarded to it. Once the map is ready and laid out, a top padding is applied and the presenter
 * may receive the start coordinates. Clicks are passed to the presenter, which calls back to
 * toggle buttons, move the camera, set the address text, open the places search or ask for
 * permission. The chosen coordinates reach the host through notifyCoordinateSelected.
 */
package com.evberio.android.app.location.pick_location.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.location.places.ui.PlacesAutocompleteActivity
import app.databinding.MapScreenBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import injection.FragmentInjector
import app.location.picker.LocationPickerContract
import app.location.picker.PickLocationView
import app.imageformat.AppUtils2
import app.imageformat.PermissionUtils
import java.util.Locale
import javax.inject.Inject

class PickLocationFragment : Fragment(R.layout.map_screen), PickLocationView {

    companion object Factory {
        /**
         * The coordinates are stored only when both latitude and longitude are non-null, as a
         * two-element array of latitude then longitude. Otherwise the presenter later receives
         * null.
         */
        fun newInstance(
            @StringRes actionButtonStringRes: Int,
            latitude: Double?,
            longitude: Double?
        ) = PickLocationFragment().apply {
            arguments = bundleOf(
                "KEY_ACTION_BUTTON_STRING_RES" to actionButtonStringRes
            ).apply {
                if (latitude != null && longitude != null) {
                    putDoubleArray("KEY_ON_START_COORDINATES", doubleArrayOf(latitude, longitude))
                }
            }
        }
    }

    // ── Inject ────────────────────────────────────────────────────────────
    @Inject
    lateinit var presenter: LocationPickerContract

    private var googleMap: GoogleMap? = null
    private lateinit var _binding: MapScreenBinding
    /**
     * Reading this before onCreateView has run throws, because _binding is lateinit.
     */
    private val binding: MapScreenBinding get() = _binding


    /**
     * Set from the host activity in onAttach and cleared in onDetach, so notifications sent while
     * detached are dropped.
     */
    private var callback: OnCoordinateSelectedCallback? = null
    /**
     * Guards the padding step, which runs from a global-layout listener that fires on every layout
     * pass.
     */
    private var paddingApplied = false

    // Applies the map padding once, on the first layout pass after the map is ready
    private fun awaitLayoutThenApplyPadding(view: View, map: GoogleMap, action: () -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener { applyMapPadding(this, map, action) }
    }

    private fun applyMapPadding(@NonNull fragment: PickLocationFragment, @NonNull map: GoogleMap, action: () -> Unit) {
        // Only the first pass sets the padding and runs the action, so the start coordinates are
        // requested at most once per fragment instance.
        if (!fragment.paddingApplied) {
            map.setPadding(0, fragment.computeMapPadding(), 0, 0)
            action.invoke()
            fragment.paddingApplied = true
        }
    }

    // Distance from the top of the map to the bottom of the divider on screen
    private fun computeMapPadding(): Int {
        val mapPos = IntArray(2)
        binding.mapView.getLocationOnScreen(mapPos)

        val dividerPos = IntArray(2)
        binding.divider.getLocationOnScreen(dividerPos)

        // The bottom edge of the divider on screen, relative to the map's top. For example, map
        // top at y=200 and divider top at y=300 with height 2 gives (300+2)-200 = 102 px of top
        // padding.
        return (dividerPos[1] + binding.divider.height) - mapPos[1]
    }

    // ── MapView delegation ────────────────────────────────────────────────
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        MapScreenBinding.inflate(inflater, container, false).also { b -> _binding = b }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt returns 0 when the key is missing, and the result is null when the
        // fragment has no arguments.
        presenter.onActionButtonResource(arguments?.getInt("KEY_ACTION_BUTTON_STRING_RES"))

        binding.mapView.onCreate(savedInstanceState)
        // True only on a fresh creation. After a restore from saved state, the start coordinates
        // are not sent again.
        val onStartCoordinatesPresent = savedInstanceState == null
        binding.mapView.getMapAsync { map -> onMapReady(this, onStartCoordinatesPresent, view, map) }

        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        // Pause and stop reach the MapView before super, while start and resume reach it after
        // super, so the map is torn down in reverse order of set-up.
        binding.mapView.onStop()
        super.onStop()
    }

    override fun onPause() {
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        binding.mapView.onDestroy()
        // The presenter is disposed together with the map view when the fragment is destroyed.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onLowMemory() {
        binding.mapView.onLowMemory()
        super.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        binding.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun onMapReady(fragment: PickLocationFragment, @NonNull onStartCoordinatesPresent: Boolean, @NonNull view: View, googleMap: GoogleMap) {
        fragment.setupMap(googleMap, onStartCoordinatesPresent, view)
    }

    private fun setupMap(googleMap: GoogleMap, @NonNull onStartCoordinatesPresent: Boolean, @NonNull view: View) {
        this.googleMap = googleMap
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        // Every time the camera stops moving the presenter is told. It can then read the centre
        // through getCameraCoordinates.
        googleMap.setOnCameraIdleListener { onCameraIdle(this) }
        // The start coordinates are requested only after the padding is set, so any first camera
        // move already takes the padded area into account.
        awaitLayoutThenApplyPadding(view, googleMap) { requestInitialCoordinates(onStartCoordinatesPresent, this) }
    }

    private fun onCameraIdle(fragment: PickLocationFragment) {
        fragment.presenter.onCameraIdle()
    }

    private fun requestInitialCoordinates(@NonNull onStartCoordinatesPresent: Boolean, fragment: PickLocationFragment) {
        if (onStartCoordinatesPresent) {
            // Null when newInstance was given no complete coordinate pair.
            fragment.presenter.onInitialCoordinates(fragment.arguments?.getDoubleArray("KEY_ON_START_COORDINATES"))
        }
    }

    // ── Click listeners ───────────────────────────────────────────────────
    private fun setupClickListeners() {
        binding.locationGpsRefresh.setOnClickListener { view -> onGpsRefreshClick(this, view) }
        binding.useLocationButton.setOnClickListener { view -> onUseLocationClick(this, view) }
        binding.clearAll.setOnClickListener { view -> onClearClick(this, view) }

        // The divider, icon and title all act as one tap target for the place suggestion.
        listOf(binding.divider, binding.iconImage, binding.titleText).forEach {
            it.setOnClickListener { view -> onPlaceItemClick(this, view) }
        }
    }

    private fun onPlaceItemClick(@NonNull fragment: PickLocationFragment, @NonNull view: View) {
        fragment.presenter.onSuggestionClicked()
    }

    private fun onGpsRefreshClick(@NonNull fragment: PickLocationFragment, @NonNull view: View) {
        fragment.presenter.onGpsRefresh()
    }

    private fun onUseLocationClick(@NonNull fragment: PickLocationFragment, @NonNull view: View) {
        fragment.presenter.onUseLocation()
    }

    private fun onClearClick(@NonNull fragment: PickLocationFragment, @NonNull view: View) {
        fragment.presenter.onClearQuery()
    }

    // ── Places activity result ────────────────────────────────────────────
    @Suppress("DEPRECATION")
    override fun startPlacesSearch() {
        val intent = Intent(requireContext(), PlacesAutocompleteActivity::class.java)
        // The divider is the shared element of the transition, matched by the transition name
        // taken from the string resource.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity as FragmentActivity, binding.divider, getString(R.string.transition_item_divider)
        )
        // The request code 124 must match the one checked in onActivityResult.
        startActivityForResult(intent, 124, options.toBundle())
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, @Nullable data: Intent?) {
        when (requestCode) {
            124 -> handlePlaceResult(resultCode, data)
        }
    }

    private fun handlePlaceResult(resultCode: Int, @Nullable data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // If parsing fails, the exception is swallowed and the result is ignored. The
            // presenter only hears of a place that parses successfully.
            runCatching { PlacesAutocompleteActivity.parsePlace(data) }.getOrNull()?.let { place ->
                presenter.onPlaceChosen(place.latitude, place.longitude)
            }
        }
    }

    override fun openAppSettings() {
        UiMessageHelper.showLocationSettingsDialog(requireContext())
    }

    override fun onAttach(context: Context) {
        // Injection runs first so the presenter is set before any later callback uses it.
        FragmentInjector.inject(this)
        super.onAttach(context)
        // Throws IllegalStateException when the host does not implement the callback. The message
        // names the app's package.
        check(context is OnCoordinateSelectedCallback) {
            "${context.packageName} must implement OnCoordinateSelectedCallback"
        }
        callback = context
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun notifyCoordinateSelected(latitude: Double, longitude: Double, address: String?, isUserSelected: Boolean) {
        callback?.onCoordinateSelected(latitude, longitude, address, isUserSelected)
    }
    override fun showUseLocationButton() {
        binding.useLocationButton.setVisible()
    }

    override fun showGpsRefreshButton() {
        binding.locationGpsRefresh.show()
    }

    override fun hideUseLocationButton() {
        binding.useLocationButton.setGone()
    }

    override fun hideGpsRefreshButton() {
        binding.locationGpsRefresh.setGone()
    }

    override fun isLocationServiceEnabled() = AppUtils2.hasGps(requireContext())
    override fun hasLocationPermission() = PermissionUtils.hasLocationPermission(requireContext())
    override fun isGpsEnabled() = AppUtils2.isGpsEnabled(requireContext())
    override fun requestLocationPermission() {
        PermissionUtils.requestFragmentLocationPermission(this, 123)
    }

    override fun setUseLocationButtonText(@StringRes stringResId: Int) {
        binding.useLocationButton.setText(stringResId)
    }

    /**
     * Falls back to Locale.US when the fragment has no context.
     */
    override fun getLocale() = context?.let { AppUtils2.getCurrentLocale(it) } ?: Locale.US
    override fun getCameraCoordinates(): Pair<Double, Double> {
        // The camera target once the map is ready. Before that, this fixed pair is returned.
        return googleMap?.let { map -> map.cameraPosition.target.let { it.latitude to it.longitude } }
            ?: (52.52 to 13.4)
    }

    override fun animateCameraTo(latitude: Double, longitude: Double, zoom: Float) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom))
    }

    override fun setAddressText(addressText: CharSequence) {
        binding.titleText.text = addressText
        // The clear button is shown only while there is address text.
        if (addressText.isEmpty()) binding.clearAll.setGone() else binding.clearAll.setVisible()
    }

    override fun getAddressText(): CharSequence = binding.titleText.text

    @Suppress("DEPRECATED_FUNCTION_USAGE")
    override fun onRequestPermissionsResult(requestCode: Int, @NonNull permissions: Array<String>, @NonNull grantResults: IntArray) {
        // Code 123 is the one used by requestLocationPermission. Only the first grant result
        // counts, and an empty array, as when the request is cancelled, does nothing. Other codes
        // go to the presenter.
        if (requestCode == 123) {
            grantResults.firstOrNull()?.let { handlePermissionResult(it) }
        } else {
            presenter.onPermissionResult(requestCode, permissions, grantResults)
        }
    }

    private fun handlePermissionResult(grantResult: Int) {
        // Once permission is granted, the same flow as tapping the GPS refresh button is started.
        if (grantResult == PackageManager.PERMISSION_GRANTED) presenter.onGpsRefresh()
    }

    // ── Callback interface ────────────────────────────────────────────────
    interface OnCoordinateSelectedCallback {
        fun onCoordinateSelected(latitude: Double, longitude: Double, address: String?, manual: Boolean)
    }
}
