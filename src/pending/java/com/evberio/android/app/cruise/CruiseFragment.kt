/*
 * Shows the cruise tab as a Compose screen inside the home screen's tabs. Dagger fills the view
 * model factory in onAttach. onCreateView then uses that factory to fetch two view models shared
 * with the activity, and hands them and the factory to CruiseScreen under RomeoTheme. The tab,
 * refresh and shown callbacks do nothing.
 */
package com.evberio.android.app.cruise

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.compose.RomeoTheme
import com.evberio.android.app.home.HomeActivityViewModel
import com.evberio.android.app.home.HomeFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class CruiseFragment : Fragment(), HomeFragment {
    /**
     * Set by Dagger in onAttach. Because it is lateinit, reading it before then throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var homeActivityViewModel: HomeActivityViewModel

    private lateinit var cruiseViewModel: CruiseViewModel

    /**
     * Always returns false, and the fragment takes no back-press action of its own.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onTabReselected() {}

    override fun onTabUnselected() {}

    override fun onRefresh() {}

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that the factory is in place before any later
        // lifecycle step reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Both view models are scoped to the hosting activity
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

    override fun onShown() {
        // Nothing to implement.
    }
}
