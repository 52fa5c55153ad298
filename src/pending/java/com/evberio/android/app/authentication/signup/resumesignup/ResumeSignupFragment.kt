/*
 * Shows a screen offering to resume an unfinished sign-up. Continue moves the activity-scoped
 * SignupActivityViewModel to the screen passed in the fragment arguments, and skip clears the
 * stored sign-up data. Both clicks are reported to SignupTracker before the view model is called.
 * Dagger injects the fields in onAttach, the view binding exists only between onCreateView and
 * onDestroyView, and the shared view model is fetched in onViewCreated, so the click listeners set
 * there can use all three.
 */
package com.evberio.android.app.authentication.signup.resumesignup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.authentication.signup.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.SignupScreenName
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import databinding.FragmentResumeSignupBinding
import tracking.SignupTracker

/**
 * This fragment is displayed when a sign-up session is resumed.
 *
 * The screen to resume is read from the [SIGNUP_FLOW_SCREEN_KEY] argument and defaults to
 * [SignupScreenName.LETS_START].
 *
 * When the user clicks on skip, a session clear operation is executed.
 * When the user clicks on continue, the navigation is executed to the respective screen.
 */
class ResumeSignupFragment : Fragment(), HasAndroidInjector {

  companion object {
    private const val SIGNUP_FLOW_SCREEN_KEY = "screenSignupFlowArg"
  }

  /**
   * Returned from androidInjector, so fragments nested in this one can be injected through it.
   */
  @Inject lateinit var injector: DispatchingAndroidInjector<Any>
  @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
  @Inject lateinit var signupTracker: SignupTracker

  /**
   * Set in onCreateView and cleared in onDestroyView so the fragment does not keep the old view
   * hierarchy after its view is destroyed, which is why every access uses ?.
   */
  private var binding: FragmentResumeSignupBinding? = null

  private lateinit var activityViewModel: SignupActivityViewModel

  override fun androidInjector(): AndroidInjector<Any> {
    return injector
  }

  override fun onAttach(context: Context) {
    // Injection runs before super.onAttach, the order Dagger's Android support uses, so the
    // @Inject fields are set before any later lifecycle step reads them.
    AndroidSupportInjection.inject(this)
    super.onAttach(context)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    binding = FragmentResumeSignupBinding.inflate(inflater, container, false)

    return binding?.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Scoped to the activity rather than this fragment, so navigateTo and clearSignupData act on
    // the view model the rest of the sign-up flow shares.
    activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(
        SignupActivityViewModel::class.java)

    // No arguments bundle, no value under the key, or a value of another type all fall back to
    // LETS_START: a null bundle gives null, as? passes null on, and the elvis picks LETS_START.
    val screen = arguments?.getSerializable(SIGNUP_FLOW_SCREEN_KEY) as? SignupScreenName ?: SignupScreenName.LETS_START

    binding?.continueButton?.setOnClickListener {
      onContinueClicked(screen, it)
    }

    binding?.skipButton?.setOnClickListener {
      onSkipClicked(it)
    }
  }

  private fun onContinueClicked(screen: SignupScreenName, view: View) {
    signupTracker.trackContinue()
    activityViewModel.navigateTo(screen)
  }

  private fun onSkipClicked(view: View) {
    signupTracker.trackSkip()
    activityViewModel.clearSignupData()
  }
}
