/*
 * Hosts a Compose explore screen inside a fragment and turns its user actions into calls on the
 * parent fragment. onAttach injects dependencies and keeps the parent as a TravelDateListener when
 * it implements that interface. onCreateView builds a ComposeView whose content gets the view
 * model from the injected factory and renders ExploreScreen with callbacks for a dialog, location
 * choice, dismissal and trip planning. Each callback that leaves the screen hides the soft
 * keyboard before it notifies the listener.
 */
package com.evberio.android.app.travel.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.compose.RomeoTheme
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.radar.model.ViewModelFactory
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.travel.ui.explore.ExploreScreen
import com.evberio.android.app.travel.usecases.TravelDateListener
import com.evberio.android.app.travel.viewmodel.ExploreViewModel
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.utils.KeyboardUtils
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class ExploreFragment : Fragment(R.layout.fragment_explore), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var contentProvider: UserPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var listener: TravelDateListener? = null

    /**
     * Assigned inside the composition on the first render, so reading it before the ComposeView
     * has composed throws.
     */
    private lateinit var viewModel: ExploreViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        attachListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            setContent {
                // viewModel() returns the instance stored for the current ViewModel store owner,
                // so a recomposition reuses it and the factory does not build a new one.
                viewModel = viewModel(factory = viewModelFactory)
                RomeoTheme {
                    ExploreScreen(
                        exploreViewModel = viewModel,
                        onShowValdaZo = { showValdaZoDialog() },
                        onLocationSelected = { selectLocation(it) },
                        onDismiss = { dismissExplore() },
                        onPlanTrip = { showPlanner() }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // Hides the keyboard as the screen's view is torn down, so it does not stay open after the
        // explore UI disappears.
        KeyboardUtils.hideKeyboard(context, view)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun attachListener() {
        // Stays null when there is no parent or the parent is not a TravelDateListener. In that
        // case each action below only hides the keyboard.
        parentFragment?.let { parent ->
            if (parent is TravelDateListener) listener = parent
        }
    }

    private fun selectLocation(location: TravelLocation) {
        KeyboardUtils.hideKeyboard(context, view)
        listener?.onLocationChosen(location)
    }

    private fun dismissExplore() {
        KeyboardUtils.hideKeyboard(context, view)
        listener?.onDismiss()
    }

    private fun showPlanner() {
        KeyboardUtils.hideKeyboard(context, view)
        listener?.onPlanTrip()
    }

    private fun showValdaZoDialog() {
        val heading = getString(R.string.travel_add_trip_dialog_title)
        val description = getString(R.string.travel_valdazo_dialog_description)
        // Uses the same strings and drawable as LocationOverviewFragment's dialog but is built
        // through DialogUtils with a different final argument. It is shown on the parent's
        // fragment manager under a fixed tag.
        DialogUtils.valdaZoDialog(ValdaZoDialogDom(heading, R.drawable.artwork_seek, description, TrackingSource.TRAVEL, "travelSearch")).show(
            parentFragmentManager,
            "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog"
        )
    }
}
