/*
 * Shows a footprint onboarding dialog whose content is built in Compose inside the app theme, with
 * Dagger filling the tracker and the child injector when the fragment attaches. Closing from the
 * Compose content dismisses the dialog and then records that dismissal.
 */
package com.evberio.android.app.visitors.footprintdialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import app.radar.compose.AppTheme
import com.evberio.android.app.cruise.visitors.footprintdialog.FootprintOnboardingDialogCompose
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import tracking.FootprintDetailsTracker
import javax.inject.Inject

class FootprintOnboardingDialog : DialogFragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var tracker: FootprintDetailsTracker

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the tracker and injector are set before any
        // later lifecycle step or child fragment uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    FootprintOnboardingDialogCompose {
                        // Dismissal comes first, and the tracking call still runs afterwards in
                        // the same callback.
                        dismiss()
                        tracker.trackOnboardingDismissed()
                    }
                }
            }
        }
    }
}
