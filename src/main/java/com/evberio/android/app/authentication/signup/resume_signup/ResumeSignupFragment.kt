/*
 * Shows a screen where a user either resumes an interrupted signup or starts over, and passes the
 * choice to the activity-scoped SignupActivityViewModel. Dagger fills the tracker and the view
 * model factory in onAttach. onViewCreated then gets the shared view model and wires the two text
 * views. Each click is first recorded with SignUpTracker, then the view model is told which screen
 * to emit or to clear its data.
 */
package com.evberio.android.app.authentication.signup.resume_signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.FourTextBinding
import injection.FragmentInjector
import javax.inject.Inject
import app.signup.tracking.SignUpTracker

class ResumeSignupFragment : Fragment(), HasAndroidInjector {
    @Inject
    internal lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var signupTracker: SignUpTracker

    private var binding: FourTextBinding? = null

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before the view exists because onViewCreated reads viewModelFactory and
        // the click handlers read signupTracker.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FourTextBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    private lateinit var activityViewModel: SignupActivityViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity yields the same view model instance the activity uses, so the
        // emitted events reach the shared signup flow.
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SignupActivityViewModel::class.java]

        // A missing argument, or one that is not a SignupScreenName, falls back to LETS_START.
        val screenSignupFlowArg = arguments?.getSerializable(SIGNUP_FLOW_ARG) as? SignupScreenName
            ?: SignupScreenName.LETS_START

        binding?.secondText?.setOnClickListener { handleStartClick(screenSignupFlowArg, it) }
        binding?.firstText?.setOnClickListener { handleLaterClick(it) }
    }

    private fun handleStartClick(screenName: SignupScreenName, view: View) {
        signupTracker.trackSignUpInterruptedContinue()
        activityViewModel.emitScreenEvent(screenName)
    }

    private fun handleLaterClick(view: View) {
        signupTracker.trackSignUpInterruptedStartAgain()
        // This handler itself navigates nowhere. It only records the event and clears the data
        // held by the shared view model.
        activityViewModel.clearSignupData()
    }

    companion object {
        private const val SIGNUP_FLOW_ARG = "screenSignupFlowArg"
    }
}
