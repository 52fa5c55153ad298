/*
 * Shows a screen for resuming signup: it inflates a view binding and gets two view models through
 * an injected factory, one scoped to this fragment and one shared with the hosting activity.
 * Dependencies are injected in onAttach, which must happen before onViewCreated reads the factory
 * and tracker. The fragment's own view model chooses between a static and an animated background.
 * The continue and back buttons each report to the tracker first, then call the shared activity
 * view model, passing it the target screen taken from the fragment arguments.
 */
package com.evberio.android.app.authentication.romeosignup.resumesignup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.authentication.romeosignup.SignupActivityViewModel
import com.evberio.android.app.authentication.romeosignup.SignupScreenName
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.ResumeSignupBinding
import injection.SupportInjection
import javax.inject.Inject
import tracking.SignupTracker

class ResumeSignupFragment : Fragment(), HasAndroidInjector {
    companion object

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignupTracker

    private lateinit var viewModel: ResumeSignupViewModel

    private var binding: ResumeSignupBinding? = null

    private lateinit var activityViewModel: SignupActivityViewModel

    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    /**
     * Injection runs before super.onAttach, so the injected fields are already set when later
     * lifecycle callbacks use them.
     */
    override fun onAttach(context: Context) {
        SupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ResumeSignupBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The binding is dropped once the view is gone; because all later access uses safe calls, any
     * late callback does nothing instead of touching a dead view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vmProvider = ViewModelProvider(viewModelStore, viewModelFactory)

        viewModel = vmProvider.get(ResumeSignupViewModel::class.java)

        val activity = requireActivity()
        // Scoping this to the activity lets other fragments in the same activity share this
        // instance and its signup state.
        val activityVmProvider = ViewModelProvider(activity, viewModelFactory)
        activityViewModel = activityVmProvider.get(SignupActivityViewModel::class.java)

        // A missing argument or a value that is not a SignupScreenName falls back to LETS_START;
        // the result is read once and captured by the continue listener.
        val screenName = arguments?.getSerializable("screenSignupFlowArg")?.let {
            it as? SignupScreenName
        } ?: SignupScreenName.LETS_START

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // binding is not used after that.
        viewModel.useStaticBackground.observe(viewLifecycleOwner) { showStatic ->
            setStaticBackgroundVisible(showStatic)
        }

        binding?.continueButton?.setOnClickListener {
            onContinueClicked(screenName)
        }

        binding?.backButton?.setOnClickListener {
            onBackClicked()
        }
    }

    /**
     * Exactly one background is shown: true shows the static one and hides the animated one, false
     * does the reverse.
     */
    private fun setStaticBackgroundVisible(visible: Boolean) {
        if (visible) {
            binding?.staticBackground?.visibility = View.VISIBLE
            binding?.animatedBackground?.visibility = View.GONE
        } else {
            binding?.staticBackground?.visibility = View.GONE
            binding?.animatedBackground?.visibility = View.VISIBLE
        }
    }

    private fun onContinueClicked(signupScreenName: SignupScreenName) {
        signupTracker.trackContinue()
        activityViewModel.emitScreen(signupScreenName)
    }

    private fun onBackClicked() {
        signupTracker.trackBack()
        activityViewModel.clearSignupData()
    }
}
