/*
 * Hosts a Google Maps MapView with a search field and a status label for picking a travel location
 * on the map. It forwards lifecycle events to the MapView and map events to the injected
 * presenter. The companion builders set the starting location in the arguments, and onViewCreated
 * passes it to the presenter. When getMapAsync delivers the map, setupMap registers the camera
 * listeners and asks the presenter to center. Camera idle reports the map center, gesture drags
 * report an edit, and the MapCallback methods below move the camera, set the search text and
 * toggle the status label. Tapping the label saves the location and notifies the parent fragment
 * when it implements MapHostCallbacks.
 */
package app.travel.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.evberio.android.app.R
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.MapSearchBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import injection.FragmentInjector
import javax.inject.Inject
import app.travel.ui.MapHostCallbacks
import app.imageformat.AppUtils

class TravelMapFragment : Fragment(), MapCallback, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveStartedListener, HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: LocationContract

    /**
     * Set only when getMapAsync delivers the map; moveCamera and both camera listeners read it
     * directly, while onDestroyView checks isInitialized first.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Non-null only between onCreateView and onDestroyView, so the safe calls in later lifecycle
     * callbacks do nothing once the view is gone.
     */
    private var binding: MapSearchBinding? = null
    private var host: MapHostCallbacks? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so presenter and injector are set before any later
        // lifecycle step uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
        findHost()
    }

    /**
     * host stays null when the parent fragment is absent or does not implement MapHostCallbacks,
     * and every host call is a safe call, so those notifications are then dropped.
     */
    private fun findHost() {
        val parent = parentFragment
        if (parent is MapHostCallbacks) {
            host = parent
        }
    }

    private fun setupMap() {
        // Padding is in pixels: the search view's left edge becomes the left padding and its
        // bottom edge the top padding, keeping map controls out from under it; 10 and 20 apply
        // only when the binding is gone.
        googleMap.setPadding(binding?.searchView?.left ?: 10, binding?.searchView?.bottom ?: 20, 0, 0)
        googleMap.uiSettings.isMyLocationButtonEnabled = false // hide large "my location" button in lower right corner

        googleMap.setOnCameraMoveStartedListener(this)
        googleMap.setOnCameraIdleListener(this)
        // Reads the location handed to the presenter in onViewCreated, which always runs before
        // this map callback.
        presenter.centerMap()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MapSearchBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Disposed before the map is cleared so the presenter stops observing address results for
        // a view that is going away.
        presenter.dispose()
        // The view can be destroyed before getMapAsync ever delivered a map, leaving googleMap
        // unset.
        if (this::googleMap.isInitialized) {
            googleMap.stopAnimation()
            googleMap.clear()
        }
        binding?.mapView?.onDestroy()
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Detached while paused and re-attached in onResume, so focus changes are reported to the
        // host only while the fragment is resumed.
        binding?.searchView?.setOnQueryTextFocusChangeListener(null)
        binding?.mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding?.root?.requestFocus()
        binding?.searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            onSearchFocusChanged(hasFocus)
        }
        binding?.mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The MapView saves its own camera and state into the same bundle it later receives in
        // onCreate.
        binding?.mapView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding?.mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding?.mapView?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val suggestedLocation: TravelLocation? = arguments?.getParcelable("key_suggested_location")
        val profileLocation: UserLocation? = arguments?.getParcelable("key_profile_location")

        // The presenter's location must be set here, before getMapAsync, because setupMap calls
        // presenter.centerMap(), which reads it. A suggested location wins over a profile location.
        if (suggestedLocation != null) presenter.showTravelLocation(suggestedLocation) else
            if (profileLocation != null) presenter.showUserLocation(profileLocation) else
                TODO("Should we handle this?")

        // MapView.onCreate must run before getMapAsync, and MapsInitializer prepares the Maps
        // classes such as CameraUpdateFactory before any camera update is built.
        binding?.mapView?.onCreate(savedInstanceState)
        MapsInitializer.initialize(requireContext())

        // search_src_text is the inner text field of the AppCompat SearchView; the !! throws if
        // the search view or that child is missing.
        val editText = binding?.searchView?.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)!!
        editText.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.rom_hp_gray))
        binding?.mapView?.getMapAsync { onMapReady(it) }

        binding?.statusText?.setOnClickListener {
            onStatusTextClicked(it)
        }
    }

    private fun onStatusTextClicked(v: View) {
        AppUtils.setAdjustResize(activity)
        presenter.saveLocation()
    }

    private fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        setupMap()
    }

    private fun onSearchFocusChanged(hasFocus: Boolean) {
        // Only gaining focus is reported; losing focus is ignored.
        if (hasFocus) {
            host?.onSearchFocusGained()
            host?.onSearchStarted()
        }
    }

    /**
     * Called through the presenter's centerMap, which setupMap triggers only after googleMap is
     * assigned; the zoom comes from the presenter, for example 14.
     */
    override fun moveCamera(latitude: Double, longitude: Double, zoomLevel: Float) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoomLevel))
    }

    override fun setSearchText(destinationName: String) {
        // Same inner SearchView text field whose hint color is set in onViewCreated.
        val editText = binding?.searchView?.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)!!
        editText.text = destinationName
    }

    override fun hideStatusText() {
        binding?.statusText?.setGone()
    }

    override fun showStatusText() {
        binding?.statusText?.setVisible()
    }

    override fun notifyLocationSaved() {
        host?.onLocationSaved()
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    companion object {
        /**
         * The key must match the one read in onViewCreated, where a suggested location takes
         * precedence over a profile location.
         */
        fun suggestedArguments(suggestTravelLocation: TravelLocation): Bundle {
            val args = Bundle()
            args.putParcelable("key_suggested_location", suggestTravelLocation)

            return args
        }

        fun profileArguments(userProfileLocation: UserLocation): Bundle {
            val args = Bundle()
            args.putParcelable("key_profile_location", userProfileLocation)

            return args
        }
    }

    /**
     * Also fires after the animation started by moveCamera ends, so the initial centering sends
     * its coordinates to the presenter too.
     */
    override fun onCameraIdle() {
        // get center of the map
        val center = googleMap.cameraPosition.target

        // and update model
        presenter.updateLocation(center.latitude, center.longitude)
    }

    override fun onCameraMoveStarted(reason: Int) {
        // Only user gestures count; camera moves from animateCamera do not, so the initial
        // centering does not mark the destination as edited.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            presenter.onMapDragged()
        }
    }
}
