/*
 * Shows the more menu as a Compose screen inside the home tabs. onAttach stores the host activity
 * as its HomeActivityCallback. onCreateView then builds a ComposeView whose content wraps the more
 * menu nav host in RomeoTheme. The nav host receives the injected view model factory, a route
 * string and a lambda that opens the ValdaZo dialog. The HomeFragment hooks do nothing here, and
 * onBackPressed always returns false.
 */
package com.evberio.android.app.moreMenu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.compose.RomeoTheme
import com.evberio.android.app.home.HomeFragment
import com.evberio.android.app.moreMenu.navigation.moreMenuNavHost
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import javax.inject.Inject

class MoreMenuFragment : Fragment(), HomeFragment {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The field is set only inside the composition, so reading it before the first composition
     * throws, because it is lateinit.
     */
    private lateinit var navController: NavHostController

    private var callback: HomeFragment.HomeActivityCallback? = null

    override fun onAttach(context: Context) {
        P3.a_2.b(this)
        // The host context must implement HomeActivityCallback. Any other host makes this cast
        // throw ClassCastException while the fragment attaches.
        setHomeActivityCallback(requireContext() as HomeFragment.HomeActivityCallback)
        super.onAttach(context)
    }

    fun setHomeActivityCallback(callback: HomeFragment.HomeActivityCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                RomeoTheme {
                    // rememberNavController returns the same controller on each recomposition, so
                    // this field keeps one instance for the life of the composition.
                    navController = rememberNavController()
                    // The trailing lambda is the only way this fragment reaches showValdaZoDialog.
                    // viewModelFactory must already be set by the time this composition first
                    // runs.
                    moreMenuNavHost(navController, viewModelFactory, "moreMenuScreenRoute") { showValdaZoDialog() }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onRefresh() {}

    override fun onHidden() {}

    override fun onReselected() {}

    override fun onShown() {}

    /**
     * The dialog reads string resources, so the fragment must be attached when this runs. It is
     * shown on the parent fragment manager under a fixed tag, which that manager can use to find
     * it again.
     */
    private fun showValdaZoDialog() {
        DialogUtils.createValdaZoDialog(
                ValdaZoDialogDom(
                        getString(R.string.more_online_status),
                        R.drawable.ic_invisibility_off,
                        getString(R.string.more_online_status_valdazo),
                        TrackingSource.INVISIBLE_STATUS,
                        "settings"
                )
        ).show(parentFragmentManager, "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog")
    }

}
