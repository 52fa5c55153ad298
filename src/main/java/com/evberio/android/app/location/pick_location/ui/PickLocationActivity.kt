/*
 * Hosts PickLocationFragment in a single container and returns the chosen coordinate to the
 * caller. Callers launch it through startForResult or startFromFragment, which both use
 * createIntent to pack a required button string resource and optional starting coordinates.
 * onCreate injects dependencies, inflates the layout and shows the fragment. onCoordinateSelected
 * packs latitude, longitude, address and sensor flag into a RESULT_OK result and then finishes.
 */
package com.evberio.android.app.location.pick_location.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.evberio.android.app.R

import app.databinding.FrameContainerBinding
import app.util.extensions.getDoubleExtraOrNull
import app.util.extensions.getIntExtraOrNull

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

class PickLocationActivity : AppCompatActivity(), PickLocationFragment.OnCoordinateSelectedCallback, HasAndroidInjector {

    @Inject
    lateinit var injector : DispatchingAndroidInjector<Any>

    companion object {
        fun createIntent(context: Context?, @StringRes useLocationButtonStringRes: Int, latitude: Double?, longitude: Double?): Intent {
            return Intent(context, PickLocationActivity::class.java)
                    .putExtra("KEY_USE_LOCATION_BUTTON_STRING_RES", useLocationButtonStringRes)
                    .apply {
                        // Coordinates are added only as a pair; if either is null, neither is sent
                        // and the fragment gets no starting point.
                        if (latitude != null && longitude != null) {
                            putExtra("LATITUDE", latitude)
                            putExtra("LONGITUDE", longitude)
                        }
                    }
        }

        fun startForResult(activity: AppCompatActivity, requestCode: Int, @StringRes useLocationButtonStringRes: Int, latitude: Double? = null, longitude: Double? = null, options: Bundle? = null) {
            activity.startActivityForResult(
                    createIntent(activity, useLocationButtonStringRes, latitude, longitude),
                    requestCode, options)
        }

        fun startFromFragment(fragment: Fragment, requestCode: Int, @StringRes useLocationButtonStringRes: Int, latitude: Double?, longitude: Double?, options: Bundle?) {
            fragment.startActivityForResult(
                    createIntent(fragment.requireContext(), useLocationButtonStringRes, latitude, longitude),
                    requestCode, options)
        }
    }

    lateinit var binding: FrameContainerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injector is set before any restored
        // fragment asks for androidInjector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = FrameContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showLocationFragment()
    }

    /**
     * Shows a given location in pick mode.
     */
    private fun showLocationFragment() {

        // A missing extra means the Intent was not built by createIntent, so the activity fails at
        // once instead of showing a broken screen.
        val useLocationButtonRes = intent?.getIntExtraOrNull("KEY_USE_LOCATION_BUTTON_STRING_RES")
                ?: throw IllegalStateException("If you are seeing this, you are probably not using the start static func to start this activity")
        val latitude = intent?.getDoubleExtraOrNull("LATITUDE")
        val longitude = intent?.getDoubleExtraOrNull("LONGITUDE")

        // Reuses a fragment the manager already holds under this tag, as after recreation, instead
        // of building a new one from the extras.
        val currentFragment = supportFragmentManager.findFragmentByTag(PickLocationFragment::class.java.simpleName) ?: PickLocationFragment.newInstance(useLocationButtonRes, latitude, longitude)

        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, currentFragment, PickLocationFragment::class.java.simpleName)
                .commit()
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCoordinateSelected(latitude: Double, longitude: Double, locationAddress: String?, isSensor: Boolean) {
        // The LATITUDE and LONGITUDE keys are the same ones createIntent uses for the starting
        // point.
        setResult(Activity.RESULT_OK, Intent()
                .putExtra("LATITUDE", latitude)
                .putExtra("LONGITUDE", longitude)
                .putExtra("LOCATION_ADDRESS", locationAddress)
                .putExtra("IS_SENSOR", isSensor))
        // Finishing here hands the result back to the activity or fragment that started this one.
        finish()
    }

}
