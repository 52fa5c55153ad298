/*
 * Hosts the radar paging screen. After Dagger injection, it builds RadarPagingViewModel from the
 * injected factory and reads a DiscoverLane from the launching intent. It maps that lane to a
 * request, starts loading, and then sets the Compose content under AppTheme. It also exposes the
 * injected dispatcher through HasAndroidInjector.
 */
package com.evberio.android.app.radar.ui.detailscreen

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.radar.discover.data.model.DiscoverLane
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import androidx.appcompat.app.AppCompatActivity
import mapping.DiscoverLaneMapper
import theme.AppTheme

class RadarPagingActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit fields are set before anything
        // restored during creation can reach them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        val viewModel = ViewModelProvider(this, viewModelFactory)
            .get(RadarPagingViewModel::class.java)

        val paramsKey = "RADAR_SEARCH_REQUEST_TYPE"
        // API 33 and later use the typed lookup, and older versions use a safe cast, so a missing
        // or wrong-typed extra becomes null.
        val discoverLane = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                intent.getSerializableExtra(paramsKey, DiscoverLane::class.java)
            }
            else -> @Suppress("DEPRECATION") intent.getSerializableExtra(paramsKey)
                    as? DiscoverLane
        }
        // A null lane gives a null request, which is still passed to loadRadar.
        val requestParam = discoverLane?.let { DiscoverLaneMapper.map(it) }
        viewModel.loadRadar(requestParam)

        setContent {
            AppTheme {
                RadarPagingScreen(viewModel, discoverLane)
            }
        }
    }

    companion object
}
