/*
 * Shows a map screen where the user picks an area. The fragment hosts a MapView, forwards its
 * lifecycle calls to it, passes clicks and camera events to the presenter, and implements
 * UserLocationMapView so the presenter can drive the UI. The GoogleMap arrives asynchronously:
 * onViewCreated hands the presenter a CompletableSubject that completes once the map has loaded,
 * and most map calls assume that has happened. The host context must implement
 * UserLocationMapCallback, which receives location changes, cancellation and the prepared notice.
 * The fragment must be built through newInstance so that the active location argument is present.
 */
package app.locationmap.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import app.databinding.MapScreenBinding
import app.imageformat.AppUtils
import app.imageformat.AppUtils2
import app.imageformat.PermissionUtils
import injection.FragmentInjector
import logging.Logger
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import app.util.numbers.displayRadius
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.location.data.model.Place
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.user_location_map.ui.UserLocationMapViewSettings
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.rxjava3.subjects.CompletableSubject
import javax.inject.Inject

class UserLocationMapFragment :
    Fragment(R.layout.map_screen),
    UserLocationMapView,
    GoogleMap.OnCameraMoveStartedListener,
    HasAndroidInjector {

    /**
     * Assigned only in onMapReady; the map methods other than enableMyLocation and onDestroyView
     * read it unchecked, so they must not run before the map is ready.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Non-null from onCreateView until onDestroyView; safeBinding throws IllegalStateException
     * outside that window.
     */
    private var binding: MapScreenBinding? = null
    private val safeBinding: MapScreenBinding
        get() = checkNotNull(binding)
    /**
     * Holds the polygon returned by the latest drawInsideArea call.
     */
    private var insideAreaPolygon: Polygon? = null
    private lateinit var locationCallback: UserLocationMapCallback

    private val logTag = UserLocationMapFragment::class.java.simpleName

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: UserLocationMapPresenterContract

    @Inject
    lateinit var mapHelper: CirclePolygonProvider

    /**
     * beginDelayedTransition must come before the layout changes so that they animate; the warning
     * expands from zero height to WRAP_CONTENT, and hideTooFarWarning reverses this.
     */
    override fun showTooFarWarning() {
        TransitionManager.beginDelayedTransition(safeBinding.contentLayout)
        setUseLocationButtonVisible(false)
        safeBinding.tooFarWarningMessage.updateLayoutParams {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Called from getMapAsync; googleMap is assigned last, after the listeners are registered.
     */
    private fun onMapReady(
        mapLoaded: CompletableSubject,
        map: GoogleMap
    ) {
        // setPadding takes left, top, right, bottom: a small inset from the map view's left and
        // top edges.
        map.setPadding(
            safeBinding.mapView.left + 10,
            safeBinding.mapView.top + 20,
            0,
            0
        )
        map.uiSettings.isMyLocationButtonEnabled = false
        map.setOnCameraMoveStartedListener(this)
        // The map-loaded callback fires once rendering has finished, which completes the subject
        // the presenter received in initialize.
        map.setOnMapLoadedCallback { completeMapLoad(mapLoaded) }
        googleMap = map
    }

    private fun completeMapLoad(mapLoaded: CompletableSubject) {
        mapLoaded.onComplete()
    }

    /**
     * Milliseconds, applied to the fade-in in animateViewsIn.
     */
    private val animationDuration = 150

    private fun setupClickListeners() {
        // The subtitle and the icon both open search.
        listOf(
            safeBinding.subtitleText,
            safeBinding.iconImage
        ).forEach {
            it.setOnClickListener { presenter.onSearchClicked() }
        }
        safeBinding.fab.setOnClickListener { presenter.onFabClicked() }
        safeBinding.useLocationButton.setOnClickListener { presenter.onUseLocationClicked() }
        safeBinding.imageView.setOnClickListener { presenter.onHeaderImageClicked() }
        safeBinding.tooFarWarningMessage.setOnClickListener { presenter.onTooFarWarningClicked() }
    }

    /**
     * Builds the title from a format string that must contain its second argument, where that
     * argument is a marker character followed by the uppercased search_area text. The marker is
     * replaced by the pin drawable, the whole label is coloured orange and everything but the
     * marker is bold. For example, with an 11-character label found at index 20, the image covers
     * 20–21, the colour 20–32 and the bold 21–32.
     */
    private fun updateRadiusText() {
        val up = "\u25A1".plus(getString(R.string.search_area).uppercase())
        val radiusText = getString(R.string.current_area_of_interest, displayRadius(presenter.radius).toString(), up)
        val startRadiusText: Int = radiusText.indexOf(up)
        val spannableString = SpannableString(radiusText)
        AppCompatResources.getDrawable(requireContext(), R.drawable.poi_search_pin)!!.let {
            val imageHeight = safeBinding.titleText.measuredHeight
            val imageWidth = safeBinding.titleText.measuredWidth
            it.setBounds(0, 0, imageHeight, imageWidth)

            val imageSpan = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
            spannableString.setSpan(imageSpan, startRadiusText, startRadiusText + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.orange
                )
            )
            spannableString.setSpan(
                colorSpan,
                startRadiusText,
                startRadiusText + up.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val textSpan = StyleSpan(Typeface.BOLD)
            spannableString.setSpan(
                textSpan,
                startRadiusText + 1,
                startRadiusText + up.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            safeBinding.titleText.text = spannableString
        }
    }

    override fun hideTooFarWarning() {
        TransitionManager.beginDelayedTransition(safeBinding.contentLayout)
        setUseLocationButtonVisible(true)
        safeBinding.tooFarWarningMessage.updateLayoutParams { height = 0 }
    }

    override fun setUserLocation(location: UserLocation) {
        locationCallback.onLocationChanged(location)
    }

    override fun setUseLocationButtonVisible(visible: Boolean) {
        if (visible) {
            safeBinding.useLocationButton.setVisible()
        } else {
            safeBinding.useLocationButton.setInvisible()
        }
    }

    /**
     * Serves Dagger's HasAndroidInjector contract with the injected dispatching injector.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    override fun focusSearch() {
        safeBinding.subtitleText.requestFocus()
    }

    /**
     * If the fragment has no context, the polygon is skipped but the idle listener is still set.
     * Each call replaces the previous idle listener, which reports camera positions against this
     * area's centre.
     */
    override fun drawInsideArea(lat: Double, lng: Double, radius: Double) {
        context?.let {
            insideAreaPolygon = googleMap.addPolygon(
                mapHelper.createCirclePolygon(it, LatLng(lat, lng), radius)
            ).apply {
                isVisible = true
            }
        }

        googleMap.setOnCameraIdleListener {
            onCameraIdleAt(lat, lng)
        }
    }

    /**
     * Centre of the visible region's bounding box, read from the projection rather than from the
     * camera target.
     */
    override fun getMapCenter(): LatLng {
        return googleMap.projection.visibleRegion.latLngBounds.center
    }

    private fun onCameraIdleAt(lat: Double, lng: Double) {
        presenter.onCameraIdle(
            googleMap.cameraPosition.target,
            lat,
            lng
        )
    }

    override fun showLocationSettingsDialog() {
        UiMessageHelper.showLocationSettingsDialog(requireContext())
    }

    /**
     * Public entry for a chosen place: logs it and lets the presenter handle it.
     */
    fun onPlaceSelected(place: Place) {
        Logger.tag(logTag).log(place.toString())
        presenter.selectPlace(place)
    }

    override fun showBlockingError() {
        UiMessageHelper.showBlockingErrorByResId(context, R.string.dialog_something_wrong_msg, null)
    }

    /**
     * One Animation instance is started on all three views, so they fade in together.
     */
    override fun animateViewsIn() {
        AnimationUtils.loadAnimation(context, R.anim.fade_in).apply {
            duration = animationDuration.toLong()
            safeBinding.mapView.startAnimation(this)
            safeBinding.fab.startAnimation(this)
            safeBinding.mapImage.startAnimation(this)
        }
    }

    override fun isGpsEnabled(): Boolean = AppUtils2.isGpsEnabled(requireContext())

    override fun showSearchBar() {
        safeBinding.searchBar.setVisible()
    }

    /**
     * The presenter's integer zoom is widened to the float that the camera factory takes.
     */
    override fun animateCameraTo(lat: Double, lng: Double, zoom: Int) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom.toFloat()))
    }

    override fun requestLocationPermission(requestCode: Int) {
        PermissionUtils.requestLocationPermissionWithCode(requireActivity(), requestCode)
    }

    /**
     * Injection happens before super.onAttach, and a host that does not implement
     * UserLocationMapCallback fails with NotImplementedError.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        if (context is UserLocationMapCallback) {
            locationCallback = context
        } else {
            throw NotImplementedError("$context must implement UserLocationMapCallback")
        }
        super.onAttach(context)
    }

    override fun onCameraMoveStarted(reason: Int) {
        presenter.onCameraMoveStarted(reason)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MapScreenBinding.inflate(inflater, container, false)
        return safeBinding.root
    }

    /**
     * Stops the presenter when the fragment itself is destroyed, which follows onDestroyView,
     * rather than when its view goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
    }

    override fun onDestroyView() {
        // The map may never have become ready, so its animation and overlays are cleared only if
        // it was assigned.
        if (::googleMap.isInitialized) {
            googleMap.stopAnimation()
            googleMap.clear()
        }
        with(safeBinding) {
            TransitionManager.endTransitions(contentLayout)
            mapView.onDestroy()
        }
        // Cleared before super.onDestroyView so that no view reference outlives the view.
        binding = null
        super.onDestroyView()
    }

    /**
     * MapView needs every host lifecycle event forwarded to it; these overrides, together with the
     * onCreate call in onViewCreated, do that.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        safeBinding.mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        safeBinding.mapView.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        safeBinding.mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter's settings are saved under settingsKey and read back in onViewCreated; the
        // map view saves its own state into the same bundle.
        outState.putParcelable(settingsKey, presenter.getViewSettings())
        safeBinding.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        safeBinding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        safeBinding.mapView.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        updateRadiusText()
        // Restored settings are used when present, otherwise defaults.
        val viewSettings = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<UserLocationMapViewSettings>(settingsKey)
        } else {
            null
        } ?: UserLocationMapViewSettings()
        // Set by newInstance; if it is absent, the !! below throws.
        val activeLocation = arguments?.getParcelable<UserLocation>(argActiveLocation)
        val mapLoaded = CompletableSubject.create()
        with(safeBinding.mapView) {
            // The map view receives the saved state in onCreate before the map is requested, and
            // getMapAsync delivers the map later through onMapReady.
            onCreate(savedInstanceState)
            MapsInitializer.initialize(requireContext())
            getMapAsync {
                onMapReady(mapLoaded, it)
            }
        }
        // The presenter is initialized and started before the map exists and uses mapLoaded to
        // learn when the map is usable; the host is told the map is prepared last.
        presenter.initialize(viewSettings, activeLocation!!, mapLoaded)
        presenter.start()
        locationCallback.onMapPrepared()
    }

    override fun navigateToHome() {
        // Opens HomeActivity in a fresh task on the place tab, then finishes this activity.
        val intent = Intent(context, HomeActivity::class.java).apply {
            putExtra("com.evberio.android.app.core.activities.HomeActivity.EXTRA_TAB", R.id.footer_menu_place)
            // CLEAR_TASK together with NEW_TASK removes the existing task's activities, so
            // HomeActivity becomes its root.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        activity?.finish()
    }

    override fun hasLocationPermission(): Boolean {
        return PermissionUtils.hasLocationPermission(requireContext())
    }

    override fun showLocationName(locationName: String) {
        showSearchBar()
        safeBinding.subtitleText.setText(locationName)
    }

    override fun enableMyLocation() {
        // Does nothing before the map is ready; a SecurityException, as thrown when location
        // permission is missing, is logged instead of crashing.
        if (!::googleMap.isInitialized) {
            return
        }
        try {
            googleMap.isMyLocationEnabled = true
        } catch (e: SecurityException) {
            Logger.tag(logTag).error(e, "Enabling position failed")
        }
    }

    override fun onLocationCanceled() {
        locationCallback.onCancel()
    }

    companion object {
        /**
         * Bundle keys for the fragment argument and the saved view settings.
         */
        private const val argActiveLocation = "activeLocation"
        private const val settingsKey = "key_map_view_settings"
        fun newInstance(activeLocation: UserLocation) = UserLocationMapFragment().apply {
            arguments = bundleOf(
                argActiveLocation to activeLocation
            )
        }
    }
}
