/*
 * Shows one point on a map, taken from the intent extras, and lets the user open it in an external
 * map app by tapping its marker. onCreate reads the coordinates, the sensor flag and the address,
 * then asks the map fragment for its map. When that lookup fails, it shows an error and closes.
 * onMapReady stores the map, registers the marker listener and draws the point. The map field is
 * only assigned in onMapReady, so drawing and marker clicks can only happen after that callback.
 */
package com.evberio.android.app.location.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.core.ui.BaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.UiMessageHelper
import dagger.android.AndroidInjection
import app.databinding.ToolbarBinding

class ShowLocationActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var isSensor: Boolean = false
    private lateinit var map: GoogleMap

    private var address = ""

    private lateinit var binding: ToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)


        MapsInitializer.initialize(applicationContext)
        binding = ToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // Missing extras fall back to 0.0, false and "". A start without coordinates therefore
        // centres on 0,0 rather than failing.
        latitude = intent?.getDoubleExtra("LATITUDE", 0.0) ?: 0.0
        longitude = intent?.getDoubleExtra("LONGITUDE", 0.0) ?: 0.0
        isSensor = intent?.getBooleanExtra("IS_SENSOR", false) ?: false
        address = intent?.getStringExtra("LOCATION_ADDRESS") ?: ""
        // A null result, or a missing fragment, skips getMapAsync and runs the run block instead.
        val mapFragment = supportFragmentManager?.findFragmentById(R.id.mapFragmentContainer) as SupportMapFragment?
        mapFragment?.getMapAsync(this) ?: run {
            showErrorAndFinish()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            // EXTRA_TITLE wins when present; otherwise the title is the R.string.location text.
            val title = intent?.extras?.getString("EXTRA_TITLE", getString(R.string.location)) ?: getString(R.string.location)
            setTitle(title)
        }
    }

    private fun showErrorAndFinish() {
        UiMessageHelper.showSnackbarWithCallback(this, getText(R.string.unknown_error))
        finish()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap ?: return
        googleMap.setOnMarkerClickListener(this)
        googleMap.uiSettings.setAllGesturesEnabled(true)
        showLocationOnMap(LatLng(latitude, longitude))
    }

    /**
     * Returning true consumes the tap, so the map's default marker handling is skipped. When no
     * app can open the geo intent, false lets the default run.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        return openMapsApp()
    }

    private fun showLocationOnMap(lng: LatLng) {
        // Clearing first keeps exactly one marker, even if this is called again.
        map.clear()
        map.addMarker(MarkerOptions().icon(createMarkerIcon()).position(lng))
        // Zooms to level 12 over 1000 ms, with no completion callback.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, ZOOM_DEFAULT), 1000, null)
    }


    private fun createMarkerIcon(): BitmapDescriptor {
        if (isSensor) {
            return BitmapDescriptorFactory.fromResource(R.drawable.sensor_marker)
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.marker_location)
        }
    }

    private fun openMapsApp(): Boolean {
        val intent =
            if (!isSensor && !address.isNullOrBlank()) {
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:$latitude,$longitude?q=$latitude,${longitude}(${Uri.encode(address)})")
                )
            } else {
                Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("geo:$latitude,$longitude?q=$latitude,${longitude}(Marker)")
                        )
            }

        // ActivityNotFoundException means no installed app handles geo URIs. The caller receives
        // false instead of a crash.
        return try {
            startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    companion object {
        private const val ZOOM_DEFAULT = 12f
    }
}
