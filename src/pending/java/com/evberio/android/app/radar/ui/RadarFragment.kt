/*
 * Hosts the Compose radar screen inside a home tab fragment, passing the injected view-model
 * factory down to RadarScreen inside the app theme. The HomeTabContent callbacks do nothing, and
 * canScrollUp always reports false.
 */
package com.evberio.android.app.radar.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.home.ui.HomeTabContent
import injection.FragmentInjector
import javax.inject.Inject
import theme.RomeoTheme

class RadarFragment : Fragment(), HomeTabContent {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new ComposeView is built on each onCreateView call, and RadarScreen gets its view
        // models through the injected factory.
        return ComposeView(requireContext()).apply {
            setContent {
                RomeoTheme {
                    RadarScreen(viewModelFactory)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is already set when
        // onCreateView reads it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onShown() {
        // stub
    }

    override fun canScrollUp(): Boolean {
        return false
    }

    override fun scrollToTop2() {
        // stub
    }

    override fun reloadContent() {
        // stub
    }

    override fun releaseResources() {
        // stub
    }
}
