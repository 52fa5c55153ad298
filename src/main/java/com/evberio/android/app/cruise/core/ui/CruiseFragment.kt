/*
 * Hosts the cruise screen as a home tab. After injection supplies the ViewModel factory in
 * onAttach, onCreateView fetches two activity-scoped ViewModels and renders CruiseScreen in a
 * Compose view under the app theme. The HomeTabContent callbacks do nothing, and the tab reports
 * that it cannot scroll up.
 */
package com.evberio.android.app.cruise.core.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.home.ui.HomeActivityViewModel
import com.evberio.android.app.home.ui.HomeTabContent
import injection.FragmentInjector
import javax.inject.Inject
import app.radar.compose.AppTheme as RomeoTheme

class CruiseFragment : Fragment(), HomeTabContent {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var homeActivityViewModel: HomeActivityViewModel
    private lateinit var cruiseViewModel: CruiseViewModel

    override fun onAttach(context: Context) {
        // Injects before super.onAttach so viewModelFactory is already set when onCreateView reads
        // it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun canScrollUp(): Boolean {
        return false
    }

    override fun scrollToTop2() {}

    override fun onShown() {}

    override fun reloadContent() {}

    override fun releaseResources() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both ViewModels are scoped to the activity, so these instances are shared with other
        // fragments of the same activity and outlive this fragment's view.
        homeActivityViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[HomeActivityViewModel::class.java]
        cruiseViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[CruiseViewModel::class.java]

        return ComposeView(requireContext()).apply {
            setContent {
                RomeoTheme {
                    CruiseScreen(
                        homeActivityViewModel = homeActivityViewModel,
                        cruiseViewModel = cruiseViewModel,
                        viewModelFactory = viewModelFactory,
                    )
                }
            }
        }
    }
}
