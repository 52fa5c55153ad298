/*
 * Hosts a Compose screen in a fragment whose fields are filled by dagger-android when it attaches.
 * The injected DispatchingAndroidInjector is returned from androidInjector(), so fragments nested
 * under this one can be injected through it. onCreateView returns a fresh ComposeView that renders
 * InjectedComposeContent.
 */
package app.debug.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import javax.inject.Inject

class InjectedComposeFragment : Fragment(), HasAndroidInjector {

    @Inject lateinit var injector: DispatchingAndroidInjector<Any>
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach means both lateinit fields are set before the rest of
        // the lifecycle can read them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent { InjectedComposeContent() }
    }
}
