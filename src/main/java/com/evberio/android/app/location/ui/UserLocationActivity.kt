/*
 * Hosts the location screens in a Compose scaffold: a toolbar whose title comes from a state
 * value, a network-health banner, and a FragmentContainerView that holds the fragments. The
 * location list fragment is added into that container from the AndroidView update step. The map
 * fragment reports through UserLocationMapCallback to change the title, start a place search or
 * pass back a chosen location. A result from PlacesAutocompleteActivity goes to the fragment
 * tagged location_map, and a chosen location goes to the list fragment tagged location_list. The
 * container id is saved and restored, so fragments restored after recreation find a container with
 * the same id.
 */
package com.evberio.android.app.location.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import app.core.ui.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.location.data.model.Place
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.places.ui.PlacesAutocompleteActivity
import app.crashlytics.CrashlyticsInterface
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import app.location.presenter.LocationSelectionFragment
import app.locationmap.presenter.UserLocationMapCallback
import app.locationmap.presenter.UserLocationMapFragment
import app.networkhealth.NetworkHealthBanner
import app.networkhealth.NetworkHealthViewModel
import theme.BackgroundColor
import app.radar.compose.AppTheme as RomeoTheme

class UserLocationActivity : BaseActivity(), UserLocationMapCallback, HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var crashlytics: CrashlyticsInterface

    /**
     * Lazy so that viewModelFactory is read only after AndroidInjection.inject has filled it in
     * onCreate.
     */
    private val viewModel: NetworkHealthViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory,
        ).get(NetworkHealthViewModel::class.java)
    }

    /**
     * The id is generated once and kept across recreation. The container factory and every fragment
     * transaction read this same value.
     */
    private val containerViewId = mutableIntStateOf(View.generateViewId())
    /**
     * Compose state read by the toolbar title. Assigning a new string id recomposes the toolbar
     * with that text.
     */
    private var titleResId = mutableIntStateOf(R.string.my_locations)

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        // Restored before super.onCreate, which restores the fragments, so the saved id is in
        // place before any restored fragment needs its container.
        savedInstanceState?.let { containerViewId.intValue = it.getInt(KEY_CONTAINER_ID, containerViewId.intValue) }
        super.onCreate(savedInstanceState)

        setContent {
            RomeoTheme {
                Scaffold(
                    topBar = {
                        DsToolbar(
                            onBackButtonClicked = { onBackPressed() },
                            title = {
                                DsToolbarPrimaryTitle(
                                    id = titleResId.value,
                                )
                            },
                        )
                    },
                ) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(
                                bottom = paddingValues.calculateBottomPadding(),
                                top = paddingValues.calculateTopPadding(),
                            )
                            .fillMaxSize()
                            .background(BackgroundColor),
                    ) {
                        NetworkHealthBanner(viewModel)
                        // The factory builds the container once. The update block runs after it,
                        // so the list fragment is added only once the container view exists.
                        AndroidView(
                            modifier = Modifier.fillMaxSize(),
                            factory = { context ->
                                FragmentContainerView(context).apply {
                                    id = containerViewId.intValue
                                    // Fragments restored after recreation get their views
                                    // placed in this container once it exists.
                                    supportFragmentManager.onContainerAvailable(this)
                                }
                            },
                            // The list fragment needs the container view to exist first
                            update = {
                                showLocationList()
                            },
                        )
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under KEY_CONTAINER_ID so onCreate can reuse the same id after recreation.
        outState.putInt(KEY_CONTAINER_ID, containerViewId.intValue)
    }

    /**
     * Cancelling in the map fragment opens the place search instead of leaving the screen.
     */
    override fun onCancel() {
        openPlacesSearch()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The home button closes the whole activity without popping back stack entries one by one.
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Pops the top back stack entry synchronously before resetting the title, so the list fragment
     * is looked up in the state after the pop.
     */
    override fun onLocationChanged(selectedLocation: UserLocation) {
        popBackStackNow()
        titleResId.intValue = R.string.my_locations
        updateLocationList(selectedLocation)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // When no list fragment is registered, the result goes to a new instance that was never
        // added to the screen.
        val locationListFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_LIST) as LocationSelectionFragment?
            ?: LocationSelectionFragment.create()
        locationListFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onMapPrepared() {
        titleResId.intValue = R.string.address_search
    }

    /**
     * After super pops the back stack, the last fragment in the manager's list sets the title. It
     * shows the search title if that fragment is the map and the list title otherwise.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val fragmentList = supportFragmentManager.fragments
        val lastFragment = fragmentList.lastOrNull()
        titleResId.intValue =
            if (lastFragment is UserLocationMapFragment) {
                R.string.address_search
            } else {
                R.string.my_locations
            }
    }

    /**
     * Despite its name, this adds on top of the container rather than replacing, and pushes no
     * back stack entry. The isAdded check avoids adding the same instance twice.
     * commitAllowingStateLoss lets the commit run even after the state has been saved.
     */
    private fun replaceFragment(
        fragment: Fragment,
        tag: String,
    ) {
        if (!fragment.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .add(
                    containerViewId.intValue,
                    fragment,
                    tag,
                ).commitAllowingStateLoss()
        }
    }

    private fun popBackStackNow() {
        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * The list fragment is expected to exist. If it is missing, the case is logged to crashlytics
     * and a new, unattached instance receives the location.
     */
    private fun updateLocationList(activeLocation: UserLocation) {
        val locationListFragment = supportFragmentManager
            .findFragmentByTag(
                FRAGMENT_TAG_LIST,
            ) as LocationSelectionFragment? ?: run {
            crashlytics.log("UserLocationListFragment was null unexpectedly")
            LocationSelectionFragment.create()
        }

        locationListFragment.setActiveLocation(activeLocation)
    }

    /**
     * Requires a fragment tagged location_map to be present; a null lookup makes the cast throw.
     */
    private fun showSelectedPlace(newPlace: Place) {
        val locationMapFragment = supportFragmentManager.findFragmentByTag(
            FRAGMENT_TAG_MAP,
        )

        (locationMapFragment as UserLocationMapFragment).onPlaceSelected(newPlace)
    }

    /**
     * Reuses the tagged instance when one exists, so replaceFragment finds it already added and
     * does nothing.
     */
    private fun showLocationList() {
        val locationListFragment =
            (
                supportFragmentManager
                    .findFragmentByTag(FRAGMENT_TAG_LIST) as LocationSelectionFragment?
            ) ?: LocationSelectionFragment.create()

        replaceFragment(
            fragment = locationListFragment,
            tag = FRAGMENT_TAG_LIST,
        )
    }

    private fun openPlacesSearch() {
        val intent = Intent(
            this,
            PlacesAutocompleteActivity::class.java,
        )

        // The result arrives in onActivityResult under REQUEST_CODE_SEARCH.
        startActivityForResult(
            intent,
            REQUEST_CODE_SEARCH,
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only search results are handled here. OK with data parses the place and hands it to the
        // map fragment, cancel is ignored, and other result codes go to super.
        if (requestCode == REQUEST_CODE_SEARCH) {
            when (resultCode) {
                RESULT_OK -> {
                    if (data != null) {
                        val newPlace = PlacesAutocompleteActivity.parsePlace(data)
                        showSelectedPlace(newPlace)
                    }
                }
                RESULT_CANCELED -> {}
                else -> super.onActivityResult(
                    requestCode,
                    resultCode,
                    data,
                )
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_SEARCH = 42
        private const val FRAGMENT_TAG_LIST = "location_list"
        private const val FRAGMENT_TAG_MAP = "location_map"
        private const val KEY_CONTAINER_ID = "container_view_id"

        /**
         * Starts the activity with a plain intent and no extras.
         */
        fun start(context: Context) = context.startActivity(Intent(context, UserLocationActivity::class.java))
    }
}
