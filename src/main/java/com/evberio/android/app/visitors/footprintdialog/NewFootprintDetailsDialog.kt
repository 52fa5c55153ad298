/*
 * Shows footprint details for a profile in a dialog whose content is drawn with Compose.
 * `newInstance` puts the profile and footprint id into the fragment arguments. `onAttach` runs
 * Dagger injection so the view model factory is ready. `onCreateView` then builds the view model,
 * reads both arguments back and passes them to `showFootprintDetails`. It returns a `ComposeView`
 * whose dismiss callback closes the fragment.
 */
package com.evberio.android.app.visitors.footprintdialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.radar.compose.AppTheme
import com.evberio.android.app.footprints.ui.new_footprint_details.FootprintDetailsViewModel
import com.evberio.android.app.footprints.ui.new_footprint_details.NewFootprintDetailsDialogCompose
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class NewFootprintDetailsDialog : DialogFragment(), HasAndroidInjector {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: FootprintDetailsViewModel

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before `super.onAttach`, so the `lateinit` fields are set before
        // `onCreateView` reads `viewModelFactory`.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view model is tied to this dialog's own `viewModelStore`, so it lives as long as the
        // dialog rather than the host activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[FootprintDetailsViewModel::class.java]

        // Either value can be null, because `newInstance` takes nullable values. Both are passed
        // on unchanged.
        val profile = arguments?.getParcelable<ProfileDom>(PROFILE_ARG)
        val footprintId = arguments?.getString(FOOTPRINT_ID_ARG)

        // This runs each time the view is created, including when the fragment is recreated from
        // saved arguments.
        viewModel.showFootprintDetails(footprintId, profile)

        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    NewFootprintDetailsDialogCompose(
                        viewModel,
                        onDismiss = {
                            dismiss()
                        },
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(
            profile: ProfileDom?,
            footprintId: String?,
        ): NewFootprintDetailsDialog = NewFootprintDetailsDialog().apply {
            // `bundleOf` accepts null values. The keys here must match the ones read in
            // `onCreateView`.
            arguments = bundleOf(
                PROFILE_ARG to profile,
                FOOTPRINT_ID_ARG to footprintId,
            )
        }

        private const val PROFILE_ARG = "profile_arg"
        private const val FOOTPRINT_ID_ARG = "footprint_id_arg"
    }
}
