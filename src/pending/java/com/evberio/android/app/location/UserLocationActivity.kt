/*
 * Hosts the user-location screen as a Compose scaffold. Its top bar shows the title held in
 * titleResId. Its body shows the view-model content above a FragmentContainerView that receives
 * the list and map fragments. Callbacks from UserLocationCallbacks switch the title and pass data
 * to fragments found by their tags. The places search is started for a result, and its answer goes
 * to the map fragment. In onCreate, injection must run first, then the container id is restored,
 * and only then is content built, which first touches the lazy view model.
 */
package com.evberio.android.app.location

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
import base.BaseActivity
import com.evberio.android.app.compose.views.BackTopBar
import com.evberio.android.app.compose.views.UserLocationContent
import com.evberio.android.app.compose.views.UserLocationTitle
import com.evberio.android.app.location.geocoder.domain.model.Place
import com.evberio.android.app.location.geocoder.ui.PlacesAutocompleteActivity
import com.evberio.android.app.utils.CrashlyticsInterface
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import theme.AppTheme
import theme.screenBackground
import userlocation.UserLocationCallbacks
import userlocation.UserLocationViewModel

/**
 * Serves as the UserLocationCallbacks target and, through the injected dispatching injector, as
 * the Android injector for whatever is attached to it.
 */
class UserLocationActivity : BaseActivity(), UserLocationCallbacks, HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var crashlytics: CrashlyticsInterface

    /**
     * An id is generated for a new activity instance and kept in the saved state when the activity
     * is recreated. The FragmentContainerView takes this id,
     * so fragment transactions land in that view.
     */
    private val containerId = mutableIntStateOf(View.generateViewId())

    /**
     * Compose state read by the top bar, so assigning intValue recomposes the title; the initial
     * value is the same one onLocationSelected and onBackPressed set when the list side is
     * current.
     */
    private val titleResId = mutableIntStateOf(2132019714)

    /**
     * Lazy so the factory is used only after AndroidInjection.inject has filled viewModelFactory;
     * the first access happens inside setContent.
     */
    private val viewModel by lazy {
        createViewModel()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserLocationActivity::class.java))
        }
    }

    /**
     * Hands the location to the fragment tagged "location_list"; when none is found the miss is
     * logged and a new, unattached instance receives the location instead.
     */
    private fun showLocationInList(location: UserLocation) {
        var listFragment = supportFragmentManager.findFragmentByTag("location_list")
            as UserLocationListFragment?
        if (listFragment == null) {
            crashlytics.log("UserLocationListFragment was null unexpectedly")
            listFragment = UserLocationListFragment.newInstance()
        }
        listFragment.showLocation(location)
    }

    /**
     * The cast is unconditional, so a fragment tagged "location_map" must already be present or an
     * exception is thrown.
     */
    private fun showPlaceOnMap(place: Place) {
        val mapFragment = supportFragmentManager.findFragmentByTag("location_map")
        (mapFragment as UserLocationMapFragment).showPlace(place)
    }

    /**
     * Runs on each AndroidView update, so it reuses the tagged fragment and adds it only when not
     * yet attached, keeping a single list fragment in the container.
     */
    private fun showLocationListFragment() {
        var listFragment = supportFragmentManager.findFragmentByTag("location_list")
            as UserLocationListFragment?
        if (listFragment == null) {
            listFragment = UserLocationListFragment.newInstance()
        }

        addFragmentIfMissing(listFragment, "location_list")
    }

    private fun openPlacesAutocomplete() {
        val intent = Intent(this, PlacesAutocompleteActivity::class.java)
        // 42 is the request code of the places search
        startActivityForResult(intent, 42)
    }

    /**
     * Runs the block only for request code 42; results for any other code are not passed on from
     * here.
     */
    private fun runOnPlacesResult(requestCode: Int, runnable: () -> Unit) {
        if (requestCode == 42) {
            runnable.invoke()
        }
    }

    /**
     * Targets the container id that the Compose-built FragmentContainerView carries; commit is
     * asynchronous, so the fragment appears once the manager runs pending transactions.
     */
    private fun addFragmentIfMissing(fragment: Fragment, tag: String) {
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(containerId.intValue, fragment, tag).commit()
        }
    }

    private fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    private fun createViewModel(): UserLocationViewModel {
        return ViewModelProvider(this, viewModelFactory)[UserLocationViewModel::class.java]
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun openPlacesSearch() {
        openPlacesAutocomplete()
    }

    /**
     * Pops the top back-stack entry, sets the title back to the list value and then shows the
     * selected location in the list fragment.
     */
    override fun onLocationSelected(location: UserLocation) {
        popBackStack()
        titleResId.intValue = 2132019714
        showLocationInList(location)
    }

    override fun showMapTitle() {
        titleResId.intValue = 2132019719
    }

    /**
     * A successful result with data yields a Place shown on the map; a cancelled search does
     * nothing, and other result codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        runOnPlacesResult(requestCode) {
            when (resultCode) {
                RESULT_OK -> {
                    if (data != null) {
                        val place = PlacesAutocompleteActivity.getPlace(data)
                        showPlaceOnMap(place)
                    }
                }

                RESULT_CANCELED -> {
                }

                else ->
                    super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * After default back handling, the title follows whichever fragment is now last in the
     * manager: the map value for a UserLocationMapFragment, otherwise the list value.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val lastFragment = supportFragmentManager.fragments.last()
        titleResId.intValue = if (lastFragment is UserLocationMapFragment)
            2132019719
        else
            2132019714
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so injected fields exist before the superclass
        // restores fragments that may request injection.
        AndroidInjection.inject(this)

        // Restored before setContent creates the container so fragments restored by the manager
        // find a view with the id they were added to.
        if (savedInstanceState != null) {
            containerId.intValue = savedInstanceState.getInt("container_id", containerId.intValue)
        }

        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                Scaffold(
                    topBar = {
                        BackTopBar(onBack = { onBackPressed() }) {
                            UserLocationTitle(titleResId = titleResId.intValue)
                        }
                    }
                ) { paddingValues ->
                    Column(
                        modifier =
                            Modifier
                                .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
                                .fillMaxSize()
                                .background(screenBackground)
                    ) {
                        UserLocationContent(viewModel = viewModel)
                        // The factory runs once and stamps the current container id on the new
                        // view; the update block then ensures the list fragment is attached.
                        AndroidView(
                            modifier = Modifier.fillMaxSize(),
                            factory = { context ->
                                FragmentContainerView(context).apply {
                                    id = containerId.intValue
                                }
                            },
                            update = {
                                showLocationListFragment()
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored so onCreate can give the recreated container the same id.
        outState.putInt("container_id", containerId.intValue)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item finishes the whole activity instead of popping fragments.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Permission results are forwarded to the tagged list fragment, or to a fresh unattached
        // instance if none is found.
        val listFragment = supportFragmentManager.findFragmentByTag("location_list")
            as UserLocationListFragment? ?: UserLocationListFragment.newInstance()
        listFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
