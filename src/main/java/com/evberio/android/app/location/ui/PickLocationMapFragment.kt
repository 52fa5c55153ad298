/*
 * Hosts a MapView whose camera centre the user moves to pick a point, and implements the view
 * interface that the presenter drives. onAttach injects the presenter and takes the host callback.
 * onViewCreated loads the map asynchronously; once it is ready, a one-time top padding is applied
 * and the start coordinates are restored. Each time the camera comes to rest, the presenter
 * reverse-geocodes the centre and sends the address back through setAddress. The confirm button
 * then flows through the presenter to notifyCoordinateSelected and on to the host. Place search
 * opens an autocomplete activity whose result moves the camera.
 */
package com.evberio.android.app.location.ui

import app.util.extensions.hide
import app.util.extensions.show
import databinding.FragmentPickLocationBinding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.R
import app.imageformat.AppUtils2
import app.imageformat.PermissionUtils
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.location.places.ui.PlacesAutocompleteActivity
import injection.FragmentInjector

import java.util.Locale

import javax.inject.Inject

/**
 * Shows a selectable map and displays the address for the center of the map.
 */
class PickLocationMapFragment : Fragment(R.layout.fragment_pick_location), PickLocationMapView {
    /**
     * Injected in onAttach before super, so it exists by the time onViewCreated first calls it.
     */
    @Inject
    lateinit var presenter: PickLocationPresenter

    /**
     * The Context the fragment attaches to must implement this, or onAttach throws. It receives
     * the map centre, the address text shown and whether the last camera stop followed a move
     * started by code.
     */
    interface OnCoordinateSelectedCallback {
        /**
         * Notifies the user has selected a coordinate on the map
         */
        fun onCoordinateSelected(
            latitude: Double,
            longitude: Double,
            address: String,
            wasProgrammaticMove: Boolean
        )
    }

    /**
     * Set in onAttach and cleared in onDetach, so a notification while detached is dropped by the
     * safe call.
     */
    private var callback: OnCoordinateSelectedCallback? = null

    private lateinit var binding: FragmentPickLocationBinding

    /**
     * Null until getMapAsync delivers the map, so camera moves requested before then are dropped.
     */
    private var googleMap: GoogleMap? = null

    private fun setupMapPadding(
        view: View,
        googleMap: GoogleMap,
        onSetPaddingFinished: () -> Unit
    ) {
        // The global layout listener fires on every layout pass and is never removed. This flag,
        // one per map, makes the padding and the start-coordinate restore run only once for it.
        var paddingApplied = false
        view.viewTreeObserver.addOnGlobalLayoutListener {
            if (!paddingApplied) {
                // The padding goes in before the start restore so the animation targets the padded
                // centre; it is measured here because screen positions are only valid after
                // layout.
                googleMap.setPadding(0, computeTopPadding(), 0, 0)
                onSetPaddingFinished()
                paddingApplied = true
            }
        }
    }

    /**
     * Gives the height of the map strip covered by the search field, so the camera target sits in
     * the visible area below it. Example: a field whose top is at 100 px with height 48 ends at
     * 148, and a map whose top is at 80 gives padding 68.
     */
    private fun computeTopPadding(): Int {
        val mapCoordinates = IntArray(2)
        binding.mapView.getLocationOnScreen(mapCoordinates)

        val searchFieldCoordinates = IntArray(2)
        binding.searchField.getLocationOnScreen(searchFieldCoordinates)

        val searchFieldBottomY =
            binding.searchField.height + searchFieldCoordinates[1]

        return searchFieldBottomY - mapCoordinates[1]
    }

    override fun setUseLocationButtonText(textRes: Int) {
        binding.useLocationButton.setText(textRes)
    }

    /**
     * The clear button shows only for non-empty text; the presenter's applyAddress toggles the
     * confirm button the same way.
     */
    override fun setAddress(address: CharSequence) {
        binding.addressText.text = address
        if (address.isEmpty()) {
            binding.clearAll.hide()
        } else {
            binding.clearAll.show()
        }
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoomLevel: Float) {
        googleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    latitude,
                    longitude
                ), zoomLevel
            )
        )
    }

    /**
     * Because of the top padding, the camera target is the centre of the area below the search
     * field.
     */
    override fun getMapCenter(): Pair<Double, Double> {
        // Get the target at the center of the map.
        // Falls back to fixed default coordinates until the map is ready.
        return googleMap?.let {
            val target = it.cameraPosition.target
            Pair(target.latitude, target.longitude)
        } ?: Pair(52.52, 13.4)
    }

    override fun getAddressText(): CharSequence {
        return binding.addressText.text
    }

    /**
     * Only its language is used, for reverse geocoding; a detached fragment or a null from the
     * helper yields Locale.US.
     */
    override fun getLocale(): Locale {
        val context = context
        val systemLocale =
            if (context != null) AppUtils2.getCurrentLocale(context) else null
        return systemLocale ?: Locale.US
    }

    override fun hideUseLocationButton() {
        binding.useLocationButton.hide()
    }

    override fun showUseLocationButton() {
        binding.useLocationButton.show()
    }

    override fun isMapServiceAvailable(): Boolean {
        return AppUtils2.checkPlayServices(requireContext(), null)
    }

    override fun hasLocationPermission(): Boolean {
        return PermissionUtils.hasLocationPermission(requireContext())
    }

    override fun isLocationServiceEnabled(): Boolean {
        return AppUtils2.isGpsEnabled(requireContext())
    }

    override fun openLocationSettings() {
        UiMessageHelper.showLocationSettingsDialog(requireContext())
    }

    override fun requestLocationPermission() {
        PermissionUtils.requestFragmentLocationPermission(this, REQUEST_LOCATION_PERMISSION)
    }

    /**
     * The search field is the shared element, matched by the transition name string; the chosen
     * place comes back through onActivityResult under REQUEST_ADDRESS_WITH_TEXT.
     */
    override fun openPlaceSearch() {
        val intent = Intent(requireContext(), PlacesAutocompleteActivity::class.java)

        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity as FragmentActivity,
            binding.searchField,
            getString(R.string.transition_push_field)
        )
        startActivityForResult(intent, REQUEST_ADDRESS_WITH_TEXT, options.toBundle())
    }

    override fun notifyCoordinateSelected(
        latitude: Double,
        longitude: Double,
        address: String,
        wasProgrammaticMove: Boolean
    ) {
        callback?.onCoordinateSelected(
            latitude,
            longitude,
            address,
            wasProgrammaticMove
        )
    }

    override fun hideLocateButton() {
        // Typed as View so the view extension is used instead of the button's own hide()
        (binding.locationGpsRefresh as View).hide()
    }

    override fun showLocateButton() {
        binding.locationGpsRefresh.show()
    }

    /**
     * Only the place search result is handled; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_ADDRESS_WITH_TEXT -> handlePlaceResult(resultCode, data)
        }
    }

    /**
     * A cancelled or empty result does nothing, and runCatching turns a parse failure into no move
     * as well. The move uses PLACE_ZOOM and is not marked as programmatic.
     */
    private fun handlePlaceResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val placeOnMap = runCatching { PlacesAutocompleteActivity.parsePlace(data) }.getOrNull()
        placeOnMap?.let { presenter.moveToCoordinates(it.latitude, it.longitude) }
    }

    /**
     * A grant re-runs the whole use-location flow, which next checks that location services are
     * on.
     */
    private fun onLocationPermissionResult(result: Int) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            presenter.onUseLocationClick()
        }
    }

    /**
     * isInitial is false when the fragment is recreated from saved state; the start coordinates
     * are then not applied again, so the camera the MapView restored stays.
     */
    private fun onMapReady(
        googleMap: GoogleMap,
        isInitial: Boolean,
        view: View
    ) {
        this.googleMap = googleMap
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.setOnCameraIdleListener { presenter.onCameraStopped() }
        setupMapPadding(view, googleMap) {
            if (isInitial) {
                presenter.restoreStartCoordinates(arguments?.getDoubleArray(KEY_ON_START_COORDINATES))
            }
        }
    }

    private fun setupClickListeners() {
        binding.locationGpsRefresh.setOnClickListener { presenter.onUseLocationClick() }
        binding.useLocationButton.setOnClickListener { presenter.onConfirmLocation() }
        binding.clearAll.setOnClickListener { presenter.clearAddress() }
        listOf(binding.searchField, binding.searchIcon, binding.addressText).forEach {
            it.setOnClickListener {
                presenter.onSearchClicked()
            }
        }
    }

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)

        // The cast is checked against the attach Context, so a host without the callback fails at
        // attach with its package name in the message.
        callback = (context as? OnCoordinateSelectedCallback)
            ?: throw IllegalStateException("${context.packageName} must implement OnCoordinateSelectedCallback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPickLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt yields 0 when the key is absent, so the presenter gets null only when
        // arguments is null.
        presenter.setupUseLocationButton(arguments?.getInt(KEY_ACTION_BUTTON_STRING_RES))
        // MapView needs every lifecycle call forwarded by hand; the overrides below do this, with
        // pause, stop, save and destroy forwarded before super.
        binding.mapView.onCreate(savedInstanceState)
        val isInitial = savedInstanceState == null
        binding.mapView.getMapAsync { onMapReady(it, isInitial, view) }
        setupClickListeners()
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        binding.mapView.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        binding.mapView.onSaveInstanceState(bundle)
        super.onSaveInstanceState(bundle)
    }

    override fun onDestroy() {
        binding.mapView.onDestroy()
        // Disposes pending location and geocode subscriptions; any added to the disposed container
        // afterwards are disposed at once.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onLowMemory() {
        binding.mapView.onLowMemory()
        super.onLowMemory()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the code sent by requestLocationPermission is handled here; other codes go to the
        // presenter, which logs them.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Empty when the permission request was cancelled
            grantResults.firstOrNull()?.let { onLocationPermissionResult(it) }
        } else {
            presenter.onPermissionResult(
                requestCode, permissions, grantResults
            )
        }
    }

    companion object {
        private const val KEY_ACTION_BUTTON_STRING_RES = "KEY_ACTION_BUTTON_STRING_RES"
        private const val KEY_ON_START_COORDINATES = "KEY_ON_START_COORDINATES"

        private const val REQUEST_LOCATION_PERMISSION = 123
        private const val REQUEST_ADDRESS_WITH_TEXT = 124

        /**
         * Start coordinates are stored only when both are given, as a [latitude, longitude] array
         * that restoreStartCoordinates reads by index.
         */
        fun newInstance(
            buttonTitleRes: Int,
            onStartLatitude: Double?,
            onStartLongitude: Double?
        ): PickLocationMapFragment {
            val fragment = PickLocationMapFragment()
            fragment.arguments = bundleOf(
                KEY_ACTION_BUTTON_STRING_RES to buttonTitleRes
            )
            if (onStartLatitude != null && onStartLongitude != null) {
                fragment.arguments?.putDoubleArray(
                    KEY_ON_START_COORDINATES, doubleArrayOf(onStartLatitude, onStartLongitude)
                )
            }
            return fragment
        }
    }
}
