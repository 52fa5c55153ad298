/*
 * Lets a new user set a location for sign-up, either from GPS or by picking one in a search
 * screen, and hands the choice to ChooseLocationViewModel. On the GPS path, the GPS button checks
 * that location services are on and then asks PermissionRequester for coarse and fine location.
 * Denied permissions are re-requested through the system launcher, whose result reaches onResult,
 * and a grant asks the view model to fetch a GPS fix. On the search path, PickLocationActivity is
 * launched and its returned extras become a UserLocation. The view model's locationStatus then
 * moves the navigator on or shows an error that falls back to search; binding, viewModel and the
 * permission requester exist only from onCreateView/onViewCreated until onDestroyView.
 */
package com.evberio.android.app.authentication.signup.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.SignUpFragment
import app.imageformat.PermissionRequester
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.pick_location.ui.PickLocationActivity
import com.evberio.android.app.utils.ActivityUtils
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.ChooseLocationBinding
import javax.inject.Inject

/**
 * This fragment is used to set a location for a new user
 */
class ChooseLocationFragment :
    SignUpFragment(),
    HasAndroidInjector,
    PermissionRequester.PermissionCallback {

    @Inject
    internal lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private var _binding: ChooseLocationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set _binding to null.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: ChooseLocationViewModel

    /**
     * Assigned in onViewCreated, so permission requests made before the view exists would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var romeoPermissionManager: PermissionRequester
    /**
     * Counts as granted only if every requested permission was granted; for example, coarse
     * granted but fine denied gives false.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        onResult(it.values.all { granted -> granted })
    }
    /**
     * Receives the picker result. If the result carries no data, nothing is chosen; missing extras
     * fall back to 0.0 for the coordinates and false for the flag.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val locationData = it.data ?: return@registerForActivityResult
        viewModel.chooseLocation(
            UserLocation(
                lat = locationData.getDoubleExtra("LATITUDE", 0.0),
                lon = locationData.getDoubleExtra("LONGITUDE", 0.0),
                isSensor = locationData.getBooleanExtra("IS_SENSOR", false)
            )
        )
    }

    override fun androidInjector() = injector

    override fun onAttach(context: Context) {
        // Dagger fills the @Inject fields here, before super.onAttach, so viewModelFactory is
        // ready by onViewCreated.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChooseLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tracking reads viewModel, which is only set once onViewCreated has run.
        navigator.trackScreen(
            viewModel.trackingParams,
            ChooseLocationFragment::class.java.simpleName
        )
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment's own viewModelStore, so this view model instance is not shared
        // with the host activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(ChooseLocationViewModel::class.java)
        setupClickListeners()

        romeoPermissionManager = PermissionRequester(requireActivity(), this)

        observeViewModel()
    }

    private fun requestLocationPermission() {
        if (ActivityUtils.isLocationEnabled(requireContext())) {
            romeoPermissionManager.requestPermissions(
                listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            )
        } else {
            showLocationDisabledDialog()
        }
        // The GPS flag is set whether or not the permission request or the location-disabled
        // dialog actually follows.
        viewModel.setLocationIsGps(true)
    }

    override fun onResult(granted: Boolean) {
        if (granted) viewModel.fetchGpsLocation()
    }

    override fun onPermissionsDenied(permissions: List<String>) {
        // Re-requests the denied permissions through the system dialog; the combined result comes
        // back through onResult.
        permissionLauncher.launch(permissions.toTypedArray())
    }

    override fun onRationaleNeeded(permission: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.permission_rationale_title))
            .setMessage(resources.getString(R.string.permission_rationale_message, permission))
            .setCancelable(true)
            .setPositiveButton(resources.getString(R.string.title_application_settings)) { _, _ ->
                openAppSettings()
            }
            .setNegativeButton(resources.getString(R.string.btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun openLocationSearch() {
        viewModel.setLocationIsGps(false)
        val intent = PickLocationActivity.createIntent(requireContext(), R.string.title_search_locations, null, null)
        // The result comes back to settingsLauncher, and the fade options apply to the picker's
        // transition.
        settingsLauncher.launch(intent, createFadeAnimation())
    }

    private fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // resolveActivity returns null when no app handles the location settings action, so an
        // error is shown instead of starting an unresolvable intent.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            UiMessageHelper.showBlockingErrorByResId(context, R.string.error_could_not_open_location_settings, null)
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A package URI with this app's own name makes the settings screen open this app's details
        // page.
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        ContextCompat.startActivity(requireContext(), intent, null)
    }

    private fun showLocationDisabledDialog() {
        UiMessageHelper.showConfirmDialogByResId(
            context,
            R.string.info_location_disabled,
            object : UiMessageHelper.ConfirmationListener {
                override fun onResult(confirmed: Boolean) {
                    if (confirmed) openLocationSettings()
                }
            }
        )
    }

    private fun createFadeAnimation() =
        ActivityOptionsCompat.makeCustomAnimation(requireContext(), R.anim.fade_in, R.anim.fade_out)

    private fun setupClickListeners() {
        binding.pickLocationButton.setOnClickListener {
            openLocationSearch()
        }
        binding.useGpsButton.setOnClickListener {
            requestLocationPermission()
        }
    }

    private fun observeViewModel() {
        viewModel.locationStatus.observe(viewLifecycleOwner) {
            // A null status, or any status other than the two handled below, is ignored.
            when (it?.take()) {
                LocationStatus.LOCATION_CHOSEN -> {
                    navigator.goToNext()
                }
                LocationStatus.GPS_LOCATION_ERROR -> {
                    UiMessageHelper.showBlockingErrorByResId(
                        context,
                        R.string.error_unable_detect_location
                    ) { _, _ -> openLocationSearch() }
                }
                else -> {}
            }
        }
    }
}
