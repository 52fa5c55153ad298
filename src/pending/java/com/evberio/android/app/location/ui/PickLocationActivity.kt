/*
 * Hosts a location picker fragment and hands the chosen coordinates back to the caller as an
 * activity result. Callers start it through the companion helpers, which pack a button string
 * resource and optional latitude and longitude into the intent. onCreate injects dependencies,
 * inflates the layout and shows the fragment, passing it those extras. When the fragment reports a
 * pick through the listener callback, the activity sets RESULT_OK with the coordinates, suggested
 * name and GPS flag, then finishes.
 */
package com.evberio.android.app.location.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evberio.android.app.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.PickLocationBinding
import extensions.getDoubleExtraOrNull
import extensions.getIntExtraOrNull
import javax.inject.Inject

class PickLocationActivity : AppCompatActivity(), LocationPickerFragment.LocationPickerListener, HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    lateinit var binding: PickLocationBinding

    companion object {
        fun createIntent(
            context: Context,
            @StringRes useLocationButtonResId: Int,
            latitude: Double?,
            longitude: Double?
        ): Intent {
            return Intent(context, PickLocationActivity::class.java).apply {
                putExtra("KEY_USE_LOCATION_BUTTON_STRING_RES", useLocationButtonResId)

                // Coordinates are stored only as a pair: with latitude 48.1 and longitude null,
                // neither extra is written, so the fragment receives null for both.
                if (latitude != null && longitude != null) {
                    putExtra("LATITUDE", latitude)
                    putExtra("LONGITUDE", longitude)
                }
            }
        }

        fun startFromActivity(
            activity: AppCompatActivity,
            requestCode: Int,
            @StringRes useLocationButtonResId: Int,
            latitude: Double? = null,
            longitude: Double? = null,
            options: Bundle? = null
        ) {
            activity.startActivityForResult(createIntent(activity, useLocationButtonResId, latitude, longitude), requestCode, options)
        }

        fun startFromFragment(
            fragment: Fragment,
            requestCode: Int,
            @StringRes useLocationButtonResId: Int,
            latitude: Double?,
            longitude: Double?,
            options: Bundle?
        ) {
            fragment.startActivityForResult(createIntent(fragment.requireContext(), useLocationButtonResId, latitude, longitude), requestCode, options)
        }
    }

    private fun showLocationFragment() {
        // The button string extra is required; an intent not built by createIntent has no such
        // extra and makes this throw.
        val useLocationButtonStringResId = intent?.getIntExtraOrNull("KEY_USE_LOCATION_BUTTON_STRING_RES") ?: throw IllegalStateException("If you are seeing this, you are probably not using the start static func to start this activity")
        val latitude = intent?.getDoubleExtraOrNull("LATITUDE")
        val longitude = intent?.getDoubleExtraOrNull("LONGITUDE")
        // A fragment already registered under this tag, such as one restored after recreation, is
        // reused instead of being created again from the extras.
        val fragment = supportFragmentManager.findFragmentByTag(LocationPickerFragment::class.java.simpleName)
            ?: LocationPickerFragment.newInstance(useLocationButtonStringResId, latitude, longitude)

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, LocationPickerFragment::class.java.simpleName)
            .commit()
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onLocationPicked(latitude: Double, longitude: Double, suggestedLocationName: String?, isGps: Boolean) {
        // The result reuses the LATITUDE and LONGITUDE keys from the input intent;
        // LOCATION_ADDRESS may be null.
        setResult(Activity.RESULT_OK, Intent().putExtra("LATITUDE", latitude).putExtra("LONGITUDE", longitude).putExtra("LOCATION_ADDRESS", suggestedLocationName).putExtra("IS_SENSOR", isGps))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injector is set before restored fragments
        // attach and ask for it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = PickLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        showLocationFragment()
    }
}
