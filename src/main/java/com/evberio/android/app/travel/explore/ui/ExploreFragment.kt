/*
 * Hosts the explore screen as a Compose view inside a parent fragment and turns the screen's
 * callbacks into calls on the parent's MapHostCallbacks. Dependencies are injected in onAttach,
 * the parent is looked up right after, and the view model is created from the injected factory
 * when the content first composes. Each forwarding handler hides the soft keyboard before calling
 * the parent, and the parent reference is dropped again in onDetach.
 */
package com.evberio.android.app.travel.explore.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.travel.travel_overview.data.TravelLocation
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.di2.ViewModelFactory
import app.travel.ui.MapHostCallbacks
import injection.FragmentInjector
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import app.imageformat.AppUtils
import app.radar.compose.AppTheme as RomeoTheme

class ExploreFragment : Fragment(R.layout.fragment_travel_explore), HasAndroidInjector {
    private lateinit var viewModel: ExploreViewModel
    
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>
    
    @Inject
    lateinit var tracker: CompositeDisposable
    
    @Inject
    lateinit var userPreferences: AppPreferences
    
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    
    /**
     * Stays null when the parent fragment does not implement MapHostCallbacks; the notify handlers
     * then only hide the keyboard and forward nothing.
     */
    private var parentListener: MapHostCallbacks? = null
    
    override fun androidInjector(): AndroidInjector<Any> = injector
    
    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields, including viewModelFactory,
        // are set before any later lifecycle step reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
        resolveParentListener()
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The lateinit field is assigned only once composition runs, so nothing may read
                // it before the content has first composed.
                viewModel = viewModel(factory = viewModelFactory)
                RomeoTheme {
                    // The screen's parameter names do not match the handlers: goToMap reports a
                    // selected location to the parent, and onExploreLocation closes the screen
                    // through the parent.
                    ExploreScreen(
                        viewModel = viewModel,
                        onShowValdaZoDialogClicked = ::showValdaZoDialog,
                        goToMap = ::notifyLocationSelected,
                        onExploreLocation = ::notifyClosed,
                        onEditTravelDateClick = ::notifyTravelSearch
                    )
                }
            }
        }
    }
    
    override fun onDestroyView() {
        // Runs before super so the view still exists when the keyboard is hidden.
        AppUtils.hideKeyboard(context, view)
        super.onDestroyView()
    }
    
    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from calling into, or holding on to,
        // its former parent.
        parentListener = null
    }
    
    private fun notifyClosed() {
        AppUtils.hideKeyboard(context, view)
        parentListener?.onClosed()
    }
    
    private fun notifyLocationSelected(location: TravelLocation) {
        AppUtils.hideKeyboard(context, view)
        parentListener?.onLocationSelected(location)
    }
    
    private fun notifyTravelSearch() {
        AppUtils.hideKeyboard(context, view)
        parentListener?.onTravelSearch()
    }
    
    private fun resolveParentListener() {
        (parentFragment as? MapHostCallbacks)?.let {
            parentListener = it
        }
    }
    
    private fun showValdaZoDialog() {
        val dialog = UiMessageHelper.createValdaZoDialog(
            ValdaZoDialogDom(
                getString(R.string.travel_search_valdazo_title),
                R.drawable.travel_buy_plus,
                getString(R.string.travel_valdazo),
                TrackingSource.TRAVEL,
                "travelSearch"
            )
        )
        // The fixed tag identifies this dialog within the parent's fragment manager.
        dialog.show(
            parentFragmentManager,
            "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog"
        )
    }
}
