/*
 * Hosts the more-menu Compose navigation inside a fragment that the home activity drives through
 * the HomeFragment interface. On attach the fragment is injected and then takes its host context
 * as the activity callback. Its view is a ComposeView that builds a nav host starting at the
 * more-menu route, using the injected view-model factory. The nav host's one callback opens a
 * promotion dialog about the invisible status. The scroll, reload, release and shown hooks do
 * nothing here.
 */
package app.more_menu.ui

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
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.home.ui.HomeFragment
import app.moremenu.MoreMenuNavHost
import com.evberio.android.app.compose.RomeoTheme
import injection.FragmentInjector
import javax.inject.Inject

class MoreMenuFragment : Fragment(), HomeFragment {

    private var callback: HomeFragment.HomeActivityCallback? = null
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Always false, since this fragment keeps no scroll position of its own.
     */
    override fun canScrollUp(): Boolean = false

    override fun scrollToTop2() {

    }

    override fun setCallback(callback: HomeFragment.HomeActivityCallback) {
        this.callback = callback
    }

    override fun reloadContent() {

    }

    override fun releaseResources() {

    }

    override fun onShown() {

    }

    /**
     * Injection runs before super.onAttach, so viewModelFactory is set before onCreateView reads
     * it. The cast throws if the host context does not implement HomeActivityCallback.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        setCallback(requireContext() as HomeFragment.HomeActivityCallback)
        super.onAttach(context)
    }

    private lateinit var navController: NavHostController
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            RomeoTheme {
                // rememberNavController keeps the same controller across recompositions. This
                // field is only assigned once the content first composes.
                navController = rememberNavController()
                MoreMenuNavHost(
                    navController,
                    viewModelFactory,
                    "moreMenuScreenRoute"
                ) { showValdaZoDialog() }
            }
        }
        return composeView
    }

    /**
     * Builds the dialog model from the invisible-status title, a promo image, the offline text as
     * description, the INVISIBLE_STATUS tracking source and "settings".
     */
    private fun showValdaZoDialog() = getString(R.string.promo_plus_membership_invisible_title)
        .let {
            val description = getString(R.string.promo_plus_offline_title)
            val valdaZoDialogDom = ValdaZoDialogDom(
                it,
                R.drawable.promo_plus_image_invisible_guy,
                description,
                TrackingSource.INVISIBLE_STATUS,
                "settings"
            )
            // The dialog is shown on the parent fragment manager under a fixed tag, which
            // identifies it among that manager's fragments.
            DialogUtils.createValdaZoDialog(valdaZoDialogDom).show(
                parentFragmentManager,
                "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
            )
        }

}
