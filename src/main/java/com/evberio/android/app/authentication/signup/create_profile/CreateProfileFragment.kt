/*
 * Collects a profile headline of up to 50 characters, makes the user solve a captcha in a WebView,
 * and then signs up, switching the screen between loading, error and success layouts as
 * CreateProfileViewModel.uiState changes. Tapping headerText stores the headline in the
 * activity-scoped SignupActivityViewModel and opens the captcha. A solved captcha stores the token
 * there and calls viewModel.signUp with the shared signup model. On success the sign-up events are
 * tracked once, with the flag kept across recreation in the saved state, and HomeActivity opens
 * after a delay. Every view access goes through binding, so it is valid only between onCreateView
 * and onDestroyView.
 */
package com.evberio.android.app.authentication.signup.create_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.ui.SignupActivityViewModel
import com.evberio.android.app.authentication.signup.ui.components.InputFieldStatus
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.core.utils.captcha.CaptchaInterface
import app.databinding.SignupFormBinding2
import injection.FragmentInjector
import com.evberio.android.app.home.ui.HomeActivity
import app.signup.profile.CreateProfileViewModel
import app.signup.tracking.SignUpTracker
import app.util.extensions.setGone
import app.util.extensions.setVisible
import support.zendesk.ZendeskConfigurator
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import zendesk.support.guide.HelpCenterActivity

class CreateProfileFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var zendeskHelper: ZendeskConfigurator

    @Inject
    lateinit var signupTracker: SignUpTracker

    @Inject
    lateinit var remoteConfig: RemoteConfig

    override fun androidInjector(): AndroidInjector<Any> = injector

    private var _binding: SignupFormBinding2? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that touch views
     * must not outlive the view.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: CreateProfileViewModel
    private lateinit var activityViewModel: SignupActivityViewModel

    /**
     * Posts on the main looper so the navigation runs on the UI thread; reusing one runnable
     * instance lets removeCallbacks cancel a pending navigation.
     */
    private val navigateHomeHandler = Handler(Looper.getMainLooper())
    private val navigateHomeRunnable = Runnable {
        startActivity(Intent(requireContext(), HomeActivity::class.java))
    }
    /**
     * Stops duplicate tracking when the success state arrives again, for example when LiveData
     * replays its last value to a recreated view.
     */
    private var successTracked = false


    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields exist before any later
        // lifecycle callback reads them.
        FragmentInjector.inject(this)

        super.onAttach(context)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SignupFormBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Removed before the view goes away so HomeActivity is not started for a view that no
        // longer exists.
        navigateHomeHandler.removeCallbacks(navigateHomeRunnable)
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_SUCCESS_TRACKED, successTracked)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The profile ViewModel is scoped to this fragment, while SignupActivityViewModel comes
        // from the activity's store, so its headline, token and signup model outlive this
        // fragment.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(CreateProfileViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(
            SignupActivityViewModel::class.java)
        signupTracker.trackSignUpProfileHeadlineScreen()
        // On first creation savedInstanceState is null and the field keeps false; after recreation
        // the saved flag is restored.
        successTracked = savedInstanceState?.getBoolean(KEY_SUCCESS_TRACKED) ?: successTracked

        setupNameInput()
        observeViewModel()
        setupClickListeners()
    }

    /**
     * Error layout: hides the input and spinner, and shows subtitleText (tapping it retries
     * profile creation) and both captions (captionTwo opens the help center).
     */
    private fun showError() {
        signupTracker.trackSignUpCreatingYourProfileError()
        binding.headerText.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.signupField.visibility = View.GONE

        binding.subtitleText.visibility = View.VISIBLE

        binding.leftIcon.setVisible()
        binding.captionThree.text = getString(R.string.db_localization_1_26)
        binding.captionOne.visibility = View.VISIBLE
        binding.captionTwo.visibility = View.VISIBLE
    }

    /**
     * Loading layout: only the spinner and the progress caption stay visible, and the
     * creating-profile event is tracked each time this state is shown.
     */
    private fun showLoading() {
        signupTracker.trackSignUpCreatingYourProfile()
        binding.headerText.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
        binding.leftIcon.setGone()
        binding.signupField.visibility = View.GONE

        binding.progressBar.visibility = View.VISIBLE
        binding.captionThree.text = getString(R.string.db_localization_1_18)
        binding.captionOne.visibility = View.GONE
        binding.captionTwo.visibility = View.GONE
    }

    /**
     * The tracking block runs once, but the layout update and the navigation schedule run on every
     * delivery of the success state.
     */
    private fun showSuccess() {
        if (!successTracked) {
            successTracked = true
            signupTracker.trackSignUp()
            signupTracker.trackSignUpFinished()
        }
        binding.rightIcon.visibility = View.VISIBLE
        binding.headerText.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.signupField.visibility = View.GONE

        binding.captionThree.text = getString(R.string.db_localization_1_42)
        binding.captionOne.visibility = View.GONE
        binding.captionTwo.visibility = View.GONE

        scheduleNavigateHome()
    }

    private fun updateHelperText(count: Int?) {
        // Rebuilds the counter text from the current length; for example, 12 characters formats
        // the resource with 12.
        val text = getString(R.string.db_localization_1_44, count)
        val spannable = SpannableString(text)
        // At the length limit the last five characters of the helper text are highlighted
        if (count == 50) {
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.web_red
                    )
                ),
                text.length - 5,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannable.getSpans(0, spannable.length, Any::class.java)
                .forEach { spannable.removeSpan(it) }
        }

        binding.signupField.setHelperText(spannable)
    }

    private fun setupClickListeners() {
        binding.headerText.setOnClickListener {
            val headline = binding.signupField.editText?.text.toString()
            if (headline.isNotEmpty()) {
                signupTracker.trackSignUpProfileHeadline()
            }

            // The headline is stored even when empty; only the tracking event depends on it having
            // text.
            activityViewModel.setHeadline(headline)
            showCaptcha()
        }

        binding.subtitleText.setOnClickListener {
            signupTracker.trackSignUpSomethingWrongRetry()
            // Retries with the shared signup model's current value, passed on without a null
            // check.
            viewModel.createProfile(activityViewModel.getSignupModel().value)
        }

        binding.captionTwo.setOnClickListener {
            zendeskHelper.updateIdentity()
            // Opens the help center with its contact button hidden, configured with the tags from
            // getTags(null).
            val configuration = zendeskHelper.createConfiguration(zendeskHelper.getTags(null))
            HelpCenterActivity.builder().withContactUsButtonVisible(false)
                .show(requireContext(), configuration)
        }
    }

    private fun setupNameInput() {
        binding.signupField.setStatus(InputFieldStatus.FILLED)

        binding.signupField.editText?.run {
            hint = getString(R.string.db_localization_1_55)
        }

        binding.signupField.editText?.run {
            // This limit of 50 must match the value of 50 checked in updateHelperText and
            // onTextChanged; change all three together.
            filters = arrayOf(InputFilter.LengthFilter(50))
        }
        // Shows a count of 0 before anything is typed.
        binding.signupField.setHelperText(getString(R.string.db_localization_1_44, 0))

        binding.signupField.editText?.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each change updates the counter and pushes the text to the ViewModel; the
                    // shake runs on any change that leaves exactly 50 characters, such as
                    // replacing one character at the limit.
                    updateHelperText(s?.length)
                    viewModel.setText(s.toString())
                    if (binding.signupField.editText?.text?.length == 50) {
                        binding.signupField.startAnimation(
                            AnimationUtils.loadAnimation(requireContext(), R.anim.shake)
                        )
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }

        binding.signupField.setEndIconOnClickListener {
            // Clearing fires onTextChanged, so the counter drops back to 0 and the ViewModel
            // receives an empty string.
            binding.signupField.editText?.text?.clear()
        }
    }

    private fun observeViewModel() {
        // LiveData replays the latest state to each new view owner, so after recreation the
        // matching layout is drawn again; a null state leaves the form as inflated.
        viewModel.uiState.observe(viewLifecycleOwner) {
            when (it) {
                CreateProfileUiState.ACCOUNT_CREATION_STARTED -> showLoading()
                CreateProfileUiState.ACCOUNT_CREATION_ERROR -> showError()
                CreateProfileUiState.ACCOUNT_CREATION_SUCCESS -> showSuccess()
                null -> {}
            }
        }

        viewModel.validationErrors.observe(viewLifecycleOwner) {
            when (it) {
                SignupValidationErrorType.NO_CONNECTION -> {
                    UiMessageHelper.showBlockingError(
                        requireContext(),
                        getString(R.string.db_localization_1_6),
                        null
                    )
                }
                SignupValidationErrorType.SERVICE_UNAVAILABLE -> {
                    // Uses the nullable context, so the call is skipped instead of throwing as
                    // requireContext would.
                    context?.let {
                        UiMessageHelper.openServiceUnavailable(it)
                    }
                }
                else -> UiMessageHelper.showBlockingError(
                    requireContext(),
                    getString(R.string.db_localization_1_56),
                    null
                )
            }
        }
    }

    private fun showCaptcha() {

        val webView = binding.webView
        webView.visibility = View.VISIBLE
        binding.headerText.visibility = View.GONE
        // Guards against the captcha token being submitted more than once
        var tokenSubmitted = false

        // tokenSubmitted is local to this call, so each tap on headerText builds a new
        // CaptchaInterface with its own flag. The error callback resets it so that the same page
        // can still deliver a later token.
        val captchaInterface = CaptchaInterface(binding.webView, onCaptchaSolved = { token ->
            if (!tokenSubmitted) {
                tokenSubmitted = true
                activityViewModel.setSecurityToken(token)
                // The !! throws if the shared signup model has no value yet.
                viewModel.signUp(activityViewModel.getSignupModel().value!!)
                binding.webView.visibility = View.GONE
            }
        }, onCaptchaError = {
            tokenSubmitted = false
            UiMessageHelper.showErrorSnackbarWithIntent(
                requireContext(),
                getString(R.string.db_localization_1_57)
            )
            binding.webView.visibility = View.GONE
            binding.headerText.visibility = View.VISIBLE
        })
        // The page and the injected script need JavaScript and DOM storage. The interface is
        // registered as window.Android before loadUrl so that the injected script can find it on
        // the loaded page.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(captchaInterface, "Android")

        // The bridge is injected both when the page first becomes visible and when it finishes
        // loading, because the script checks window.isCaptchaBridgeInjected before doing anything
        // else.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                injectCaptchaBridge(view)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                injectCaptchaBridge(view)
            }
        }

        webView.loadUrl("https://signup.example/app/security-verification/?platform=ANDROID")
    }

    // Wraps the page's captcha callback so the result is also forwarded to the "Android" bridge
    private fun injectCaptchaBridge(view: WebView?) {
        // The script checks every 100 ms until window.onCaptchaCompletion exists. It then replaces
        // that function with a wrapper that posts {type: "captchaCompleted", data: response} as
        // JSON to window.Android.postMessage and then calls the page's own handler, and it stops
        // checking.
        val js = """
          (function() {
            // 1. Check if we have already injected this script to avoid infinite loops
            if (window.isCaptchaBridgeInjected) return;

            var checkExist = setInterval(function() {
            if (typeof window.onCaptchaCompletion === 'function') {
            console.log("Captcha function found! Overriding...");
          
          // 2. Mark as injected
          window.isCaptchaBridgeInjected = true;

          const original = window.onCaptchaCompletion;

          window.onCaptchaCompletion = function(response) {
            // 3. Send to Android
            console.log("bridge is", window)
            if (window.Android) {
              window.Android.postMessage(JSON.stringify({ 
                type: "captchaCompleted", 
                data: response 
              }));
            }
            return original.apply(this, arguments);
          };
          
          clearInterval(checkExist);
        }
        }, 100);
        })();
        """.trimIndent()

        // Call the JS
        view?.evaluateJavascript(js, null)
    }



    private fun scheduleNavigateHome() {
        // Home opens 2,000 ms after the success state is shown, posted on the main looper.
        // Cancelled in onDestroyView; the replayed success state schedules it again for a new view.
        navigateHomeHandler.removeCallbacks(navigateHomeRunnable)
        // A second success delivery first removes any pending post, so only one navigation is
        // queued at a time.
        navigateHomeHandler.postDelayed(navigateHomeRunnable, 2_000)
    }

    private companion object {
        /**
         * Bundle key for successTracked, written in onSaveInstanceState and read in onViewCreated.
         */
        private const val KEY_SUCCESS_TRACKED = "successTracked"
    }
}
